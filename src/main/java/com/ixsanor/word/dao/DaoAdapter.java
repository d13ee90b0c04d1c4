/*
 * Keeps one shared SQLite connection to a bundled word dictionary and runs the queries and updates
 * on its word table. getInstance hands out a single adapter, and OpenDb must run before any query,
 * because every query method reads the db field that openDatabase fills. openDatabase copies the
 * packaged database into a private dictionary folder when no file is there. It replaces the file
 * when the version in resources is higher than the one stored through SettingActivity, and then
 * opens it. Count and list methods send the favorites pseudo category to the is_favorite queries,
 * and list queries turn each row into a WordBean.
 */
package com.ixsanor.word.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixsanor.word.R;
import com.ixsanor.word.activity.SettingActivity;
import com.ixsanor.word.bean.WordBean;
import com.ixsanor.word.util.Constants;
import com.ixsanor.word.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Dao 适配器
 *
 */
public class DaoAdapter {
	
	private final static String TAG = "DaoAdapter";
	
	/**
	 * Folder name under the app's data directory, beside the files folder, that holds the copied
	 * database.
	 */
	private static final String DATABASE_PATH = "dictionary";
	
	private static final String DATABASE_FILENAME = "korean_word.db";
	
	/**
	 * Built lazily by getInstance; the Context from the first call is kept, and Contexts passed on
	 * later calls are ignored.
	 */
	private static DaoAdapter daoAdapter = null;
	
	private Context context = null;
	
	/**
	 * Null until OpenDb runs, so a query method called before it throws a NullPointerException.
	 */
	private SQLiteDatabase db = null;
	
	private String dbDir;
	
	private DaoAdapter(Context context){
		this.context = context;
		// db path: /data/data/com.ixsanor.word/dictionary/korean_word.db
		dbDir = context.getFilesDir().getParent() + File.separator + DATABASE_PATH;
	}
	
	/**
	 * Returns the same adapter for the rest of the process once it is built, so the first caller's
	 * Context fixes the database folder.
	 */
	public static DaoAdapter getInstance(Context context){
		if (daoAdapter == null){
			daoAdapter = new DaoAdapter(context);
		}
		return daoAdapter;
	}
	
	/**
	 * Chooses between a first copy, an upgrade copy and plain reuse, then opens
	 * dbDir/korean_word.db.
	 */
	private SQLiteDatabase openDatabase() throws Exception{
		
		String dbPath = dbDir + File.separator + DATABASE_FILENAME;
		File dbFile = new File(dbPath);      
        //判断文件是否存在，不存在则复制之 
		// APK中的数据库版本：R.string.db_version
		int apkDbVer = Integer.valueOf(context.getString(R.string.db_version));
        // A missing file means a first run, so the packaged copy is written and the resource
        // version is recorded right away; the next launch then takes the else branch.
        if (!FileUtil.checkFile(dbPath))  
        {
        	Log.d(TAG, "无数据库文件，首次拷贝.Copy database file begin...");
        	FileUtil.copyFile(context, dbPath, dbDir);
        	SettingActivity.setDBVersion(context, apkDbVer);
        	Log.d(TAG, "Copy database file end!");
        }else{
        	int sharedDbVer = Integer.valueOf(SettingActivity.getDBVersion(context));
        	// For example, with resources at 3 and a stored 2, the old file is renamed to back.db
        	// and a fresh copy replaces it; an equal or lower stored version leaves the file
        	// untouched.
        	if(apkDbVer > sharedDbVer){
        		// 备份旧数据库文件
        		File bakFile = new File(dbDir + File.separator + "back.db");
        		
        		// 重命名为备份
        		dbFile.renameTo(bakFile);
        		// 拷贝新的数据库
        		FileUtil.copyFile(context, dbPath, dbDir);
        		// 设置新版本
        		SettingActivity.setDBVersion(context, apkDbVer);
        	}
        }
        
        return SQLiteDatabase.openOrCreateDatabase(dbPath, null);
	}
	
	
	/**
	 * Must be called before any query; it may throw if the folder cannot be made or the copy
	 * fails.
	 */
	public void OpenDb() throws Exception{
		db = openDatabase();
	}
	
	
	/**
	 * Closes the shared connection; queries after this need OpenDb to be called again.
	 */
	public void CloseDb(){
		db.close();
	}
	
