/*
 * Helpers shared by the Robolectric tests: resetting the DAO singleton, starting activities
 * through their full lifecycle, following the intent a screen launched, and running the main
 * looper until a worker thread's result arrives. A test usually calls resetDao, then start or
 * follow, then waitForList before reading rows.
 */
package com.ixsanor.word.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.ixsanor.word.dao.DaoAdapter;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Test helpers: start screens as the app does and wait for their background loads. */
public final class Screens {

	/** DaoAdapter is a singleton that outlives a test's data directory. */
	public static void resetDao() throws Exception {
		// Clears the private static daoAdapter field so the next getInstance builds a fresh DAO
		// for this test's application instead of reusing one from an earlier test.
		Field field = DaoAdapter.class.getDeclaredField("daoAdapter");
		field.setAccessible(true);
		field.set(null, null);
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that the last screen asked for. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Consumes the next recorded launch, and the assert fails if a different screen was
		// started.
		Intent next = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/** Idles the main looper until the worker thread's message has been handled. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		// At most 500 rounds of idling plus a 10 ms sleep, about five seconds, before failing; the
		// sleep gives the background thread time to post.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** Waits until the list shows a new adapter, then lays its rows out. */
	static ListView waitForList(Activity activity, final Object oldAdapter) throws Exception {
		final ListView list = (ListView) activity.findViewById(com.ixsanor.word.R.id.wordLV);
		waitFor(() -> list.getAdapter() != null && list.getAdapter() != oldAdapter);
		// Robolectric does not lay views out on its own. Without this measure and layout at 480 by
		// 2000 the list would have no child rows, and row would return null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list;
	}

	/** Presses the dialog's yes button; the dialog posts the click to the main looper. */
	static void clickYes(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the options menu as the menu key does and returns it. */
	static Menu optionsMenu(Activity activity) {
		activity.openOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getOptionsMenu();
	}

	static View row(ListView list, int position) {
		// Children exist only for visible rows, so the adapter position is shifted by the first
		// visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
