/*
 * Declares the logging calls from error down to debug that concrete loggers implement; error can
 * also take the exception behind it.
 */
package com.ixsanor.word.log;

/**
 * log 基类
 *
 */
public abstract class BaseLogger {

	public abstract void error(String msg);

	public abstract void error(String msg, Exception e);

	public abstract void warn(String msg);

	public abstract void info(String msg);

	public abstract void debug(String msg);
}
