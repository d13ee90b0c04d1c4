/*
 * Drives the preference screen by tapping its rows and checks that each choice is stored, and that
 * full screen and orientation apply at once. It also checks that another screen applies them on
 * start. It checks that the static getters return defaults, or fall back to them, when the stored
 * text is not a number.
 */
package com.ixsanor.word.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private static boolean isFullScreen(android.app.Activity activity) {
		// Full-screen mode shows as FLAG_FULLSCREEN in the window's layout params.
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	/** Taps row i of the settings list, as a user does. */
	private static void tap(SettingActivity activity, int i) {
		ListView list = activity.getListView();
		// Builds the row through the adapter and clicks it as a tap would; idling the looper lets
		// the resulting dialog or toggle settle.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eachSettingIsStoredAndFullScreenAndScreenModeApplyAtOnce() {
		SettingActivity activity = Screens.start(SettingActivity.class, null);

		tap(activity, 0);
		EditTextPreference pageSize = (EditTextPreference) activity.findPreference("page_size");
		// An empty entry is no valid size, so the stored page size falls back to 10.
		pageSize.getEditText().setText("");
		Screens.clickYes((AlertDialog) pageSize.getDialog());
		assertEquals(10, SettingActivity.getPageSize(activity));
		tap(activity, 0);
		// Tapping row 0 again reopens the same dialog; 20 is accepted and also becomes the row's
		// summary.
		pageSize.getEditText().setText("20");
		Screens.clickYes((AlertDialog) pageSize.getDialog());
		assertEquals(20, SettingActivity.getPageSize(activity));
		assertEquals("20", pageSize.getSummary());

		tap(activity, 1);
		assertTrue(SettingActivity.getFullScreen(activity));
		assertTrue(isFullScreen(activity));

		tap(activity, 2);
		// The second choice in the screen-mode list stores mode 0 and turns this screen to
		// landscape immediately.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, SettingActivity.getScreenMode(activity));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

		tap(activity, 3);
		assertTrue(SettingActivity.getDarkMode(activity));
	}

	@Test
	public void everyScreenAppliesFullScreenAndOrientationOnStart() {
		Context context = RuntimeEnvironment.getApplication();
		SettingActivity.setFullScreen(context, true);
		// Mode 1 is portrait; the help screen must honour both stored values when it starts.
		SettingActivity.setScreenMode(context, 1);
		HelpActivity help = Screens.start(HelpActivity.class, null);
		assertTrue(isFullScreen(help));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, help.getRequestedOrientation());
	}

	@Test
	public void storedSettingsHaveDefaultsAndUnreadableValuesFallBack() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(10, SettingActivity.getPageSize(context));
		assertEquals(-1, SettingActivity.getScreenMode(context));
		assertEquals(20, SettingActivity.getTextSize(context));
		assertEquals(1, SettingActivity.getDBVersion(context));
		assertTrue(SettingActivity.getShowMeaning(context));
		assertEquals("#515151", SettingActivity.getBgColor(context));
		assertEquals("", SettingActivity.getProgress(context));

		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("page_size", "ten")
				.putString("screen_mode", "up").putString("text_size", "big").putString("db_version", "v2").commit();
		assertEquals(10, SettingActivity.getPageSize(context));
		assertEquals(-1, SettingActivity.getScreenMode(context));
		assertEquals(20, SettingActivity.getTextSize(context));
		assertEquals(1, SettingActivity.getDBVersion(context));
		// Reading the bad page size also rewrites the stored value to "10".
		assertEquals("10", PreferenceManager.getDefaultSharedPreferences(context).getString("page_size", null));
	}
}
