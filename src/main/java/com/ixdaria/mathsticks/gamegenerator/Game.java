package com.ixdaria.mathsticks.gamegenerator;

import java.util.ArrayList;

/**
 * One puzzle: the correct equation, the problem shown to the player, and the moves that turn the
 * problem back into the solution.
 */
public class Game {
	private String solution;
	private String problem;
	private ArrayList<Move> moves;

	public String getSolution() {
		return solution;
	}

	public void setSolution(String solution) {
		this.solution = solution;
	}

	public String getProblem() {
		return problem;
	}

	public void setProblem(String problem) {
		this.problem = problem;
	}

	public ArrayList<Move> getMoves() {
		return moves;
	}

	public void setMoves(ArrayList<Move> moves) {
		this.moves = moves;
	}

	/**
	 * Single-digit operands put the '=' at index 3, which is where the small layout has it.
	 */
	public boolean isSmall() {
		// For example "3+4=7" has '=' at index 3, while "12+4=16" has it at 5. The problem must
		// already be set.
		return problem.indexOf('=') == 3;
	}

	@Override
	public String toString() {
		return "Game [solution=" + solution + ", problem=" + problem + ", moves=" + moves + "]";
	}
}
