/*
 * Shared constants: setting keys and defaults, the negative pseudo category numbers that
 * DaoAdapter checks before using class_no, text colors as hex strings, and text sizes.
 */
package com.ixsanor.word.util;

/**
 * 常量类
 * 
 *
 */
public class Constants {
	
	public static final String COMMA_SEPERATOR = ",";
	
	public static final String SETTING = "setting";
	
	public static final String PAGE_SIZE = "page_size";
	
	public static final int DEFAULT_DB_VERSION = 1;
	
	public static final int DEFAULT_PAGE_SIZE = 10;
	
	//收藏单词分类
	public static final int CATEGORY_FAVORITES = -1;
	
	//搜索单词分类
	public static final int CATEGORY_SEARCH = -2;
	
	public static final String COLOR_BLACK = "#1c1e22";
	public static final String COLOR_DARKBLUE = "#425072";
	public static final String COLOR_DARKGRAY = "#515151";
	
	public static final int TEXT_SIZE_SMALL = 18;
	public static final int TEXT_SIZE_MED = 20;
	public static final int TEXT_SIZE_BIG = 22;
}
