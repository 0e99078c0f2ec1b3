/*
 * Checks what the launcher leaves on screen at level 1: the dealt problem, an empty move counter,
 * the opening message, and the new game sound.
 */
package com.ixdaria.mathsticks;

import static com.ixdaria.mathsticks.GameScreenTest.game;
import static com.ixdaria.mathsticks.GameScreenTest.shown;
import static com.ixdaria.mathsticks.GameScreenTest.sounds;
import static com.ixdaria.mathsticks.GameScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdaria.mathsticks.gamegenerator.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class StartActivityTest {

	/** Also the README's start command: it prints what the game screen shows. */
	@Test
	public void theLauncherDealsANewGame() {
		MathsticksActivity activity = GameScreenTest.startGame("1");
		Game game = game(activity);
		int moves = game.getMoves().size();
		// The printed lines are read from the screen, not from the Game.
		System.out.println("Problem: " + shown(activity));
		System.out.println("Moves:   " + text(activity, R.id.MoveStatusTextSmall));
		System.out.println("Message: " + text(activity, R.id.MessageTextSmall));
		assertEquals(game.getProblem(), shown(activity));
		assertEquals("0/" + moves, text(activity, R.id.MoveStatusTextSmall));
		// The message uses the singular for one move: with moves = 1 it reads "Correct the
		// expression in 1 move.", and with 2 it reads "Correct the expression in 2 moves.".
		assertEquals("Correct the expression in " + moves + (moves == 1 ? " move." : " moves."), text(activity, R.id.MessageTextSmall));
		assertTrue(sounds(activity).wasResourcePlayed(R.raw.new_game));
	}
}