	/**
	 * 根据分类获取单词个数
	 * 
	 * @param classNo
	 * @return
	 * 
	 */
	public int getWordCount(int classNo){
		// Favorites (-1) are not a real class_no, so they are counted by the is_favorite flag
		// instead.
		if(classNo == Constants.CATEGORY_FAVORITES){
			return this.getFavoriteWordCount();
		}else{
			Cursor cursor = null;
			int count = 0;	
			
			StringBuffer sql = new StringBuffer();
			
			sql.append(" select count(*) from word ");
			sql.append(" where class_no = ? ");
			
			String[] selectionArgs = {String.valueOf(classNo)};
			cursor = db.rawQuery(sql.toString(), selectionArgs);
			if (cursor == null) return 0;
					
			// count(*) always yields one row, so the loop reads that single value.
			while (cursor.moveToNext())
			{
				count = cursor.getInt(0);
			}
	
			cursor.close();
			
			return count;
		}
	}
	
	/**
	 * 查询系统收藏的单词数量
	 * @return
	 */
	public int getFavoriteWordCount(){
		Cursor cursor = null;
		int count = 0;	
		
		StringBuffer sql = new StringBuffer();
		
		sql.append(" select count(*) from word ");
		sql.append(" where is_favorite = 1 ");
				
		cursor = db.rawQuery(sql.toString(), null);
		
		if (cursor == null) return 0;
		
		while (cursor.moveToNext())
		{
			count = cursor.getInt(0);
		}

		cursor.close();
		
		return count;
	}
	
	/**
	 * Clears the flag on every row; it returns false only when the table has no rows, because
	 * SQLite counts matched rows even when the value was already 0.
	 */
	public boolean cleanFavorites(){
		ContentValues values = new ContentValues();
		values.put("is_favorite", 0);
		
		return db.update("word", values, null, null) > 0;		
	}
	
	/**
	 * Writes isFavorite as given; false means no row has that id.
	 */
	public boolean updateWordToFavorites(int id, int isFavorite){
		ContentValues values = new ContentValues();
		values.put("is_favorite", isFavorite);
		
		String whereClause =  "id =?";
		String[] whereArgs = { String.valueOf(id) };
		
		return db.update("word", values, whereClause, whereArgs) > 0;
	}
	
	/**
	 * 获取分页单词数据
	 * 
	 * @param class_no 单词分类
	 * @param rowStart 起始行
	 * @param rowCount 行数
	 * 
	 * @return List
	 * 
	 */
	public List<WordBean> getWordBeanList(int class_no, int rowStart, int rowCount){
		
		Log.d(TAG, "getWordBeanList begin...");
		Log.d(TAG, "class_no:" + class_no + " rowStart" + rowStart + " rowCount" + rowCount);
		
		if(class_no == Constants.CATEGORY_FAVORITES){
			return this.getFavoriteWordBeanList(rowStart, rowCount);
		}else{
		
			List<WordBean> wordList = new ArrayList<WordBean>();
			Cursor cursor = null;
			
			StringBuffer sql = new StringBuffer();
			sql.append(" select id, word, scharacter,chinese, is_favorite from word ");
			sql.append(" where class_no = ? ");
			sql.append(" order by id ");
			// SQLite's "limit offset, count" form: rowStart 20 with rowCount 10 returns the 21st
			// to 30th words of that class in id order.
			sql.append(" limit ?, ?");
		
			String[] selectionArgs = {String.valueOf(class_no), String.valueOf(rowStart), String.valueOf(rowCount)};
			cursor = db.rawQuery(sql.toString(), selectionArgs);
			
			// This null return differs from the empty list that is returned when no rows match.
			if (cursor == null) return null;
					
			while (cursor.moveToNext())
			{
				WordBean wordBean = new WordBean();
				
				wordBean.setId(cursor.getInt(0));
				wordBean.setWord(cursor.getString(1));
				wordBean.setsCharacter(cursor.getString(2));
				wordBean.setChinese(cursor.getString(3));
				wordBean.setIsFavorite(cursor.getInt(4));
				
				wordList.add(wordBean);
			}
	
			cursor.close();
			
			Log.d(TAG, "getWordBeanList end!");
			
			return wordList;
		}
	}
	
