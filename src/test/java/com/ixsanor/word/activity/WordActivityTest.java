/*
 * Tests the word list screen, opened for a unit or for favourites (unit -1). It covers paging by
 * buttons and swipes, page counts, and the favourite star with the favourites screen and its clean
 * action. It also covers sound playback and speak-button visibility per row, sharing a row from
 * its context menu, and the options menu. setUp resets the DAO and starts UnitActivity, so the
 * database is in place before any word screen opens.
 */
package com.ixsanor.word.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsanor.word.R;
import com.ixsanor.word.dao.DaoAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class WordActivityTest {

	private UnitActivity unitActivity;

	@Before
	public void setUp() throws Exception {
		Screens.resetDao();
		unitActivity = Screens.start(UnitActivity.class, null);
	}

	private WordActivity openUnit(int unitNo) {
		// Only unit_no is passed; without current_page_no the list opens on page 1.
		return Screens.start(WordActivity.class,
				new Intent(unitActivity, WordActivity.class).putExtra("unit_no", unitNo));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int image(View parent, int id) {
		// The drawable resource a button was created from is how the tests tell enabled page
		// buttons from disabled ones.
		return shadowOf(((ImageButton) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aUnitShowsItsFirstPageOfWords() throws Exception {
		WordActivity activity = openUnit(1);
		ListView list = Screens.waitForList(activity, null);

		assertEquals("第1单元", text(activity.getWindow().getDecorView(), R.id.txTitle));
		// 12 words at the default 10 a page give 2 pages: 10 rows, then 2.
		assertEquals("1/2", text(activity.getWindow().getDecorView(), R.id.page));
		assertEquals(10, list.getAdapter().getCount());
		View row = Screens.row(list, 0);
		assertEquals("사람", text(row, R.id.word));
		// The meaning line joins the part of speech with the Chinese meaning.
		assertEquals("【名】人", text(row, R.id.meaning));
		// On page 1 the previous button shows its disabled image, pre_d, and next shows its
		// enabled one.
		assertEquals(R.drawable.pre_d, image(activity.getWindow().getDecorView(), R.id.btnPrePage));
		assertEquals(R.drawable.next, image(activity.getWindow().getDecorView(), R.id.btnNextPage));
	}

	@Test
	public void nextAndPreviousButtonsAndSwipesTurnThePage() throws Exception {
		WordActivity activity = openUnit(1);
		ListView list = Screens.waitForList(activity, null);
		View page = activity.getWindow().getDecorView();

		activity.findViewById(R.id.btnNextPage).performClick();
		// Passing the current adapter waits until the next page's adapter replaces it.
		list = Screens.waitForList(activity, list.getAdapter());
		assertEquals("2/2", text(page, R.id.page));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(R.drawable.next_d, image(page, R.id.btnNextPage));
		assertEquals(R.drawable.pre, image(page, R.id.btnPrePage));

		// Dragging from x 50 to 250 goes back to page 1; from 250 to 50 goes forward again.
		swipe(list, 50, 250);
		list = Screens.waitForList(activity, list.getAdapter());
		assertEquals("1/2", text(page, R.id.page));

		swipe(list, 250, 50);
		Screens.waitForList(activity, list.getAdapter());
		assertEquals("2/2", text(page, R.id.page));
	}

	private static void swipe(View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		// Down and up 100 ms apart at the same y, with no move events in between.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 50, 0));
	}

	@Test
	public void aPageSizeThatDividesTheUnitGivesNoExtraPage() throws Exception {
		// 12 words at 6 a page is exactly 2 pages; an even division must not add an empty third
		// page.
		SettingActivity.setPageSize(unitActivity, 6);
		WordActivity activity = openUnit(1);
		Screens.waitForList(activity, null);
		assertEquals("1/2", text(activity.getWindow().getDecorView(), R.id.page));
	}

	@Test
	public void anEmptyFavouritesListSaysSoAndOffersNoClean() {
		// Unit -1 is the favourites list, which is empty on a fresh database.
		WordActivity activity = openUnit(-1);

		TextView info = (TextView) activity.findViewById(R.id.txInfo);
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals(activity.getString(R.string.msg_no_word), info.getText().toString());
		assertEquals(R.drawable.next_d, image(activity.getWindow().getDecorView(), R.id.btnNextPage));

		activity.findViewById(R.id.btnCleanFavorite).performClick();
		// With no favourites, the clean button opens no confirmation.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theStarAddsAWordToFavouritesWhichCanBeRemovedAndCleaned() throws Exception {
		WordActivity activity = openUnit(1);
		ListView list = Screens.waitForList(activity, null);
		DaoAdapter dao = DaoAdapter.getInstance(activity);

		// Row 2 is tapped twice, marking then unmarking it, so rows 0 and 1 end up as the 2
		// favourites.
		for (int position : new int[] {0, 1, 2, 2}) {
			Screens.row(list, position).findViewById(R.id.addFavoritesBtn).performClick();
			// With null, this waits only for an adapter to exist, which in effect lets the main
			// looper handle the update.
			Screens.waitForList(activity, null);
		}
		assertEquals(2, dao.getFavoriteWordCount());
		assertEquals(R.drawable.favorite, image(Screens.row(list, 0), R.id.addFavoritesBtn));
		assertEquals(R.drawable.favorite_add, image(Screens.row(list, 2), R.id.addFavoritesBtn));

		// The favourites button finishes this screen and starts a new WordActivity showing
		// favourites.
		activity.findViewById(R.id.btnFavorite).performClick();
		assertTrue(activity.isFinishing());
		WordActivity favourites = Screens.follow(activity, WordActivity.class);
		list = Screens.waitForList(favourites, null);
		assertEquals(favourites.getString(R.string.favorites),
				text(favourites.getWindow().getDecorView(), R.id.txTitle));
		assertEquals(View.GONE, favourites.findViewById(R.id.btnFavorite).getVisibility());
		// In the favourites list the star shows the remove image.
		assertEquals(R.drawable.favorite_remove, image(Screens.row(list, 0), R.id.addFavoritesBtn));

		Screens.row(list, 0).findViewById(R.id.addFavoritesBtn).performClick();
		// Removing a favourite drops its row at once, 2 rows to 1, with no wait for a reload.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, dao.getFavoriteWordCount());

		favourites.findViewById(R.id.btnCleanFavorite).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(favourites.getString(R.string.msg_clean_favorites), shadowOf(dialog).getMessage().toString());
		// Keeps the current adapter so the wait below can tell when the list has been rebuilt
		// after cleaning.
		Object cleaned = list.getAdapter();
		Screens.clickYes(dialog);
		list = Screens.waitForList(favourites, cleaned);
		assertEquals(0, dao.getFavoriteWordCount());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(favourites.getString(R.string.msg_no_word),
				text(favourites.getWindow().getDecorView(), R.id.txInfo));
	}

	@Test
	public void theSpeakButtonPlaysTheWordsSoundAndIsHiddenWithoutOneEvenInARecycledRow() throws Exception {
		// Every media source reports a 400 ms duration and no preparation delay, so the shadow
		// player can start playback at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		WordActivity activity = openUnit(1);
		ListView list = Screens.waitForList(activity, null);

		// Row 1's word has no sound, so its button is gone; row 0's has one.
		assertEquals(View.GONE, Screens.row(list, 1).findViewById(R.id.speakBtn).getVisibility());
		View speak = Screens.row(list, 0).findViewById(R.id.speakBtn);
		assertEquals(View.VISIBLE, speak.getVisibility());
		speak.performClick();
		assertTrue(activity.mMediaPlayer.isPlaying());

		// Builds a row for position 1, whose speak button is hidden, then reuses that view for
		// position 0. The adapter must make the button visible again rather than keep the recycled
		// state.
		View recycled = list.getAdapter().getView(1, null, list);
		list.getAdapter().getView(0, recycled, list);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.speakBtn).getVisibility());
	}

	@Test
	public void sharingALongPressedRowSendsItsWordAndMeaning() throws Exception {
		WordActivity activity = openUnit(1);
		ListView list = Screens.waitForList(activity, null);

		// A long press on row 1 opens its context menu; the first item shares the word.
		list.showContextMenuForChild(Screens.row(list, 1));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(0);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps an ACTION_SEND intent whose subject is the word and whose text
		// contains its meaning.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("학생", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("学生"));
	}

	@Test
	public void theOptionsMenuChangesMeaningsTextSizeBackgroundAndScreen() throws Exception {
		WordActivity activity = openUnit(1);
		ListView list = Screens.waitForList(activity, null);
		Menu menu = Screens.optionsMenu(activity);
		assertEquals(activity.getString(R.string.hide_meaning), menu.findItem(R.id.showMeaning).getTitle());

		// Hides meanings, enlarges the text and sets a dark blue background in turn; the list is
		// then rebuilt.
		menu.performIdentifierAction(R.id.showMeaning, 0);
		menu.performIdentifierAction(R.id.bigSize, 0);
		menu.performIdentifierAction(R.id.darkblue, 0);
		list = Screens.waitForList(activity, null);
		TextView meaning = (TextView) Screens.row(list, 0).findViewById(R.id.meaning);
		// Hidden meanings keep their space (INVISIBLE, not GONE), and the menu item now offers to
		// show them.
		assertEquals(View.INVISIBLE, meaning.getVisibility());
		assertEquals(activity.getString(R.string.show_meaning), menu.findItem(R.id.showMeaning).getTitle());
		// The big size gives the word 22 pixels of text.
		assertEquals(22f, ((TextView) Screens.row(list, 0).findViewById(R.id.word)).getTextSize(), 0.01f);
		assertEquals(Color.parseColor("#425072"), ((ColorDrawable) list.getBackground()).getColor());

		menu.performIdentifierAction(R.id.fullScreen, 0);
		// Full screen from the menu sets the window flag at once and relabels the item.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(activity.getString(R.string.exit_full_screen), menu.findItem(R.id.fullScreen).getTitle());
		menu.performIdentifierAction(R.id.landscape, 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		// Landscape is stored as screen mode 0, the same value the settings screen uses.
		assertEquals(0, SettingActivity.getScreenMode(activity));

		menu.performIdentifierAction(R.id.exit, 0);
		assertEquals(activity.getString(R.string.msg_confirm_quit),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
