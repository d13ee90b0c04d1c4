/*
 * Shows the help layout without a title bar and fills its header with the app name and version
 * name from AppUtil. It reapplies the stored display settings each time the screen starts.
 */
package com.ixsanor.word.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.ixsanor.word.R;
import com.ixsanor.word.bean.AppInfoBean;
import com.ixsanor.word.util.AppUtil;

/**
 * 帮助
 *
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or the request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);

		// 应用名称和版本
		AppInfoBean appInfo = AppUtil.getAppInfo(this);
		TextView txAppInfo = (TextView) findViewById(R.id.txAppInfo);
		txAppInfo.setText(appInfo.appName + " " + appInfo.versionName);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only on create, so full-screen and orientation settings changed
		// elsewhere apply when the user comes back.
		AppUtil.applyConfig(this);
	}
}
