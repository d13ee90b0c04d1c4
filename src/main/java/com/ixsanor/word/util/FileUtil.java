/*
 * File helpers behind the database setup. checkFile reports whether a path names an existing
 * regular file. copyFile streams the bundled raw database resource to a target path and creates
 * its folder first.
 */
package com.ixsanor.word.util;

import android.content.Context;
import android.util.Log;

import com.ixsanor.word.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 工具类
 *
 */
public class FileUtil {
	
	/**
	 * 检查文件是否存在
	 * @param path
	 * @return
	 */
	public static boolean checkFile(String path){  
        File file = new File(path);  
        if (file.exists() && file.isFile())  
        {  
            return true;  
        }  
        return false;
    }
	
	/**
	 * dbPath is expected to lie inside dbDir; mkdir creates only the last folder level, so a
	 * missing parent makes it fail and an Exception is thrown.
	 */
	public static void copyFile(Context context, String dbPath, String dbDir) throws Exception{
		// 检查路径是否存在
		File dbPathDir = new File(dbDir);
		if (!dbPathDir.exists()){
			boolean bSuccess = dbPathDir.mkdir();
			if (!bSuccess){
				String error = "Can't make the dir:" + dbPathDir.getAbsolutePath();
				Log.e("DaoAdapter", error);
				throw new Exception(error);
			}
		}
		
		InputStream dbis = null;
        FileOutputStream fos = null;
        
        try{
            dbis = context.getResources().openRawResource(R.raw.korean_word);
            fos = new FileOutputStream(dbPath);    
                 
            byte[] buffer = new byte[8192];
            int count;
            // Copies 8 KB at a time until read returns -1 at the end of the resource.
            while ((count = dbis.read(buffer)) > 0)
            {
                fos.write(buffer, 0, count);
            }
        }catch(Exception e){
        	Log.e("DaoAdapter", e.getMessage());
        	// The failure is logged and then rethrown, so openDatabase's caller sees it.
        	throw e;
        }finally{
        	try {
				if (fos != null) fos.close();
				if (dbis != null) dbis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        	
        }
	}
	
}
