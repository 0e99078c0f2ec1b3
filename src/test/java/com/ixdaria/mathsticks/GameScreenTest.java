/*
 * Drives the real game screen under Robolectric, started through the launcher at a chosen level.
 * It checks what taps on sticks and on the Reset, New Game and Solution buttons do to the cells,
 * the move counter, the message and the sounds. The static helpers read the activity's private
 * game and sound pool by reflection and advance the paused main looper, so delayed work such as a
 * stick's flight or the next deal runs only when a test idles. MenuTest and StartActivityTest
 * reuse these static helpers. The instance helpers act on the activity field, which each test sets
 * first.
 */
package com.ixdaria.mathsticks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixdaria.mathsticks.gamegenerator.Game;
import com.ixdaria.mathsticks.gamegenerator.GameOptions;
import com.ixdaria.mathsticks.gamegenerator.Move;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Every test runs with the land resource qualifier, so resources resolve as on a landscape device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GameScreenTest {
	/**
	 * Set at the start of each test and read by button, counter and message.
	 */
	private MathsticksActivity activity;

	/** Starts the game screen as the launcher does, at the given level. */
	static MathsticksActivity startGame(String level) {
		// commit writes synchronously, so the level is stored before the launcher starts the game
		// screen that reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("level", level).commit();
		StartActivity launcher = Robolectric.setupActivity(StartActivity.class);
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(MathsticksActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(launcher.isFinishing());
		// The game screen is built from the launcher's own intent, which carries the newGame
		// extra. Idling at zero then runs what its setup posted.
		MathsticksActivity activity = Robolectric.buildActivity(MathsticksActivity.class, intent).setup().get();
		idleFor(0);
		return activity;
	}

	static void idleFor(long millis) {
		// Moves the main looper's clock forward and runs each task that falls due, which is how
		// animations and delayed handlers complete here. Zero runs only the tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static Game game(MathsticksActivity activity) {
		return (Game) field(activity, "currentGame");
	}

	static ShadowSoundPool sounds(MathsticksActivity activity) {
		// The shadow records which sound resources were played, for the wasResourcePlayed checks.
		return Shadow.extract((SoundPool) field(activity, "soundPool"));
	}

	/**
	 * Robolectric's ViewAnimator shadow keeps its own displayed child and leaves ViewSwitcher's
	 * index at 0, so there TextSwitcher.setText always fills the next view.
	 */
	static String text(MathsticksActivity activity, int id) {
		return ((TextView) ((TextSwitcher) activity.findViewById(id)).getNextView()).getText().toString();
	}

	static String shown(MathsticksActivity activity) {
		// The expression read back from the grids has its spaces removed before the tests compare
		// it with a Game string.
		return activity.removeSpaces(activity.getCurrentExpression());
	}

	private static Object field(Object object, String name) {
		try {
			// getDeclaredField sees only fields declared by the object's own class, not inherited
			// ones, so currentGame and soundPool are looked up on MathsticksActivity itself.
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			// A missing or unreadable field fails the test as an AssertionError rather than a
			// checked exception.
			throw new AssertionError(e);
		}
	}

	private GridButton button(Move move, boolean source) {
		// A Move's source and target are MovePoints (glyph index and stick position), which the
		// activity resolves to the cell on screen.
		return activity.getGridButton(game(activity), source ? move.getSource() : move.getTarget());
	}

	private static int image(View view) {
		// Yields the drawable resource the background was created from, to compare with the ids
		// GridButton.updateImage sets: stick_greyed, stick_painted or stick_selected.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private void tap(View view) {
		view.performClick();
		// Idling at zero after the click lets work posted by the tap run before the test asserts.
		idleFor(0);
	}

	/** Taps the source, then the target, and lets the stick's animation end. */
	private void move(GridButton source, GridButton target) {
		tap(source);
		tap(target);
		idleFor(300);
	}

	private String counter() {
		// Both readers use the small layout's switchers, which the single-digit games dealt in
		// these tests show.
		return text(activity, R.id.MoveStatusTextSmall);
	}

	private String message() {
		return text(activity, R.id.MessageTextSmall);
	}

	@Test
	public void aMovedStickSwapsTheCellsAndCounts() {
		// Level 3 deals two moves, so one move made reads "1/2" on the counter.
		activity = startGame("3");
		Move first = game(activity).getMoves().get(0);
		GridButton source = button(first, true);
		GridButton target = button(first, false);
		// A painted stick that is checked gets the selected image, which is how selection shows.
		tap(source);
		assertTrue(source.isChecked());
		assertEquals(R.drawable.stick_selected, image(source));
		assertTrue(sounds(activity).wasResourcePlayed(R.raw.confirm));
		// A greyed cell tapped while a stick is selected is the drop; 300 ms lets the flight end
		// before the swapped states are checked.
		tap(target);
		idleFor(300);
		assertEquals(GridButton.State.GREYED, source.getCurrentState());
		assertEquals(GridButton.State.PAINTED, target.getCurrentState());
		assertEquals(R.drawable.stick_greyed, image(source));
		assertEquals(R.drawable.stick_painted, image(target));
		assertFalse(source.isChecked() || target.isChecked());
		assertNull(activity.currentlySelectedButton);
		assertTrue(sounds(activity).wasResourcePlayed(R.raw.swish));
		assertEquals("1/2", counter());
		assertTrue(activity.findViewById(R.id.ResetButtonSmall).isEnabled());
	}

	@Test
	public void tapsThatMoveNothing() {
		// Three kinds of tap that must leave the board unchanged: a greyed cell with nothing
		// selected, the selected stick again, and a second painted stick.
		activity = startGame("3");
		Move first = game(activity).getMoves().get(0);
		GridButton painted = button(first, true);
		GridButton empty = button(first, false);
		// With nothing selected, a greyed cell only plays thip and stays greyed.
		tap(empty);
		assertTrue(sounds(activity).wasResourcePlayed(R.raw.thip));
		assertNull(activity.currentlySelectedButton);
		assertEquals(GridButton.State.GREYED, empty.getCurrentState());

		// A second tap on the selected stick unchecks it and clears the selection.
		tap(painted);
		tap(painted);
		assertNull(activity.currentlySelectedButton);
		assertFalse(painted.isChecked());
		assertTrue(sounds(activity).wasResourcePlayed(R.raw.testboxbloop));

		GridButton other = button(game(activity).getMoves().get(1), true);
		// Tapping another painted stick while one is selected hands the selection over. No stick
		// moves, so the counter stays at "0/2" and Reset stays disabled.
		tap(painted);
		tap(other);
		assertSame(other, activity.currentlySelectedButton);
		assertFalse(painted.isChecked());
		assertTrue(other.isChecked());
		assertEquals(GridButton.State.PAINTED, painted.getCurrentState());
		assertEquals("0/2", counter());
		assertFalse(activity.findViewById(R.id.ResetButtonSmall).isEnabled());
	}

	@Test
	public void anOperatorStickKeepsItsMirrorInStep() {
		activity = startGame("3");
		CalculatorOperatorView operator = (CalculatorOperatorView) activity.findViewById(R.id.calculatorOperatorView1a);
		// setSymbol only stores the symbol and calls invalidateViews, so the idle lets the grid
		// rebuild its cells from the adapter before getCurrentSymbol reads them.
		for (String symbol : Arrays.asList("+", "-", "*", "/")) {
			operator.setSymbol(symbol);
			idleFor(0);
			assertEquals(symbol, operator.getCurrentSymbol());
		}
		// "/" paints stick 2 (cells 2 and 6); stick 1 is cells 1 and 7.
		GridButton painted = (GridButton) operator.getChildAt(2);
		tap(painted);
		// The mirror of cell 2 is cell 8 - 2 = 6, and it is checked along with it.
		assertTrue(((GridButton) operator.getChildAt(6)).isChecked());
		// The target tap lands on cell 7, the mirror of stick 1, and the move still paints cell 1,
		// so either cell of a stick stands for the whole stick.
		tap(operator.getChildAt(7));
		idleFor(300);
		assertEquals(GridButton.State.GREYED, ((GridButton) operator.getChildAt(6)).getCurrentState());
		assertFalse(((GridButton) operator.getChildAt(6)).isChecked());
		assertEquals(GridButton.State.PAINTED, ((GridButton) operator.getChildAt(1)).getCurrentState());
		// numberOfMovesMade counts changed sticks: stick 2 went from painted to greyed and stick 1
		// from greyed to painted, giving 2. One moved stick is then 2 / 2 = 1.
		assertEquals(1, operator.numberOfMovesMade() / 2);
	}

	@Test
	public void aTrueEquationWinsAndDealsAnotherGame() {
		// Level 1 deals one move, so making the dealt move turns the problem into the solution.
		activity = startGame("1");
		Game dealt = game(activity);
		Move move = dealt.getMoves().get(0);
		move(button(move, true), button(move, false));
		assertTrue(sounds(activity).wasResourcePlayed(R.raw.clap));
		assertTrue(Arrays.asList(activity.getResources().getStringArray(R.array.success_messages)).contains(message()));
		// At 2600 ms after the move the game is still the one dealt. By 2800 ms a new one has
		// replaced it, with the counter back at "0/1".
		idleFor(2600);
		assertSame(dealt, game(activity));
		idleFor(200);
		assertNotSame(dealt, game(activity));
		assertEquals("0/1", counter());
	}

	@Test
	public void aFalseEquationFailsAndDealsTheSameGameAgain() {
		activity = startGame("1");
		Game dealt = game(activity);
		// Level 1 deals "+" or "-": a diagonal stick (0) added to either is no operator at all.
		CalculatorOperatorView operator = (CalculatorOperatorView) activity.findViewById(R.id.calculatorOperatorView1a);
		// The source stick of the dealt move is dropped on operator cell 0 instead of on the
		// move's target.
		move(button(dealt.getMoves().get(0), true), (GridButton) operator.getChildAt(0));
		assertTrue(sounds(activity).wasResourcePlayed(R.raw.fail_beep));
		assertTrue(Arrays.asList(activity.getResources().getStringArray(R.array.error_messages)).contains(message()));
		// 1600 ms after the move, the same problem is shown again with the counter reset. The
		// message is still visible then and hidden within 3000 ms more.
		idleFor(1600);
		assertSame(dealt, game(activity));
		assertEquals(dealt.getProblem(), shown(activity));
		assertEquals("0/1", counter());
		assertTrue(sounds(activity).wasResourcePlayed(R.raw.reset_game));
		View messageView = activity.findViewById(R.id.MessageTextSmall);
		assertEquals(View.VISIBLE, messageView.getVisibility());
		idleFor(3000);
		assertEquals(View.GONE, messageView.getVisibility());
	}

	@Test
	public void resetDealsTheSameGameAgain() {
		activity = startGame("3");
		Game dealt = game(activity);
		Move move = dealt.getMoves().get(0);
		move(button(move, true), button(move, false));
		// Reset follows one made move, so it must undo that move, bring the counter back to "0/2"
		// and disable Reset again.
		tap(activity.findViewById(R.id.ResetButtonSmall));
		assertEquals(dealt.getProblem(), shown(activity));
		assertEquals("0/2", counter());
		assertFalse(activity.findViewById(R.id.ResetButtonSmall).isEnabled());
		assertTrue(sounds(activity).wasResourcePlayed(R.raw.reset_game));
	}

	@Test
	public void newGameDealsAnotherGame() {
		activity = startGame("2");
		Game dealt = game(activity);
		// New Game, with no move made, still replaces the Game and shows the new problem.
		tap(activity.findViewById(R.id.NewGameButtonSmall));
		assertNotSame(dealt, game(activity));
		assertEquals(game(activity).getProblem(), shown(activity));
		assertEquals("0/1", counter());
	}

	@Test
	public void showSolutionReplaysTheMoves() {
		activity = startGame("3");
		// Each round deals a new game and makes its first move by hand, so the replay starts from
		// a board that is already one move in.
		for (int i = 0; i < 10; i++) {
			tap(activity.findViewById(R.id.NewGameButtonSmall));
			Move first = game(activity).getMoves().get(0);
			move(button(first, true), button(first, false));
			// Clearing the sounds keeps the manual move's sounds out of the check that the replay
			// played neither clap nor fail_beep.
			sounds(activity).clearPlayed();
			tap(activity.findViewById(R.id.SolutionButtonSmall));
			assertFalse(activity.findViewById(R.id.SolutionButtonSmall).isEnabled());
			// The Solution button stays disabled during the replay. After 1000 ms the counter
			// reads "1/2", and after 3000 ms it reads "2/2" with the solution shown.
			idleFor(1000);
			assertEquals("1/2", counter());
			idleFor(2000);
			// The Game's toString is the failure message, so a failing round reports its problem,
			// solution and moves.
			assertEquals(game(activity).toString(), game(activity).getSolution(), shown(activity));
			assertEquals("2/2", counter());
			assertTrue(activity.findViewById(R.id.SolutionButtonSmall).isEnabled());
			assertFalse(sounds(activity).wasResourcePlayed(R.raw.clap) || sounds(activity).wasResourcePlayed(R.raw.fail_beep));
		}
	}

	/** New Game or Reset tapped while a dropped stick still moves drops that move. The drop is not idled, as idling ends the move. */
	@Test
	public void newGameOrResetDuringASticksFlightDropsTheMove() {
		activity = startGame("3");
		for (int id : new int[] { R.id.ResetButtonSmall, R.id.NewGameButtonSmall }) {
			Move first = game(activity).getMoves().get(0);
			move(button(first, true), button(first, false));
			Move second = game(activity).getMoves().get(1);
			tap(button(second, true));
			// The click is not idled, so the stick is still in flight when the Reset or New Game
			// tap lands.
			button(second, false).performClick();
			tap(activity.findViewById(id));
			// Idling after the tap lets the dropped flight run out. The screen must then show the
			// current game's untouched problem at "0/2".
			idleFor(300);
			assertEquals(game(activity).getProblem(), shown(activity));
			assertEquals("0/2", counter());
		}
	}

	/** New Game or Reset tapped during the solution replay ends it. */
	@Test
	public void newGameOrResetStopsTheSolutionReplay() {
		activity = startGame("3");
		for (int id : new int[] { R.id.ResetButtonSmall, R.id.NewGameButtonSmall }) {
			// Solution is tapped with no move made, and the other button is tapped 1000 ms into
			// the replay.
			tap(activity.findViewById(R.id.SolutionButtonSmall));
			idleFor(1000);
			tap(activity.findViewById(id));
			// 3000 ms outlasts the replay's time, yet the problem must still be shown, so no step
			// of the stopped replay ran later.
			idleFor(3000);
			assertEquals(game(activity).getProblem(), shown(activity));
			assertEquals("0/2", counter());
			assertTrue(activity.findViewById(R.id.SolutionButtonSmall).isEnabled());
		}
	}

	@Test
	public void theLoadedAdWidensTheBottomPanel() {
		activity = startGame("1");
		TextView ad = (TextView) activity.findViewById(R.id.ad1a);
		assertEquals("Ad", ad.getText().toString());
		assertEquals(View.VISIBLE, ad.getVisibility());
		// At level 1 the small layout is in use, so the ad and the panel checked are the small
		// layout's views.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.findViewById(R.id.BottomPanelSmall).getLayoutParams().width);
	}

	@Test
	public void twoDigitGamesPlayOnTheBigLayout() {
		// GameOptions.LEVEL_3 is a shared static, so the digit count is put back in finally. It
		// only needs to hold while the game is dealt.
		GameOptions.LEVEL_3.setNumberOfDigits(2);
		try {
			activity = startGame("3");
		} finally {
			GameOptions.LEVEL_3.setNumberOfDigits(1);
		}
		ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.viewFlipper);
		// With two-digit operands, '=' sits past index 3, so Game.isSmall is false and the flipper
		// must show the big problem view.
		assertEquals(R.id.bigProblemView, flipper.getCurrentView().getId());
		int[] grids = { R.id.calculatorNumericView1, R.id.calculatorNumericView2, R.id.calculatorNumericView3, R.id.calculatorNumericView4,
				R.id.calculatorNumericView5, R.id.calculatorNumericView6, R.id.calculatorNumericView7, R.id.calculatorNumericView8 };
		for (int id : grids) {
			// The eight numeric grids must each have built 15 cells. The operator grid has the 9
			// that its adapter's getCount returns.
			assertEquals(15, ((GridView) activity.findViewById(id)).getChildCount());
		}
		assertEquals(9, ((GridView) activity.findViewById(R.id.calculatorOperatorView1)).getChildCount());
		// Spaces are removed from the problem too, so both sides are compared without them.
		assertEquals(game(activity).getProblem().replace(" ", ""), shown(activity));
		assertEquals("0/2", text(activity, R.id.MoveStatusText));
		// The big layout has its own Solution button and counter, without the Small suffix.
		tap(activity.findViewById(R.id.SolutionButton));
		idleFor(4000);
		assertEquals(game(activity).getSolution().replace(" ", ""), shown(activity));
	}
}
