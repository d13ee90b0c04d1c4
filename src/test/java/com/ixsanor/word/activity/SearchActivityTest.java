/*
 * Checks the search screen reached from the unit screen's search button. A keyword lists the words
 * whose meaning contains it, and an empty keyword only raises a toast. The options menu hides the
 * meaning switch and changes the background, and dark mode paints the background black.
 */
package com.ixsanor.word.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsanor.word.R;
import com.ixsanor.word.dao.DaoAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private SearchActivity activity;

	@Before
	public void setUp() throws Exception {
		Screens.resetDao();
		// Starting UnitActivity first puts the database in place, so the search has data to query.
		UnitActivity unitActivity = Screens.start(UnitActivity.class, null);
		unitActivity.findViewById(R.id.btnSearch).performClick();
		activity = Screens.follow(unitActivity, SearchActivity.class);
	}

	private int background() {
		return ((ColorDrawable) activity.findViewById(R.id.contentLayout).getBackground()).getColor();
	}

	@Test
	public void aKeywordFindsTheWordsWhoseMeaningHoldsIt() throws Exception {
		EditText keyword = (EditText) activity.findViewById(R.id.txtKeyWord);
		keyword.setText("学");
		activity.findViewById(R.id.btnSearch).performClick();
		ListView list = Screens.waitForList(activity, null);

		// Exactly two meanings contain 学; DaoAdapterTest finds the same two ids.
		assertEquals("共检索到：2条记录", ((TextView) activity.findViewById(R.id.tvCount)).getText().toString());
		assertEquals("학생", ((TextView) Screens.row(list, 0).findViewById(R.id.word)).getText().toString());
		assertEquals("학교", ((TextView) Screens.row(list, 1).findViewById(R.id.word)).getText().toString());
		// The first result has no sound, so its speak button is gone.
		assertEquals(View.GONE, Screens.row(list, 0).findViewById(R.id.speakBtn).getVisibility());
		// The star on a search row writes straight to the database: the favourite count goes from
		// 0 to 1.
		Screens.row(list, 1).findViewById(R.id.addFavoritesBtn).performClick();
		assertEquals(1, DaoAdapter.getInstance(activity).getFavoriteWordCount());

		activity.findViewById(R.id.btnClean).performClick();
		assertEquals("", keyword.getText().toString());
	}

	@Test
	public void anEmptyKeywordAsksForOne() {
		activity.findViewById(R.id.btnSearch).performClick();
		assertEquals(activity.getString(R.string.msg_input_keyword), ShadowToast.getTextOfLatestToast());
		// No adapter shows that no query ran.
		assertEquals(null, ((ListView) activity.findViewById(R.id.wordLV)).getAdapter());
	}

	@Test
	public void theOptionsMenuHasNoMeaningSwitchAndSetsTheBackground() {
		Menu menu = Screens.optionsMenu(activity);
		assertFalse(menu.findItem(R.id.showMeaning).isVisible());
		// The background before any menu choice matches getBgColor's default.
		assertEquals(Color.parseColor("#515151"), background());

		menu.performIdentifierAction(R.id.black, 0);
		assertEquals(Color.parseColor("#1c1e22"), background());
		menu.performIdentifierAction(R.id.portrait, 0);
		// Choosing portrait stores screen mode 1.
		assertEquals(1, SettingActivity.getScreenMode(activity));
	}

	@Test
	public void darkModePaintsTheSearchScreenBlack() {
		// The setting shows on a newly started screen, so a fresh instance is built after storing
		// it.
		SettingActivity.setDarkMode(activity, true);
		activity = Screens.start(SearchActivity.class, null);
		assertEquals(Color.BLACK, background());
	}
}
