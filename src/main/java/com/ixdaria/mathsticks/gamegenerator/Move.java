/*
 * Records one move as a source and a target MovePoint, both replaceable through setters. Being
 * Serializable, a Move serializes only if the MovePoint objects it references are serializable
 * too.
 */
package com.ixdaria.mathsticks.gamegenerator;

import java.io.Serializable;

public class Move implements Serializable {
	private MovePoint source;
	private MovePoint target;

	public Move(MovePoint source, MovePoint target) {
		super();
		this.source = source;
		this.target = target;
	}

	public MovePoint getSource() {
		return source;
	}

	public void setSource(MovePoint source) {
		this.source = source;
	}

	public MovePoint getTarget() {
		return target;
	}

	public void setTarget(MovePoint target) {
		this.target = target;
	}

	@Override
	public String toString() {
		return "Move [source=" + source + ", target=" + target + "]";
	}

}
