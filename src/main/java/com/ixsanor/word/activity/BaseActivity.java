/*
 * Gives the word-list and search screens one shared MediaPlayer, created in onCreate and released
 * in onDestroy. It also builds the options menu, whose titles follow the stored settings;
 * subclasses handle the item clicks.
 */
package com.ixsanor.word.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.ixsanor.word.R;

/**
 * 单词列表和搜索的基类：发音播放器和选项菜单
 *
 */
public class BaseActivity extends Activity {

	// 发音播放器，所有行共用
	protected MediaPlayer mMediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMediaPlayer = new MediaPlayer();
	}

	// 选项菜单，菜单项的点击由子类处理
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.option_menu, menu);
		// 显示/隐藏释义只有单词列表处理
		MenuItem showMeaning = menu.findItem(R.id.showMeaning);
		// Only WordActivity shows the meaning switch; SearchActivityTest asserts it is hidden on
		// the search screen.
		showMeaning.setVisible(this instanceof WordActivity);
		// When meanings are on, the item offers to hide them; otherwise the title from the menu
		// resource stays.
		if (SettingActivity.getShowMeaning(this)) {
			showMeaning.setTitle(R.string.hide_meaning);
		}
		if (SettingActivity.getFullScreen(this)) {
			MenuItem fullScreen = menu.findItem(R.id.fullScreen);
			fullScreen.setTitle(R.string.exit_full_screen);
			fullScreen.setIcon(R.drawable.menu_exitfullscreen);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// After release the player can no longer be used, so this comes before the superclass
		// teardown and nothing may touch mMediaPlayer afterwards.
		mMediaPlayer.release();
		super.onDestroy();
	}
}
