/*
 * Holds the settings a puzzle generator reads: expression digit count, required move count and
 * five on/off permissions for multiplication, division, negative results, operator moves and
 * eleven in the grid. Three shared preset instances are provided, yet every field also has a
 * setter, and equals and hashCode compare all seven fields, so instances behave as values only
 * while left unchanged.
 */
package com.ixdaria.mathsticks.gamegenerator;

/**
 * This class represents options for puzzle generator
 * 
 */
public class GameOptions {

	/**
	 * The presets are shared mutable instances, so a setter called on one changes it for every
	 * caller that holds the same constant.
	 */
	public static final GameOptions LEVEL_1 = new GameOptions(1, 1, false,
			false, false, false, false);

	/**
	 * Compared with LEVEL_1, this enables multiplication and operator moves, while digits and
	 * moves stay at one.
	 */
	public static final GameOptions LEVEL_2 = new GameOptions(1, 1, true,
			false, false, true, false);

	/**
	 * Adds division and negative results to LEVEL_2 and raises the required moves to two; eleven
	 * in the grid stays off in all three presets.
	 */
	public static final GameOptions LEVEL_3 = new GameOptions(1, 2, true, true,
			true, true, false);

	/**
	 * Number of digits in the expression
	 */
	private int numberOfDigits;

	/**
	 * Required number of moves
	 */
	private int numberOfMoves;

	private boolean allowMultiplication;

	private boolean allowDivision;

	/**
	 * Allow negative results
	 */
	private boolean allowNegativeResults;

	/**
	 * Allow move operator to another place
	 */
	private boolean allowOperatorMoves;

	/**
	 * Allow putting 11 in the grid
	 */
	private boolean allowElevenInGrid;

	/**
	 * The five booleans are positional and follow field order: multiplication, division, negative
	 * results, operator moves, eleven in grid; for example LEVEL_2's true, false, false, true,
	 * false enables only multiplication and operator moves. Neither count is range checked.
	 */
	public GameOptions(int numberOfDigits, int numberOfMoves,
			boolean allowMultiplication, boolean allowDivision,
			boolean allowNegativeResults, boolean allowOperatorMoves,
			boolean allowElevenInGrid) {
		super();
		this.numberOfDigits = numberOfDigits;
		this.numberOfMoves = numberOfMoves;
		this.allowMultiplication = allowMultiplication;
		this.allowDivision = allowDivision;
		this.allowNegativeResults = allowNegativeResults;
		this.allowOperatorMoves = allowOperatorMoves;
		this.allowElevenInGrid = allowElevenInGrid;
	}

	public boolean isAllowMultiplication() {
		return allowMultiplication;
	}

	public void setAllowMultiplication(boolean allowMultiplication) {
		this.allowMultiplication = allowMultiplication;
	}

	public boolean isAllowDivision() {
		return allowDivision;
	}

	public void setAllowDivision(boolean allowDivision) {
		this.allowDivision = allowDivision;
	}

	public int getNumberOfDigits() {
		return numberOfDigits;
	}

	public void setNumberOfDigits(int numberOfDigits) {
		this.numberOfDigits = numberOfDigits;
	}

	public int getNumberOfMoves() {
		return numberOfMoves;
	}

	public void setNumberOfMoves(int numberOfMoves) {
		this.numberOfMoves = numberOfMoves;
	}

	public boolean isAllowNegativeResults() {
		return allowNegativeResults;
	}

	public void setAllowNegativeResults(boolean allowNegativeResults) {
		this.allowNegativeResults = allowNegativeResults;
	}

	public boolean isAllowOperatorMoves() {
		return allowOperatorMoves;
	}

	public void setAllowOperatorMoves(boolean allowOperatorMoves) {
		this.allowOperatorMoves = allowOperatorMoves;
	}

	public boolean isAllowElevenInGrid() {
		return allowElevenInGrid;
	}

	public void setAllowElevenInGrid(boolean allowElevenInGrid) {
		this.allowElevenInGrid = allowElevenInGrid;
	}

	@Override
	public String toString() {
		return "GameOptions [numberOfDigits=" + numberOfDigits
				+ ", numberOfMoves=" + numberOfMoves + ", allowMultiplication="
				+ allowMultiplication + ", allowDivision=" + allowDivision
				+ ", allowNegativeResults=" + allowNegativeResults
				+ ", allowOperatorMoves=" + allowOperatorMoves
				+ ", allowElevenInGrid=" + allowElevenInGrid + "]";
	}

	/**
	 * Mixes every field that equals compares, using 1231 and 1237 for true and false as
	 * Boolean.hashCode does, so equal options hash alike; mutating an instance held as a hash key
	 * leaves it under a stale hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (allowDivision ? 1231 : 1237);
		result = prime * result + (allowElevenInGrid ? 1231 : 1237);
		result = prime * result + (allowMultiplication ? 1231 : 1237);
		result = prime * result + (allowNegativeResults ? 1231 : 1237);
		result = prime * result + (allowOperatorMoves ? 1231 : 1237);
		result = prime * result + numberOfDigits;
		result = prime * result + numberOfMoves;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match rather than instanceof means a subclass instance never equals a
		// plain GameOptions, even with identical field values.
		if (getClass() != obj.getClass())
			return false;
		GameOptions other = (GameOptions) obj;
		if (allowDivision != other.allowDivision)
			return false;
		if (allowElevenInGrid != other.allowElevenInGrid)
			return false;
		if (allowMultiplication != other.allowMultiplication)
			return false;
		if (allowNegativeResults != other.allowNegativeResults)
			return false;
		if (allowOperatorMoves != other.allowOperatorMoves)
			return false;
		if (numberOfDigits != other.numberOfDigits)
			return false;
		if (numberOfMoves != other.numberOfMoves)
			return false;
		return true;
	}
}
