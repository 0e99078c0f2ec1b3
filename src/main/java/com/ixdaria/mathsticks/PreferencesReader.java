/*
 * Reads the game level and the sound switch from the default shared preferences. When nothing is
 * stored, it falls back to level 1 and to sounds on.
 */
package com.ixdaria.mathsticks;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixdaria.mathsticks.gamegenerator.GameOptions;

/**
 * Reads the settings that MathsticksPreferenceActivity stores.
 */
public class PreferencesReader {

	public static GameOptions level(Context context) {
		String level = preferences(context).getString("level", "1");
		if (level.equals("3"))
			return GameOptions.LEVEL_3;
		if (level.equals("2"))
			return GameOptions.LEVEL_2;
		// Any stored value other than "2" or "3" also gives level 1, so a value the reader does
		// not know never fails.
		return GameOptions.LEVEL_1;
	}

	public static boolean playSounds(Context context) {
		return preferences(context).getBoolean("sounds", true);
	}

	private static SharedPreferences preferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
