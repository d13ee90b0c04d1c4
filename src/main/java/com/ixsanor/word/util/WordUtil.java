/*
 * Turns WordBean rows into the key/value maps that a list adapter binds. Each map holds the id,
 * the word, an HTML meaning string, the favorite flag and the icon that matches it.
 */
package com.ixsanor.word.util;

import com.ixsanor.word.R;
import com.ixsanor.word.bean.WordBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * word 工具类
 *
 */
public class WordUtil {
	public static List<HashMap<String, Object>> makeWordListData(List<WordBean> beanList){
		List<HashMap<String, Object>> wordListData = new ArrayList<HashMap<String, Object>>();
		
		for (WordBean wordBean : beanList)
		{
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("id",wordBean.getId());
			
			String word = wordBean.getWord();
			item.put("word", word);
			
			String characterMsg = "";
			// Brackets become full-width 【】, so a note such as [noun] shows as 【noun】 in light
			// blue before the orange meaning; an empty part adds nothing.
			if (wordBean.getsCharacter() != null && !"".equals(wordBean.getsCharacter())){
				String preStr = "<font color='#a8c9e8'>";
				characterMsg = preStr + wordBean.getsCharacter() + "</font>";
				characterMsg = characterMsg.replace("[", "【").replace("]", "】");
			}
			
			String meanging = wordBean.getChinese();
			String meanMsg = "";
			if (meanging != null && !"".equals(meanging)){
				String preStr = "<font color='#CD8500'>";
				meanMsg = preStr + meanging + "</font>";
			} 
			
			item.put("meaning", characterMsg + meanMsg);
			
			item.put("isFavorite", wordBean.getIsFavorite());
			// Only a flag of 0 shows the add icon; any other value counts as a favorite.
			if (wordBean.getIsFavorite() == 0){
				item.put("img", R.drawable.favorite_add);
			}else{
				item.put("img", R.drawable.favorite);
			}
			
			wordListData.add(item);
		}
		
		return wordListData;
	}
}