	/**
	 * 按翻译关键字查询单词
	 * @param keyWord 翻译关键字
	 * @return List
	 */
	public List<WordBean> getWordBeanListByKey(String keyWord){
		Log.d(TAG, "getWordBeanListByKey begin...");
		Log.d(TAG, "keyWord:" + keyWord);
	
		List<WordBean> wordList = new ArrayList<WordBean>();
		Cursor cursor = null;
		
		StringBuffer sql = new StringBuffer();
		sql.append(" select id, word, scharacter,chinese, is_favorite from word ");
		sql.append(" where chinese like ? ");
		sql.append(" order by id ");
	
		// The keyword is wrapped in % for a substring match on the translation, so an empty
		// keyword matches every non-null translation, and % or _ in the keyword act as wildcards.
		String[] selectionArgs = {"%" + keyWord + "%"};
		cursor = db.rawQuery(sql.toString(), selectionArgs);
		
		if (cursor == null) return null;
				
		while (cursor.moveToNext())
		{
			WordBean wordBean = new WordBean();
			
			wordBean.setId(cursor.getInt(0));
			wordBean.setWord(cursor.getString(1));
			wordBean.setsCharacter(cursor.getString(2));
			wordBean.setChinese(cursor.getString(3));
			wordBean.setIsFavorite(cursor.getInt(4));
			
			wordList.add(wordBean);
		}

		cursor.close();
		
		Log.d(TAG, "getWordBeanListByKey end!");
		
		return wordList;
	}
	
	
	
	/**
	 *  获取分页收藏单词数据
	 *  
	 * @param rowStart
	 * @param rowCount
	 * @return
	 */
	public List<WordBean> getFavoriteWordBeanList(int rowStart, int rowCount){
			List<WordBean> wordList = new ArrayList<WordBean>();
			Cursor cursor = null;
			
			StringBuffer sql = new StringBuffer();
			sql.append(" select id, word, scharacter,chinese, is_favorite from word ");
			sql.append(" where is_favorite = 1 ");
			sql.append(" order by id ");
			// Uses the same offset/count paging, counted over favorite rows only.
			sql.append(" limit ?, ?");
		
			String[] selectionArgs = {String.valueOf(rowStart), String.valueOf(rowCount)};
			
			cursor = db.rawQuery(sql.toString(), selectionArgs);
			
			if (cursor == null) return null;
					
			while (cursor.moveToNext())
			{
				WordBean wordBean = new WordBean();
				
				wordBean.setId(cursor.getInt(0));
				wordBean.setWord(cursor.getString(1));
				wordBean.setsCharacter(cursor.getString(2));
				wordBean.setChinese(cursor.getString(3));
				wordBean.setIsFavorite(cursor.getInt(4));
				
				wordList.add(wordBean);
			}
	
			cursor.close();
			
			return wordList;
	}
	
	
	/**
	 * 返回单词分类列表
	 * @return
	 */
	public List<Integer> getClassList(){
		List<Integer> classList = new ArrayList<Integer>();
		Cursor cursor = null;
		
		StringBuffer sql = new StringBuffer();
		
		// Returns each class number once, in ascending order; an empty table gives an empty list
		// rather than null.
		sql.append(" select distinct class_no from word ");
		sql.append(" order by class_no");
				
		cursor = db.rawQuery(sql.toString(), null);
		
		if (cursor == null) return classList;
		
		while (cursor.moveToNext())
		{
			int classNo = cursor.getInt(0);
			classList.add(classNo);
		}

		cursor.close();
		
		return classList;
	}

}
