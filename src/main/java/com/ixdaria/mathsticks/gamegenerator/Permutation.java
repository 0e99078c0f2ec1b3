package com.ixdaria.mathsticks.gamegenerator;

/**
 * Turns a source glyph into a target glyph by adding, removing or moving one or two sticks.
 */
public class Permutation {

	public enum Type {
		ADD, REMOVE, MOVE
	}

	private String source;
	private String target;
	private Type type;
	private Move firstMove;
	private Move secondMove;

	public Permutation(String source, String target, Type type, Move firstMove) {
		this(source, target, type, firstMove, null);
	}

	public Permutation(String source, String target, Type type, Move firstMove, Move secondMove) {
		this.source = source;
		this.target = target;
		this.type = type;
		this.firstMove = firstMove;
		this.secondMove = secondMove;
	}

	/** A copy with its own moves, so a game's indices are written into it and not into the table. */
	public Permutation copy() {
		// A deep copy: the table's own moves and points are never shared with a game.
		return new Permutation(source, target, type, copy(firstMove), copy(secondMove));
	}

	private static Move copy(Move move) {
		// A missing second move stays null, so the copy keeps the same getMoveCount.
		return move == null ? null : new Move(copy(move.getSource()), copy(move.getTarget()));
	}

	private static MovePoint copy(MovePoint point) {
		return point == null ? null : new MovePoint(point.getIndex(), point.getPosition());
	}

	public String getTarget() {
		return target;
	}

	public int getMoveCount() {
		// One or two: the move count depends only on whether a second move is present.
		return secondMove == null ? 1 : 2;
	}

	public Move getFirstMove() {
		return firstMove;
	}

	public Move getSecondMove() {
		return secondMove;
	}
}
