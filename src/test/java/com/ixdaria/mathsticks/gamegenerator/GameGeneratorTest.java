/*
 * Unit tests for GameGenerator and PermutationGenerator, run under Robolectric: they reject
 * out-of-range options, generate hundreds of games per option set to check move uniqueness and
 * stick counts, and check that one game's moves stay unchanged after later games are generated.
 * The two main methods are checked by capturing System.out through printedBy and searching the
 * captured text.
 */
package com.ixdaria.mathsticks.gamegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameGeneratorTest {

	@Test
	public void optionsOutOfRangeThrow() {
		// Each pair has one value, either digits or moves, outside the accepted range while the
		// other stays inside it.
		int[][] digitsAndMoves = { { 0, 1 }, { 3, 1 }, { 1, 0 }, { 2, 4 } };
		for (int[] values : digitsAndMoves) {
			try {
				// fail throws an AssertionError, not an IllegalArgumentException, so the empty
				// catch below cannot hide a pair that was accepted.
				GameGenerator.generateGame(new GameOptions(values[0], values[1], true, true, true, true, false));
				fail("accepted " + values[0] + " digits, " + values[1] + " moves");
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	/** A permutation entry used at two places in one game named one place twice. */
	@Test
	public void movesNeverShareASourceOrATarget() {
		GameOptions[] options = { GameOptions.LEVEL_1, GameOptions.LEVEL_2, GameOptions.LEVEL_3,
				new GameOptions(2, 2, true, true, true, true, false), new GameOptions(2, 3, true, true, false, true, false) };
		for (GameOptions option : options) {
			for (int i = 0; i < 400; i++) {
				Game game = GameGenerator.generateGame(option);
				// The game's toString is the assertion message, so a failure shows the whole
				// generated game.
				assertEquals(game.toString(), option.getNumberOfMoves(), game.getMoves().size());
				HashSet<String> sources = new HashSet<String>();
				HashSet<String> targets = new HashSet<String>();
				for (Move move : game.getMoves()) {
					// HashSet.add returns false for a string already present, so two moves naming
					// the same source place fail here.
					assertTrue(game.toString(), sources.add(move.getSource().toString()));
					assertTrue(game.toString(), targets.add(move.getTarget().toString()));
				}
			}
		}
	}

	/** Later games reused the tables' Move objects and so rewrote an earlier game's moves. */
	@Test
	public void aGameKeepsItsMovesWhenMoreAreDealt() {
		Game first = GameGenerator.generateGame(GameOptions.LEVEL_3);
		// A string snapshot keeps the old text even if the Move objects inside the list are later
		// changed in place.
		String moves = first.getMoves().toString();
		for (int i = 0; i < 200; i++) {
			GameGenerator.generateGame(GameOptions.LEVEL_3);
		}
		assertEquals(moves, first.getMoves().toString());
	}

	/** A glyph after one turned into "11" was written one place too far left in the problem. */
	@Test
	public void aProblemHasAsManySticksAsItsSolution() {
		GameOptions option = new GameOptions(2, 3, true, true, true, true, true);
		for (int i = 0; i < 400; i++) {
			Game game = GameGenerator.generateGame(option);
			assertEquals(game.toString(), sticks(game.getSolution()), sticks(game.getProblem()));
		}
	}

	private static int sticks(String equation) {
		int count = 0;
		for (char glyph : equation.toCharArray()) {
			// The index of the glyph in the second string selects a digit in the first string, and
			// that digit is added as the glyph's stick count. A glyph missing from the second
			// string gives index -1, and charAt then throws.
			count += "6255456376212100".charAt("0123456789+-*/= ".indexOf(glyph)) - '0';
		}
		return count;
	}

	@Test
	public void mainPrintsAHundredGames() {
		String printed = printedBy(new Runnable() {
			public void run() {
				GameGenerator.main(new String[0]);
			}
		});
		// The limit -1 keeps trailing empty pieces, so the piece count minus one equals the number
		// of matches, even when a match ends the text.
		assertEquals(100, printed.split("Game \\[solution=", -1).length - 1);
	}

	@Test
	public void permutationGeneratorPrintsTheTables() {
		String printed = printedBy(new Runnable() {
			public void run() {
				PermutationGenerator.main(new String[0]);
			}
		});
		// These are lines of Java source printed by PermutationGenerator.
		assertTrue(printed.contains("permutations.add(new Permutation(\"8\", \"0\", Type.REMOVE, new Move(null, new MovePoint(-1, 7))));"));
		assertTrue(printed.contains("permutations.add(new Permutation(\"-\", \"+\", Type.ADD, new Move(new MovePoint(-1, 1), null)));"));
		assertTrue(printed.contains("MOVE_PERMUTATIONS.put(\"/\", permutations);"));
	}

	private static String printedBy(Runnable runnable) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			runnable.run();
		} finally {
			// Restoring in finally puts back the real System.out even when the runnable throws.
			System.setOut(out);
		}
		return buffer.toString();
	}
}
