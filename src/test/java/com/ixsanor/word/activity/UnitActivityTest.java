/*
 * Exercises the first screen. It covers copying the bundled database on first start and the unit
 * grid paged twelve units at a time, with a row of dots marking the current page. It also covers
 * opening units, search, settings and help, the back-key quit dialog, resuming saved progress, and
 * replacing an outdated database while keeping a backup. Each test resets the DAO so the database
 * opens in that test's own data directory.
 */
package com.ixsanor.word.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsanor.word.R;
import com.ixsanor.word.dao.DaoAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnitActivityTest {

	private File dbDir;

	@Before
	public void setUp() throws Exception {
		Screens.resetDao();
		// Database files live in a "dictionary" directory next to the files directory, inside the
		// app's data directory.
		dbDir = new File(RuntimeEnvironment.getApplication().getFilesDir().getParent(), "dictionary");
	}

	private static UnitActivity startApp() {
		return Screens.start(UnitActivity.class, null);
	}

	/** Page i of the unit grid; the ViewPager adds each page at index 0. */
	private static GridView grid(UnitActivity activity, int page) {
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.viewpagerLayout);
		// Pages are inserted at index 0, so page i sits at childCount - 1 - page; with two pages,
		// page 0 is child 1.
		return (GridView) pager.getChildAt(pager.getChildCount() - 1 - page).findViewById(R.id.unitGrid);
	}

	private static int redDot(UnitActivity activity) {
		ViewGroup dots = (ViewGroup) activity.findViewById(R.id.topToolbarLayout);
		// Returns the index of the single dot drawn with point_red; every other dot must be gray,
		// and a second red dot fails the assertion.
		int red = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
			if (res == R.drawable.point_red) {
				assertEquals(-1, red);
				red = i;
			} else {
				assertEquals(R.drawable.point_gray, res);
			}
		}
		return red;
	}

	private static AlertDialog dialog(int message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Matching the message against a resource makes the test fail if a different dialog is on
		// top.
		assertEquals(RuntimeEnvironment.getApplication().getString(message),
				shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void firstStartCopiesTheDatabaseAndShowsTwelveUnitsAPage() {
		UnitActivity activity = startApp();

		assertTrue(new File(dbDir, "korean_word.db").isFile());
		assertEquals(1, SettingActivity.getDBVersion(activity));
		// Thirteen units at twelve a page give two pages, 12 cells then 1, and one dot for each
		// page.
		assertEquals(13, UnitActivity.getUnitCount());
		assertEquals(12, grid(activity, 0).getCount());
		assertEquals("第1单元", ((Map<?, ?>) grid(activity, 0).getItemAtPosition(0)).get("ItemText"));
		assertEquals(1, grid(activity, 1).getCount());
		assertEquals("第13单元", ((Map<?, ?>) grid(activity, 1).getItemAtPosition(0)).get("ItemText"));
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.topToolbarLayout)).getChildCount());
		assertEquals(0, redDot(activity));
		// No dialog on first start: there is no saved progress to offer.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aDatabaseThatCannotBeOpenedShowsTheFailureMessageAndTheAppStillCloses() {
		// A directory under the database's file name blocks copying and opening, forcing the
		// failure path; destroy must still finish without an exception.
		new File(dbDir, "korean_word.db").mkdirs();
		Robolectric.buildActivity(UnitActivity.class).setup().destroy();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_db_fail),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void swipingToTheNextPageMovesTheRedDot() {
		UnitActivity activity = startApp();
		((ViewPager) activity.findViewById(R.id.viewpagerLayout)).setCurrentItem(1);
		assertEquals(1, redDot(activity));
	}

	@Test
	public void tappingAUnitOpensItsWords() throws Exception {
		UnitActivity activity = startApp();
		GridView grid = grid(activity, 1);
		// Page 1 holds only unit 13, so cell 0 opens it; its words fit on one page, shown as 1/1.
		grid.performItemClick(grid.getChildAt(0), 0, 0);

		WordActivity words = Screens.follow(activity, WordActivity.class);
		Screens.waitForList(words, null);
		assertEquals("第13单元", ((TextView) words.findViewById(R.id.txTitle)).getText().toString());
		assertEquals("1/1", ((TextView) words.findViewById(R.id.page)).getText().toString());
	}

	@Test
	public void theButtonsOpenSearchSettingsAndHelp() {
		UnitActivity activity = startApp();
		activity.findViewById(R.id.btnSearch).performClick();
		assertEquals(SearchActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.btnSetting).performClick();
		assertEquals(SettingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.btnHelp).performClick();
		HelpActivity help = Screens.follow(activity, HelpActivity.class);
		// The help header is the app name and version name joined by one space.
		assertEquals("韩语单词 1.0", ((TextView) help.findViewById(R.id.txAppInfo)).getText().toString());
	}

	@Test
	public void backKeyAsksAndThenEndsTheApp() {
		UnitActivity activity = startApp();
		// The back key is consumed and only raises a confirmation; the activity keeps running
		// until the user agrees.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());

		Screens.clickYes(dialog(R.string.msg_confirm_quit));
		assertTrue(activity.isFinishing());
		// Confirming both finishes the activity and kills the process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void resumeOffersTheSavedUnitAndPage() throws Exception {
		UnitActivity activity = startApp();
		Intent open = new Intent(activity, WordActivity.class).putExtra("unit_no", 1).putExtra("current_page_no", 2);
		// Pausing WordActivity saves progress as unit, page and page size: unit 1, page 2, size 10
		// gives "1,2,10".
		Robolectric.buildActivity(WordActivity.class, open).setup().pause();
		assertEquals("1,2,10", SettingActivity.getProgress(activity));

		activity = startApp();
		assertEquals("上次学习到第1单元第2页，是否继续？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Screens.clickYes(ShadowAlertDialog.getLatestAlertDialog());
		WordActivity words = Screens.follow(activity, WordActivity.class);
		Screens.waitForList(words, null);
		// Unit 1 has 12 words, so at 10 a page the saved page 2 is the last one, 2/2.
		assertEquals("2/2", ((TextView) words.findViewById(R.id.page)).getText().toString());
	}

	@Test
	public void resumeAfterAPageSizeChangeStartsAtPageOne() {
		SettingActivity.setProgress(RuntimeEnvironment.getApplication(), "1,2,10");
		// The saved page was counted at size 10. At size 5 the same page number would point at
		// other words, so resuming must start at page 1.
		SettingActivity.setPageSize(RuntimeEnvironment.getApplication(), 5);
		UnitActivity activity = startApp();
		Screens.clickYes(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("current_page_no", 0));
	}

	@Test
	public void aNewerBundledDatabaseReplacesTheOldOneAndKeepsABackup() throws Exception {
		UnitActivity activity = startApp();
		DaoAdapter.getInstance(activity).updateWordToFavorites(1, 1);
		// A stored version of 0 makes the bundled version 1 newer, so the next start replaces the
		// database.
		SettingActivity.setDBVersion(activity, 0);

		Screens.resetDao();
		startApp();
		assertEquals(1, SettingActivity.getDBVersion(activity));
		// The new database has no favourites, while back.db still holds the one word favourited
		// before the swap.
		assertEquals(0, DaoAdapter.getInstance(activity).getFavoriteWordCount());
		SQLiteDatabase backup = SQLiteDatabase.openDatabase(new File(dbDir, "back.db").getPath(), null, 0);
		assertEquals(1, DatabaseUtils.longForQuery(backup, "select count(*) from word where is_favorite = 1", null));
		backup.close();
	}
}
