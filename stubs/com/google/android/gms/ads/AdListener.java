// Stand-in for the ad service's AdListener (no ads are served here): only what the game calls.
package com.google.android.gms.ads;

/**
 * Told by AdView when an ad has loaded.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}
}
