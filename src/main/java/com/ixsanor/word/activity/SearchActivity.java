package com.ixsanor.word.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.word.R;
import com.ixsanor.word.bean.WordBean;
import com.ixsanor.word.dao.DaoAdapter;
import com.ixsanor.word.util.AppUtil;
import com.ixsanor.word.util.Constants;
import com.ixsanor.word.util.WordUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Search operation entrance
 * 
 */
public class SearchActivity extends BaseActivity {

    private static final String TAG = "SearchActivity";

    private List<HashMap<String, Object>> wordListData;

    private DaoAdapter daoAdapter;

    private ListView wordLV;
    private TextView tvCount;

    // Define the handle helper variables
    public MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature below must run before setContentView, which throws if it comes
        // later.
        super.onCreate(savedInstanceState);
        // Hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The entry activity
        setContentView(R.layout.search);
        // Search input keys
        final EditText txtKeyWord = (EditText) findViewById(R.id.txtKeyWord);
        // Search button
        ImageButton btnSearch = (ImageButton) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Only an empty keyword is rejected. A keyword made only of spaces is searched as
                // is.
                String keyWord = txtKeyWord.getText().toString();
                // Search keywords is empty
                if (keyWord == null || "".equals(keyWord)) {
                    Toast.makeText(SearchActivity.this,
                            R.string.msg_input_keyword, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The keyboard is closed before the search starts, so it does not cover the
                    // results.
                    txtKeyWord.clearFocus();
                    // Get the InputMethodManager object when input methods
                    // use the show and hide commands
                    InputMethodManager imm = (InputMethodManager)SearchActivity.this
                            .getSystemService(INPUT_METHOD_SERVICE);
                    // Input methods display control
                    imm.hideSoftInputFromWindow(txtKeyWord.getWindowToken(), 0);
                    // Search words in a background thread
                    DataUpdateThread m = new DataUpdateThread(keyWord);
                    // The query runs off the UI thread. Its results come back through myHandler,
                    // and views are updated only there.
                    new Thread(m).start();
                }
            }
        });
        // Button that clears the input key
        ImageButton btnClean = (ImageButton) findViewById(R.id.btnClean);
        btnClean.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Setting null leaves the field empty.
                txtKeyWord.setText(null);
            }
        });

        // Search results list
        wordLV = (ListView) findViewById(R.id.wordLV);
        // Search results displayed
        tvCount = (TextView) findViewById(R.id.tvCount);

        // The no-argument Handler binds to the thread that creates it, here the main thread, so
        // handleMessage may touch views.
        myHandler = new MyHandler();
        // Initialize the DAO object
        daoAdapter = DaoAdapter.getInstance(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set screen settings
        AppUtil.applyConfig(this);
        // To set the background
        setBgColor();
    }

    /**
     * To set the background
     */
    private void setBgColor() {
        // Outermost screen layout
        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
        // Dark mode overrides the stored background colour.
        if (SettingActivity.getDarkMode(this)) {
            contentLayout.setBackgroundColor(Color.BLACK);
        } else {
            // parseColor throws on a string it can't read. The values stored from this menu are
            // "#RRGGBB" strings.
            contentLayout.setBackgroundColor(Color
                    .parseColor(SettingActivity.getBgColor(this)));
        }
    }

    /**
     * Click action on the menu items
     * 
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.smallSize:
            // Small font size in 18
            SettingActivity.setTextSize(this, Constants.TEXT_SIZE_SMALL);
            // List has data, re list
            if (wordListData != null) {
                // A size change shows only once rows are rebound, hence the new adapter. Category
                // -2 is not -1, so rows show add or remove icons from their flag, not favorites
                // list behaviour.
                ListDetailAdapter adapter = new ListDetailAdapter(this,
                        Constants.CATEGORY_SEARCH, wordListData, mMediaPlayer);
                wordLV.setAdapter(adapter);
            }
            break;
        case R.id.medSize:
            // Font size set to 20
            SettingActivity.setTextSize(this, Constants.TEXT_SIZE_MED);
            if (wordListData != null) {
                ListDetailAdapter adapter = new ListDetailAdapter(this,
                        Constants.CATEGORY_SEARCH, wordListData, mMediaPlayer);
                wordLV.setAdapter(adapter);
            }
            break;
        case R.id.bigSize:
            // Font size of 22 large
            SettingActivity.setTextSize(this, Constants.TEXT_SIZE_BIG);
            if (wordListData != null) {
                ListDetailAdapter adapter = new ListDetailAdapter(this,
                        Constants.CATEGORY_SEARCH, wordListData, mMediaPlayer);
                wordLV.setAdapter(adapter);
            }
            break;
        case R.id.darkgray:
            // Background: dark grey
            SettingActivity.setBgColor(this, Constants.COLOR_DARKGRAY);
            setBgColor();
            break;
        case R.id.darkblue:
            // Background: dark blue ash
            SettingActivity.setBgColor(this, Constants.COLOR_DARKBLUE);
            setBgColor();
            break;
        case R.id.black:
            // Background: black
            SettingActivity.setBgColor(this, Constants.COLOR_BLACK);
            setBgColor();
            break;
        case R.id.fullScreen:
            // Full-screen switch
            if (SettingActivity.getFullScreen(this)) {
                //Quit full screen mode
                AppUtil.quitFullScreen(this);
                //Set the full screen mode status value
                SettingActivity.setFullScreen(this, false);
                //Set the menu items text
                item.setTitle(R.string.full_screen);
                //Set the menu items icon
                item.setIcon(R.drawable.menu_fullscreen);
            } else {
            	//Set the full screen mode
                AppUtil.setFullScreen(this);
                //Set the full screen mode status value
                SettingActivity.setFullScreen(this, true);
                //Set the menu items text
                item.setTitle(R.string.exit_full_screen);
                //Set the menu items icon
                item.setIcon(R.drawable.menu_exitfullscreen);
            }
            break;
        // Screen modes -1, 0 and 1 go with the follow, landscape and portrait items. Each is
        // applied now and stored for later starts.
        case R.id.follow:
        	//Set the screen orientation
        	AppUtil.setScreenOrientation(this, -1);
        	//Set the screen orientation value
            SettingActivity.setScreenMode(this, -1);
            break;
        case R.id.landscape:
        	AppUtil.setScreenOrientation(this, 0);
            SettingActivity.setScreenMode(this, 0);
            break;
        case R.id.portrait:
        	AppUtil.setScreenOrientation(this, 1);
            SettingActivity.setScreenMode(this, 1);
            break;
        case R.id.exit:
            // Display exit confirmation dialog
            AppUtil.showConfirmExitDialog(this);
            break;
        default:
            break;
        }
        // Returning true marks every item as handled, including ids not matched above.
        return true;
    }

    /**
     * Implements task classes Runnable interface, get search results
     */
    class DataUpdateThread implements Runnable {
        // Search keywords
        private String keyWord;

        public DataUpdateThread(String keyWord) {
            this.keyWord = keyWord;
        }

        /**
         * This runs on a worker thread and touches no views. The results are handed to the main
         * thread through the message.
         */
        @Override
        public void run() {
            // Query the words database based on keywords
            List<WordBean> wordList = daoAdapter.getWordBeanListByKey(keyWord);
            Log.d(TAG, "Result count:" + wordList.size());
            // Message handler
            Message msg = myHandler.obtainMessage();
            // When message handler to process the message, we can identify the
            // message type
            msg.what = 1;
            // Put the query results into the handler messages
            msg.obj = wordList;
            // This queues the result on the main thread's message queue.
            myHandler.sendMessage(msg);
        }
    }

    class MyHandler extends Handler {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled; other messages are ignored.
            if (msg.what == 1) {
                // Reset Adapter
                List<WordBean> wordList = (List) msg.obj;
                // The field is replaced, so the font size menu rebuilds the list from the latest
                // results.
                wordListData = WordUtil.makeWordListData(wordList);
                if (wordListData != null) {
                    // The label shows the number of rows built from the query results.
                    tvCount.setText("共检索到：" + wordListData.size() + "条记录");
                    ListDetailAdapter adapter = new ListDetailAdapter(
                            SearchActivity.this,
                            Constants.CATEGORY_SEARCH, wordListData, mMediaPlayer);
                    wordLV.setAdapter(adapter);
                } else {
                    // On null only the label changes; the previous adapter stays on the list.
                    tvCount.setText("共检索到0条记录");
                }
            }
        }
    }

}
