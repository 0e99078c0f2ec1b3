/*
 * Shows the help layout as its own screen, opened from the game screen's menu.
 */
package com.ixdaria.mathsticks;

import android.app.Activity;
import android.os.Bundle;

/**
 * Explains how to play.
 */
public class HelpActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
