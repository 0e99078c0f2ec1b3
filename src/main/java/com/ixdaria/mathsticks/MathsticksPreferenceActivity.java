/*
 * Builds the settings screen from the preferences XML. PreferencesReader reads back what it stores
 * under "level" and "sounds".
 */
package com.ixdaria.mathsticks;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings: the level and the sounds.
 */
public class MathsticksPreferenceActivity extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
