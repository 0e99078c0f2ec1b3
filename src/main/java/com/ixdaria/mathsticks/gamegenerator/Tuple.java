package com.ixdaria.mathsticks.gamegenerator;

/**
 * An ordered pair of stick positions.
 */
public class Tuple {
	/**
	 * No constructor, so both fields start at 0 until they are set.
	 */
	public int i;
	public int j;
}
