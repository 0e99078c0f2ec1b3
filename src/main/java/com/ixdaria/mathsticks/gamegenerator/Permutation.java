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

	public String getTarget() {
		return target;
	}

	public int getMoveCount() {
		return secondMove == null ? 1 : 2;
	}

	public Move getFirstMove() {
		return firstMove;
	}

	public Move getSecondMove() {
		return secondMove;
	}
}
