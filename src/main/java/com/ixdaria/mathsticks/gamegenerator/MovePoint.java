package com.ixdaria.mathsticks.gamegenerator;

import java.io.Serializable;

/**
 * A stick place: the glyph's index in the problem string and the stick's position in the glyph.
 */
public class MovePoint implements Serializable {
	/**
	 * The index can be rewritten per game; the stick position never changes after construction.
	 */
	private int index;
	private int position;

	public MovePoint(int index, int position) {
		this.index = index;
		this.position = position;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * The only setter, because a copied move is re-aimed at a game's glyph.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public String toString() {
		return "(" + index + "," + position + ")";
	}
}
