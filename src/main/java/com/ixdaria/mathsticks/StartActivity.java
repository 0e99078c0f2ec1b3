package com.ixdaria.mathsticks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the game screen with a new game and closes.
 */
public class StartActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, MathsticksActivity.class);
		// Marks this start as a new game for the game screen.
		intent.putExtra("newGame", true);
		startActivity(intent);
		// Finished so that no screen of its own is left behind.
		finish();
	}
}
