/*
 * Stand-in for the AdsMogo ad SDK, which is not to be had here: the app only calls
 * AdsMogoLayout.clear() when the unit screen is destroyed. No ads are shown.
 */
package com.adsmogo.adview;

public class AdsMogoLayout {

	/** Releases the SDK's ads; there are none in this stand-in. */
	public static void clear() {
	}
}
