/*
 * Opens the game screen's menu items under Robolectric. It checks the help screen, and that
 * changing the level or the sound setting on the settings screen reaches the game screen that is
 * still running. GameScreenTest's static helpers start the game and read its private state.
 */
package com.ixdaria.mathsticks;

import static com.ixdaria.mathsticks.GameScreenTest.game;
import static com.ixdaria.mathsticks.GameScreenTest.idleFor;
import static com.ixdaria.mathsticks.GameScreenTest.sounds;
import static com.ixdaria.mathsticks.GameScreenTest.startGame;
import static com.ixdaria.mathsticks.GameScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.TextView;

import com.ixdaria.mathsticks.gamegenerator.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MenuTest {

	private static <T extends Activity> T open(MathsticksActivity game, int item, Class<T> screen) {
		// clickMenuItem returns true only if the activity handled the item. The intent it then
		// started must name the expected screen, which is built and set up from that intent.
		assertTrue(shadowOf(game).clickMenuItem(item));
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void helpExplainsThePlay() {
		HelpActivity help = open(startGame("1"), R.id.HelpButton, HelpActivity.class);
		String shown = ((TextView) help.findViewById(R.id.HelpText)).getText().toString();
		assertTrue(shown.contains("move"));
		assertTrue(shown.contains("Reset"));
	}

	@Test
	public void choosingALevelDealsAGameAtThatLevel() {
		MathsticksActivity activity = startGame("1");
		Game dealt = game(activity);
		MathsticksPreferenceActivity settings = open(activity, R.id.settings, MathsticksPreferenceActivity.class);
		((ListPreference) settings.findPreference("level")).setValue("3");
		// setValue stores "3" in the default preferences. After one idle, the running game screen
		// has dealt a new game at level 3, with two moves and a counter of "0/2".
		idleFor(0);
		assertNotSame(dealt, game(activity));
		assertEquals(2, game(activity).getMoves().size());
		assertEquals("0/2", text(activity, R.id.MoveStatusTextSmall));
	}

	@Test
	public void soundsOffSilencesTheGame() {
		MathsticksActivity activity = startGame("1");
		MathsticksPreferenceActivity settings = open(activity, R.id.settings, MathsticksPreferenceActivity.class);
		((CheckBoxPreference) settings.findPreference("sounds")).setChecked(false);
		ShadowSoundPool sounds = sounds(activity);
		// clearPlayed drops the sounds from starting the game, so only the taps below are checked.
		sounds.clearPlayed();
		activity.findViewById(R.id.NewGameButtonSmall).performClick();
		// With sounds on, tapping the first move's source would play confirm, as GameScreenTest
		// shows.
		activity.getGridButton(game(activity), game(activity).getMoves().get(0).getSource()).performClick();
		idleFor(0);
		assertFalse(sounds.wasResourcePlayed(R.raw.new_game) || sounds.wasResourcePlayed(R.raw.confirm));

		((CheckBoxPreference) settings.findPreference("sounds")).setChecked(true);
		// Turning sounds back on takes effect on the same screen without restarting it. new_game
		// is recorded right after the click, with no idling.
		activity.findViewById(R.id.NewGameButtonSmall).performClick();
		assertTrue(sounds.wasResourcePlayed(R.raw.new_game));
	}
}
