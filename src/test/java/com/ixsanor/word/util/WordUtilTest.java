/*
 * Checks how WordUtil.makeWordListData turns WordBean entries into list rows keyed by id, word,
 * meaning, img and isFavorite, with the meaning written as colored HTML font spans.
 */
package com.ixsanor.word.util;

import static org.junit.Assert.assertEquals;

import com.ixsanor.word.R;
import com.ixsanor.word.bean.WordBean;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class WordUtilTest {

	/**
	 * Only the word class, meaning and favorite flag vary, so every row shares id 7 and the same
	 * word.
	 */
	private static WordBean bean(String sCharacter, String chinese, int isFavorite) {
		WordBean bean = new WordBean();
		bean.setId(7);
		bean.setWord("책");
		bean.setsCharacter(sCharacter);
		bean.setChinese(chinese);
		bean.setIsFavorite(isFavorite);
		return bean;
	}

	@Test
	public void rowsStyleTheWordClassAndMeaningAndPickTheStarByFlag() {
		List<HashMap<String, Object>> rows = WordUtil.makeWordListData(Arrays.asList(
				bean("[名]", "书", 0), bean(null, "", 1), bean("", null, 2)));

		assertEquals(3, rows.size());
		assertEquals(7, rows.get(0).get("id"));
		assertEquals("책", rows.get(0).get("word"));
		// The square brackets of the word class come back as full-width brackets, and the class
		// and the meaning get separate colors.
		assertEquals("<font color='#a8c9e8'>【名】</font><font color='#CD8500'>书</font>", rows.get(0).get("meaning"));
		assertEquals(R.drawable.favorite_add, rows.get(0).get("img"));
		// A null word class with an empty meaning leaves the meaning empty, and flags 1 and 2 both
		// get the favorite drawable, so only 0 picks favorite_add.
		assertEquals("", rows.get(1).get("meaning"));
		assertEquals(R.drawable.favorite, rows.get(1).get("img"));
		assertEquals(R.drawable.favorite, rows.get(2).get("img"));
		assertEquals(2, rows.get(2).get("isFavorite"));
	}
}
