/*
 * Tests the DAO directly against the bundled database. It covers paging words in a unit by offset
 * and length, and marking, counting, paging and cleaning favourites through unit -1. It also
 * covers keyword search on meanings and the ordered unit list. setUp clears the singleton and
 * calls OpenDb before each test.
 */
package com.ixsanor.word.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixsanor.word.activity.Screens;
import com.ixsanor.word.bean.WordBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoAdapterTest {

	private DaoAdapter dao;

	@Before
	public void setUp() throws Exception {
		Screens.resetDao();
		dao = DaoAdapter.getInstance(RuntimeEnvironment.getApplication());
		dao.OpenDb();
	}

	private static List<Integer> ids(List<WordBean> words) {
		List<Integer> ids = new ArrayList<Integer>();
		for (WordBean word : words) {
			ids.add(word.getId());
		}
		return ids;
	}

	@Test
	public void pagesAreAnOffsetAndALengthWithinAUnit() {
		assertEquals(12, dao.getWordCount(1));
		// Unit 1 has 12 words, so offset 10 with length 10 returns only ids 11 and 12.
		assertEquals(Arrays.asList(11, 12), ids(dao.getWordBeanList(1, 10, 10)));
		// Unit 2 starts right after unit 1, at id 13.
		assertEquals(Arrays.asList(13, 14), ids(dao.getWordBeanList(2, 0, 2)));
		assertEquals("[名]", dao.getWordBeanList(1, 0, 1).get(0).getsCharacter());
	}

	@Test
	public void favouritesAreCountedPagedAndCleaned() {
		assertTrue(dao.updateWordToFavorites(3, 1));
		assertTrue(dao.updateWordToFavorites(20, 1));
		// An id with no row returns false instead of throwing.
		assertFalse(dao.updateWordToFavorites(999, 1));
		assertEquals(2, dao.getWordCount(-1));
		// Favourites come back in id order, 3 then 20; offset 1 skips 3.
		assertEquals(Arrays.asList(20), ids(dao.getWordBeanList(-1, 1, 10)));
		assertEquals(1, dao.getWordBeanList(-1, 1, 10).get(0).getIsFavorite());

		assertTrue(dao.cleanFavorites());
		assertEquals(0, dao.getFavoriteWordCount());
	}

	@Test
	public void searchMatchesAnyPartOfTheMeaning() {
		// A substring match: 学 anywhere in the meaning.
		assertEquals(Arrays.asList(2, 5), ids(dao.getWordBeanListByKey("学")));
		assertEquals(Arrays.asList(33), ids(dao.getWordBeanListByKey("眼睛")));
	}

	@Test
	public void unitsAreListedOnceInAscendingOrder() {
		List<Integer> units = dao.getClassList();
		assertEquals(13, units.size());
		for (int i = 0; i < units.size(); i++) {
			assertEquals(i + 1, (int) units.get(i));
		}
	}
}
