/*
 * Shows the words of one unit, or the favourites list when the unit number equals
 * CATEGORY_FAVORITES, one page at a time in a ListView. onCreate works out the page count from the
 * DAO word count and the configured page size. onStart and every page turn then start a
 * DataUpdateThread, which reads one page off the UI thread and posts it to MyHandler. MyHandler
 * rebuilds the adapter, records the new page number and refreshes the page label and arrow icons.
 * Swipes on the list and the toolbar arrows both lead to showPreviousPage and showNextPage, and
 * onPause saves the unit, page and page size as reading progress.
 */
package com.ixsanor.word.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsanor.word.R;
import com.ixsanor.word.bean.WordBean;
import com.ixsanor.word.dao.DaoAdapter;
import com.ixsanor.word.util.AppUtil;
import com.ixsanor.word.util.Constants;
import com.ixsanor.word.util.WordUtil;

import java.util.HashMap;
import java.util.List;

public class WordActivity extends BaseActivity {
	private static final String TAG = "WordActivity";

	/**
	 * Taken from the unit_no extra, with 1 as the default; the value CATEGORY_FAVORITES switches
	 * the screen to the favourites list.
	 */
	private int classNo;
	/**
	 * One-based number of the page on screen; 0 from the intent means start at the first page, and
	 * later it is changed only by MyHandler once a page has arrived.
	 */
	private int currentPageNo;
	/**
	 * Remainder of word count divided by page size; 0 means the last page is full.
	 */
	private int lastPageCount;
	/**
	 * Total page count; it stays 0 for an empty unit, and onStart then loads nothing.
	 */
	private int pageNum;
	private ListView wordLV;
	private TextView txInfo;
	private TextView pageTV;
	/**
	 * Rows of the page now shown; null until the first page arrives, and indexed by list position
	 * when sharing.
	 */
	private List<HashMap<String, Object>> wordListData;
	public MyHandler myHandler;
	/**
	 * X position recorded on ACTION_DOWN, compared with the ACTION_UP position to detect a swipe.
	 */
	protected float startX;
	protected boolean isTouch;
	private DaoAdapter daoAdapter;
	private ImageButton btnPre;
	private ImageButton btnNext;
	private ImageButton btnFavorite;
	private LinearLayout layBottomToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		setContentView(R.layout.word);

		Intent intent = getIntent(); // 获取intent对象

		// 单元号，-1 表示收藏夹
		this.classNo = intent.getIntExtra("unit_no", 1);
		TextView txTitle = (TextView) findViewById(R.id.txTitle);

		if (classNo == Constants.CATEGORY_FAVORITES) {
			txTitle.setText(R.string.favorites);
		} else {
			// 显示当前正在学习的单元
			String sUnit = String.format(getString(R.string.unit), classNo);
			txTitle.setText(sUnit);
		}

