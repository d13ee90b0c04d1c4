/*
 * Window and app helpers for activities. applyConfig reads the full-screen flag and screen mode
 * saved through SettingActivity and applies them through the window and orientation methods.
 * showConfirmExitDialog asks the user, then sends them to the home screen and ends the process.
 * getAppInfo reads the package's label and version.
 */
package com.ixsanor.word.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.WindowManager;

import com.ixsanor.word.R;
import com.ixsanor.word.activity.SettingActivity;
import com.ixsanor.word.bean.AppInfoBean;

/**
 * AppUtil
 * 
 *
 */
public class AppUtil {

	/**
	 * 应用配置
	 * 
	 * @param activity
	 */
	public static void applyConfig(Activity activity) {
		// 设置全屏
		if (SettingActivity.getFullScreen(activity)) {
			setFullScreen(activity);
		} else {
			quitFullScreen(activity);
		}

		// 设置横竖屏
		int screenMode = SettingActivity.getScreenMode(activity);
		setScreenOrientation(activity, screenMode);
	}

	/**
	 * 设置全屏
	 * 
	 * @param activity
	 */
	public static void setFullScreen(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 退出全屏
	 * 
	 * @param activity
	 */
	public static void quitFullScreen(Activity activity) {
		final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		// Clears only the full-screen bit and keeps the window's other flags as they were.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().setAttributes(attrs);
		// Also drops FLAG_LAYOUT_NO_LIMITS, so content is again laid out within the screen's
		// system areas.
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * 设置横竖屏
	 * 
	 * @param activity
	 * @param requestedOrientation 屏幕模式：-1 默认，0 横屏，1 竖屏
	 */
	public static void setScreenOrientation(Activity activity, int requestedOrientation) {
		int ro = 0;
		// Maps the stored mode to an ActivityInfo constant; any value other than 0 or 1, including
		// -1, lets the system choose.
		switch (requestedOrientation) {
			case -1:
				ro = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
				break;
			case 0:
				ro = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case 1:
				ro = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			default:
				ro = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
				break;
		}
		
        // Only requests an orientation when it differs from the activity's current request.
        if (activity.getRequestedOrientation() != ro) { 
            activity.setRequestedOrientation(ro); 
        } 
	}
	
	/**
	 * 确认退出应用
	 * @param activity
	 */
	public static void showConfirmExitDialog(final Activity activity){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.question);
		builder.setMessage(R.string.msg_confirm_quit);
		builder.setTitle(R.string.confirm);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				//模拟HOME键调出主页面，退出程序（after杀掉该app的进程）
				Intent it = new Intent(Intent.ACTION_MAIN);
				it.addCategory(Intent.CATEGORY_HOME);
				// The home intent moves the app out of view first; killProcess then ends this
				// process at once, so no activity teardown callbacks can be relied on.
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(it);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// 显示消息框
		builder.show();
	}
	
	/**
	 * 获取APP信息
	 * 
	 * @return AppInfoBean
	 */
	public static AppInfoBean getAppInfo(Activity activity){
		
		AppInfoBean appInfo = new AppInfoBean();		
		PackageManager pm = activity.getPackageManager();
		try {
		  PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
		  
		  appInfo.appName = pi.applicationInfo.loadLabel(pm).toString();
		  appInfo.packageName = pi.packageName;
		  appInfo.versionCode = pi.versionCode;
		  appInfo.versionName = pi.versionName;
		  
		} catch (PackageManager.NameNotFoundException e) {
			// On lookup failure the bean is returned with its default field values.
			Log.e("", e.getMessage());
		}

		return appInfo;
	}
}
