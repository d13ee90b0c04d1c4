/*
 * Plain holder for an app's name, package, version code and version name, as returned by
 * AppUtil.getAppInfo.
 */
package com.ixsanor.word.bean;

/**
 * APP信息
 *
 */
public class AppInfoBean {

	public String appName;

	public String packageName;

	public int versionCode;

	public String versionName;
}