		// A nonzero value skips the first-page setup below and is loaded as given by onStart.
		this.currentPageNo = intent.getIntExtra("current_page_no", 0);
		ImageButton backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setImageResource(R.drawable.back);
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 返回
				finish();
			}
		});
		pageTV = (TextView) findViewById(R.id.page);

		// 设置显示信息
		txInfo = (TextView) findViewById(R.id.txInfo);

		// Must run before the empty-unit branch below, because it assigns btnPre and btnNext,
		// which that branch uses.
		getBottomToolBar();// 获得底部工具栏

		// 获得LisView
		wordLV = (ListView) findViewById(R.id.wordLV);

		// 注册上下文菜单
		registerForContextMenu(wordLV);

		// 绑定滑动事件
		wordLV.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// 设置已触发滑动事件
				isTouch = true;

				// A swipe is a horizontal move of more than 150 px between down and up, for
				// example down at x=400 and up at x=200 gives 200, which opens the next page;
				// vertical movement is ignored.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					float endX = event.getX();
					if (startX - endX > 150) {
						showNextPage();
					} else if (endX - startX > 150) {

						showPreviousPage();
					} else {
						// 取消触发滑动
						isTouch = false;
					}
					break;

				}
				// Returning false leaves the event to the ListView, so scrolling and the
				// long-press context menu still work.
				return false;
			}

		});

		myHandler = new MyHandler();

		// 获取DaoAdapter实例
		daoAdapter = DaoAdapter.getInstance(this);

		// 计算单元单词数和页数
		int wordCount = daoAdapter.getWordCount(classNo);
		// Example: 45 words with page size 20 give a remainder of 5 and 3 pages; 40 words give
		// remainder 0 and 2 pages; 0 words give 0 pages.
		lastPageCount = wordCount % SettingActivity.getPageSize(this);
		pageNum = lastPageCount == 0 ? (wordCount / SettingActivity
				.getPageSize(this)) : (wordCount / SettingActivity
				.getPageSize(this)) + 1;

		// With no pages the empty message is shown, both arrows are dimmed and currentPageNo stays
		// 0.
		if (currentPageNo == 0) {// 重新进入，显示第一页
			if (pageNum >= 1) {
				txInfo.setVisibility(View.GONE);
				pageTV.setText("1" + "/" + pageNum);
				currentPageNo = 1;
			} else {
				txInfo.setVisibility(View.VISIBLE);
				txInfo.setText(R.string.msg_no_word);
				btnPre.setImageResource(R.drawable.pre_d);
				btnNext.setImageResource(R.drawable.next_d);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The current page is reloaded on every start, so returning to this screen refreshes the
		// list; nothing is loaded when there are no pages.
		if (pageNum >= 1) {
			DataUpdateThread dataUpdateThread = new DataUpdateThread(classNo,
					currentPageNo);
			new Thread(dataUpdateThread).start();
		}

		// 应用配置
		AppUtil.applyConfig(this);

		// 单词列表背景颜色
		setBgColor();

	}

	// 上下文菜单
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The word menu is added only for the word list.
		if (v.getId() == R.id.wordLV) {
			// 填充单词上下文菜单
			this.getMenuInflater().inflate(R.menu.context_menu, menu);
		}

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	// 上下文菜单项点击事件
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// 获取AdapterContextMenuInfo对象
		AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// 分享
		if (item.getItemId() == R.id.share) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// mInfo.position indexes wordListData directly, because the adapter is built from that
			// same list.
			String word = (String) wordListData.get(mInfo.position).get(
					"word");
			String meaning = (String) wordListData.get(mInfo.position).get(
					"meaning");
			intent.putExtra(Intent.EXTRA_SUBJECT, word);
			intent.putExtra(Intent.EXTRA_TEXT, meaning);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, "分享"));
		}
		return super.onContextItemSelected(item);
	}

	// 设置单词列表的背景颜色
	private void setBgColor() {
		this.wordLV
				.setBackgroundColor(Color.parseColor(SettingActivity
						.getBgColor(this)));
	}

	// 菜单项点击监听事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.showMeaning:
			// The setting is flipped and the menu title changed to offer the opposite action; when
			// a page is loaded the list gets a new adapter over the same rows.
			if (!SettingActivity.getShowMeaning(this)) {// 显示中文
				if (wordListData != null) {
					// 重新加载单词
					ListDetailAdapter mAdapt = new ListDetailAdapter(this,
							this.classNo, wordListData, mMediaPlayer);
					wordLV.setAdapter(mAdapt);
				}
				// 设置状态
				SettingActivity.setShowMeaning(this, true);
				item.setTitle(R.string.hide_meaning);
			} else {
				if (wordListData != null) {
					// 重新加载单词
					ListDetailAdapter mAdapt = new ListDetailAdapter(this,
							this.classNo, wordListData, mMediaPlayer);
					wordLV.setAdapter(mAdapt);
				}
				// 设置状态
				SettingActivity.setShowMeaning(this, false);
				item.setTitle(R.string.show_meaning);
			}
			break;
		case R.id.smallSize:
			// Each text-size choice is saved first, then the list gets a new adapter if a page is
			// loaded.
			SettingActivity.setTextSize(this, Constants.TEXT_SIZE_SMALL);
			// 重新加载单词
			if (wordListData != null) {
				// 重新加载单词
				ListDetailAdapter mAdapt = new ListDetailAdapter(this,
						this.classNo, wordListData, mMediaPlayer);
				wordLV.setAdapter(mAdapt);
			}
			break;
		case R.id.medSize:
			SettingActivity.setTextSize(this, Constants.TEXT_SIZE_MED);
			// 重新加载单词
			if (wordListData != null) {
				// 重新加载单词
				ListDetailAdapter mAdapt = new ListDetailAdapter(this,
						this.classNo, wordListData, mMediaPlayer);
				wordLV.setAdapter(mAdapt);
			}
			break;
		case R.id.bigSize:
			SettingActivity.setTextSize(this, Constants.TEXT_SIZE_BIG);
			// 重新加载单词
			if (wordListData != null) {
				// 重新加载单词
				ListDetailAdapter mAdapt = new ListDetailAdapter(this,
						this.classNo, wordListData, mMediaPlayer);
				wordLV.setAdapter(mAdapt);
			}
			break;
		case R.id.darkgray:
			// Each colour choice is saved, then setBgColor reads it back and applies it.
			SettingActivity.setBgColor(this, Constants.COLOR_DARKGRAY);
			setBgColor();
			break;
		case R.id.darkblue:
			SettingActivity.setBgColor(this, Constants.COLOR_DARKBLUE);
			setBgColor();
			break;
		case R.id.black:
			SettingActivity.setBgColor(this, Constants.COLOR_BLACK);
			setBgColor();
			break;
		case R.id.fullScreen:
			// Toggles full screen, saves the new state and switches the item's title and icon to
			// offer the reverse.
			if (SettingActivity.getFullScreen(this) == false) {
				AppUtil.setFullScreen(this);
				SettingActivity.setFullScreen(this, true);
				item.setTitle(R.string.exit_full_screen);
				item.setIcon(R.drawable.menu_exitfullscreen);
			} else {
				AppUtil.quitFullScreen(this);
				SettingActivity.setFullScreen(this, false);
				item.setTitle(R.string.full_screen);
				item.setIcon(R.drawable.menu_fullscreen);
			}
			break;
		case R.id.follow:
			// Each orientation choice is applied at once and saved as the screen mode.
			AppUtil.setScreenOrientation(WordActivity.this,
					ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			SettingActivity.setScreenMode(this,
					ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

			break;
		case R.id.landscape:
			AppUtil.setScreenOrientation(WordActivity.this,
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			SettingActivity.setScreenMode(this,
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case R.id.portrait:
			AppUtil.setScreenOrientation(WordActivity.this,
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			SettingActivity.setScreenMode(this,
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case R.id.exit:
			AppUtil.showConfirmExitDialog(this);
			break;
		default:
			break;
		}
		// Returns true for every item, including ids not listed above.
		return true;
	}

	// 显示上一页
	private void showPreviousPage() {
		// Only requests the page before the current one; currentPageNo changes only when the
		// result reaches MyHandler, so repeated taps before then request the same page again.
		if (currentPageNo > 1) {
			DataUpdateThread dataUpdateThread = new DataUpdateThread(classNo,
					currentPageNo - 1);
			new Thread(dataUpdateThread).start();
		}

	}

	// 显示下一页
	private void showNextPage() {
		// Only requests the next page while the current one is below pageNum.
		if (currentPageNo < pageNum) {
			DataUpdateThread dataUpdateThread = new DataUpdateThread(classNo,
					currentPageNo + 1);
			new Thread(dataUpdateThread).start();
		}

	}

	// 获取底部工具栏
	private void getBottomToolBar() {
		layBottomToolbar = (LinearLayout) findViewById(R.id.bottomToolbarLayout);
		// Alpha 150 out of 255 makes the toolbar background partly see-through.
		layBottomToolbar.getBackground().setAlpha(150);// 设置透明度

		// 上一页
		btnPre = (ImageButton) findViewById(R.id.btnPrePage);
		btnPre.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				showPreviousPage();
			}
		});

		// 下一页
		btnNext = (ImageButton) findViewById(R.id.btnNextPage);
		btnNext.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showNextPage();

			}
		});

		// 清空收藏
		ImageButton btnCleanFavorite = (ImageButton) findViewById(R.id.btnCleanFavorite);
		// The clear-favourites button is visible only in the favourites view.
		if (classNo != Constants.CATEGORY_FAVORITES) {
			btnCleanFavorite.setVisibility(View.GONE);
		}

		btnCleanFavorite.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 弹出确认删除提示框
				
				if(wordListData!=null){
					// The confirmation dialog appears only when the current page holds at least
					// one row.
					if(wordListData.size()>0){
						AlertDialog.Builder builder = new AlertDialog.Builder(
								WordActivity.this);
						builder.setIcon(R.drawable.question);
						builder.setMessage(R.string.msg_clean_favorites);
						builder.setTitle(R.string.app_name);
						builder.setPositiveButton(R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// After clearing, the screen is reset to page 1 of 1,
										// reloaded with what the DAO now returns, and the empty
										// message is shown.
										daoAdapter.cleanFavorites();
										currentPageNo = 1;
										pageNum = 1;
										DataUpdateThread dataUpdateThread = new DataUpdateThread(
												classNo, currentPageNo);
										new Thread(dataUpdateThread).start();
										txInfo.setVisibility(View.VISIBLE);
										txInfo.setText(R.string.msg_no_word);
									}
								});
						builder.setNegativeButton(R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.show();
					}
				}
			}
		});

		// 收藏按钮
		btnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
		// The favourites button is hidden inside the favourites view itself.
		if (classNo == Constants.CATEGORY_FAVORITES) {
			btnFavorite.setVisibility(View.GONE);
		}
		btnFavorite.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent();

				// The new screen gets no current_page_no extra, so it starts at page 1; this
				// screen is then finished.
				intent.setClass(WordActivity.this, WordActivity.class);

				intent.putExtra("unit_no", Constants.CATEGORY_FAVORITES);
				WordActivity.this.startActivity(intent);

				// 关闭当前Activity
				WordActivity.this.finish();
			}
		});

	}

	// 取页码数据的后台线程
	class DataUpdateThread implements Runnable {

		/**
		 * Unit and page are captured when the task is built, so the query uses the values of that
		 * moment.
		 */
		private int classNo;
		private int pageNo;

		public DataUpdateThread(int classNo, int pageNo) {
			this.classNo = classNo;
			this.pageNo = pageNo;
		}

		public void run() {

			Log.d(TAG, "Get the word of pageNo=" + pageNo);

			// 从数据库里取该页的单词
			int rowStart = (pageNo - 1) * SettingActivity.getPageSize(WordActivity.this);
			List<WordBean> wordList = daoAdapter.getWordBeanList(classNo,
					rowStart, SettingActivity.getPageSize(WordActivity.this));

			// 向主线程发送数据
			Message msg = myHandler.obtainMessage();
			// 1 is the only message code MyHandler acts on.
			msg.what = 1;
			msg.arg1 = pageNo;
			msg.obj = wordList;
			myHandler.sendMessage(msg);
		}

	}

	// 后台线程和主线程的通信类
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			if (msg.what == 1) {
				// The beans are turned into map rows, the form used by the adapter and by sharing.
				List<WordBean> wordList = (List<WordBean>) msg.obj;
				wordListData = WordUtil.makeWordListData(wordList);

				ListDetailAdapter adapter = new ListDetailAdapter(
						WordActivity.this, classNo, wordListData, mMediaPlayer);
				wordLV.setAdapter(adapter);

				// The page number is taken from the message, so the label always matches the data
				// just shown.
				currentPageNo = msg.arg1;
				pageTV.setText(currentPageNo + "/" + pageNum);
				// Dimmed arrows mark the ends of the range; with a single page both are dimmed.
				if (currentPageNo == 1) {
					btnPre.setImageResource(R.drawable.pre_d);
				} else {
					btnPre.setImageResource(R.drawable.pre);
				}
				if (currentPageNo == pageNum) {
					btnNext.setImageResource(R.drawable.next_d);
				} else {
					btnNext.setImageResource(R.drawable.next);
				}

			}

		}

	}

	@Override
	protected void onPause() {
		Log.d(TAG, "***********onPause************");

		int pageSize = SettingActivity.getPageSize(this);
		// Example: unit 3, page 2, page size 20 is saved as "3,2,20".
		String progress = classNo + "," + currentPageNo + "," + pageSize;
		Log.d(TAG, "***********progress = " + progress);
		SettingActivity.setProgress(this, progress);
		super.onPause();
	}

}
