/*
 * Checks that AppUtil.setScreenOrientation turns a screen mode into the activity's requested
 * orientation: 0 gives landscape, 1 gives portrait, and any other value, such as -1 or 5, gives
 * unspecified.
 */
package com.ixsanor.word.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

	@Test
	public void screenModesMapToOrientationsAndAnyOtherIsUnspecified() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Mode 1 comes again after -1, so the test also shows that a later call replaces an
		// unspecified orientation.
		int[][] modes = {{0, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE}, {1, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT},
				{-1, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED}, {1, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT},
				{5, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED}};
		for (int[] mode : modes) {
			AppUtil.setScreenOrientation(activity, mode[0]);
			assertEquals(mode[1], activity.getRequestedOrientation());
		}
	}
}
