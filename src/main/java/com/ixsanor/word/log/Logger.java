/*
 * Sends messages to Android's Log at each level, tagging them with the full class name given at
 * construction; getLogger builds a new Logger on every call.
 */
package com.ixsanor.word.log;

import android.util.Log;

/**
 * log
 * 
 *
 */
public class Logger extends BaseLogger {
	
	private Class<?> mclass;
	
	/**
	 * Every message is tagged with the class's fully qualified name, e.g.
	 * com.ixsanor.word.dao.DaoAdapter.
	 */
	public Logger(Class<?> mclass){
		super();
		this.mclass = mclass;
	}
	
	public static Logger getLogger(Class<?> mclass){
		return new Logger(mclass);
	}
	
	@Override
	public void error(String msg) {
		Log.e(mclass.getName(), msg);
	}

	@Override
	public void error(String msg, Exception e) {
		Log.e(mclass.getName(), msg, e);
	}

	@Override
	public void warn(String msg) {
		Log.w(mclass.getName(), msg);
	}

	@Override
	public void info(String msg) {
		Log.i(mclass.getName(), msg);
	}

	@Override
	public void debug(String msg) {
		Log.d(mclass.getName(), msg);
	}

}
