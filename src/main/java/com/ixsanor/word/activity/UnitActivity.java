/*
 * Shows the units as a paged grid of book icons, twelve per page. onCreate reads class numbers
 * through DaoAdapter and inflates one page per twelve units. Each page is kept in mListViews, and
 * MyPagerAdapter hands these pages to the ViewPager. Swiping changes currentViewNo, which redraws
 * the dot indicator in the top toolbar. Tapping a unit opens WordActivity with its "unit_no", and
 * a saved progress string can offer to resume at a unit and page. The back key asks before
 * quitting, and onDestroy closes the database only when onCreate opened it.
 */
package com.ixsanor.word.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.adsmogo.adview.AdsMogoLayout;
import com.ixsanor.word.R;
import com.ixsanor.word.dao.DaoAdapter;
import com.ixsanor.word.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Unit layout
 */
public class UnitActivity  extends Activity {
	
	private static final String TAG="UnitActivity";
	
	//Adapter for DB
    private DaoAdapter daoAdapter;
 
    /**
     * Static so other code can read the unit total through getUnitCount and setUnitCount; onCreate
     * sets it to the size of the class list.
     */
    private static int unitCount;
    
    private LinearLayout topToolbarLayout;
    
	private List<View> mListViews = new ArrayList<View>();
	/**
	 * Number of pages in the pager; currentViewNo is the selected page, whose dot makeTopToolBar
	 * draws red.
	 */
	private int viewCount;
	private int currentViewNo;
	private LayoutInflater mInflater;
	/**
	 * Units on the last page; zero means the last page is full rather than empty.
	 */
	private int lastUnitCount;
	private static final int UNIT_SIZE=12;
	private MyPagerAdapter myAdapter;
	private ViewPager myViewPager ;
	
	/**
	 * Set from the saved progress string and kept as fields because the dialog's yes listener
	 * reads them later.
	 */
	private Integer lastGroupId;
	private Integer lastPageNo;
	
	private List<Integer> classList; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.unit_main);
        
        ImageButton btnSearch = (ImageButton)findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UnitActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		}); 
        
        myViewPager = (ViewPager) findViewById(R.id.viewpagerLayout);
    	myAdapter = new MyPagerAdapter();
    	myViewPager.setAdapter(myAdapter);
    	// Keeps the dot indicator in step with swiping by recording the new page and rebuilding
    	// every dot.
    	myViewPager.setOnPageChangeListener(new OnPageChangeListener() {
    		@Override
    		public void onPageSelected(int position) {
    			currentViewNo=position;
    			makeTopToolBar(topToolbarLayout);
    		}
    		
    		@Override
    		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    		
    		@Override
    		public void onPageScrollStateChanged(int state) {}
    	});
        
    	getBottomToolBar(); 
    	
        // Build an instance of DAO and open connection
        daoAdapter = DaoAdapter.getInstance(this);
        try {
        	// On failure the toast is shown and the adapter is nulled so onDestroy skips CloseDb;
        	// the early return leaves the pager with no pages and shows no progress dialog.
        	daoAdapter.OpenDb();
        }
        catch(Exception e) {
        	String errMsg = getString(R.string.msg_db_fail);
        	Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
        	daoAdapter = null;
        	return;
        }
        
        // Get data from DB and build one page per UNIT_SIZE units
        classList = daoAdapter.getClassList();
        unitCount=classList.size();
        // Worked example: 30 units gives a remainder of 6 and 30/12+1 = 3 pages, while 24 units
        // gives a remainder of 0 and exactly 2 pages; 0 units gives 0 pages.
        lastUnitCount = unitCount%UNIT_SIZE;
        viewCount = lastUnitCount==0? unitCount/UNIT_SIZE: unitCount/UNIT_SIZE+1;
        Log.d(TAG, "View Count:"+viewCount+"; Last unit count:"+lastUnitCount);
		mInflater = getLayoutInflater();
		RelativeLayout layout = null;
        for(int i=0;i<viewCount; i++) {
            Log.d(TAG, "View NO:"+i);
            // Inflated with no parent because the pager attaches each page itself in
            // instantiateItem.
            layout = (RelativeLayout)mInflater.inflate(R.layout.unit, null);
            makeView(classList, i, layout);
            mListViews.add(layout);
        }
        
        myViewPager.setCurrentItem(0);
        currentViewNo=0;
		
		topToolbarLayout = (LinearLayout) findViewById(R.id.topToolbarLayout);
        makeTopToolBar(topToolbarLayout);
		
		showConfirmProgressDailog();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AppUtil.applyConfig(this);
	}
	
	private void makeTopToolBar(LinearLayout topToolBar){
		// Cleared first so each redraw replaces the dots instead of appending another set.
		topToolBar.removeAllViews();
		for(int i=0;i<viewCount; i++) {
			ImageView imageView=new ImageView(this);
			if(i==currentViewNo){
				imageView.setImageResource(R.drawable.point_red);
			}else{
				imageView.setImageResource(R.drawable.point_gray);
			}
			
			imageView.setBackgroundColor(Color.TRANSPARENT);//设置图片背景为透明色
			imageView.setPadding(10, 0, 0, 0);
			topToolBar.addView(imageView);
		}
	}
	
	private void makeView(List<Integer> classList, int viewNo, RelativeLayout layout){
	      //生成动态数组，并且转入数据
	      ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
	      
	      GridView unitGrid = (GridView) (layout.findViewById(R.id.unitGrid));
	      
	      // Computes the end index of this page's slice of classList. For 30 units, page 2 starts
	      // at 24 and ends at 24+6 = 30, and a full final page adds UNIT_SIZE because its
	      // remainder is 0.
	      int count = viewNo*UNIT_SIZE;
	      if(viewNo==viewCount-1){
	    	  count+= lastUnitCount==0?UNIT_SIZE:lastUnitCount;
	      }else{
	    	  count+= UNIT_SIZE;
	      }
	      
	      for(int i = viewNo*UNIT_SIZE; i < count; i++) {
	    		int classNo = classList.get(i);
	    		Log.d(TAG, "classNo:"+classNo);
	        HashMap<String, Object> map = new HashMap<String, Object>();
	        //添加图像
	        map.put("ItemImage", R.drawable.book);
	        //添加单元
	        String sUnit = String.format(getString(R.string.unit), classNo);
	        map.put("ItemText", sUnit);
	        map.put("unit_no", classNo);
	        lstImageItem.add(map);
	      }
	      
	      String[] ss = { "ItemImage","ItemText","unit_no"};
	      
	      // The target id 0 matches no view, so "unit_no" is not bound to the grid cell and
	      // travels in the row map only for the click handler.
	      int[] is= { R.id.ItemImage,R.id.ItemText,0 };
	      
	      //生成适配器
	      SimpleAdapter saImageItems = new SimpleAdapter(this,
	    	    lstImageItem,//数据来源
	    	    R.layout.unit_item,
	    	    ss,
	    	    is);
	      //绑定数据
	      unitGrid.setAdapter(saImageItems);
	      unitGrid.setOnItemClickListener(new OnItemClickListener()
	      {
	        //当AdapterView被单击(触摸屏或者键盘)，则返回的Item单击事件
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            // The grid's item is the HashMap built above, so the unit number comes back from
	            // its "unit_no" entry rather than from the grid position.
	            int unitNo = (Integer)((HashMap<String, Object>)parent.getItemAtPosition(position)).get("unit_no");
	            Intent intent = new Intent();
	            intent.putExtra("unit_no", unitNo);
	            intent.setClass(UnitActivity.this, WordActivity.class);
	    	    startActivity(intent);
	        }
	      });	
	}
 	
	/**
	 * Add Help button and Setting button to bottom tool bar
	 */
	private void getBottomToolBar() {
		LinearLayout layBottomToolbar = (LinearLayout)findViewById(R.id.bottomToolbarLayout);
		// Alpha 150 out of 255 makes the toolbar background partly see-through.
		layBottomToolbar.getBackground().setAlpha(150);
		
        // Setting Button
        ImageButton btnSetting = (ImageButton)findViewById(R.id.btnSetting);
        btnSetting.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(UnitActivity.this, SettingActivity.class);
		    	startActivity(intent);
			}
		});
        
        // Help Button
        ImageButton btnHelp = (ImageButton)findViewById(R.id.btnHelp);
        btnHelp.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UnitActivity.this, HelpActivity.class);
                startActivity(intent);
			}
		});	
	}

	// Capture the back-key's event and shows alert dialog
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn=false;
		// A repeat count of 0 reacts only to the first press of a held key; returning true
		// consumes the event so the activity does not close before the user confirms.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showConfirmExitDialog();
			rtn=true;
		}else{
			rtn = super.onKeyDown(keyCode, event);
		}
		return rtn;
	}

	// Define my Adapter for PageView
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position)); // 删除页卡
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size(); // 返回页卡的数量
		}

		@Override
		public Object instantiateItem(View container, int position) { // 这个方法用来实例化页卡
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
	
	private void showConfirmProgressDailog(){
		//获得保存的Unit No & Page No
		String progress = SettingActivity.getProgress(this);
		// The progress string holds group id, page number and the page size in use when it was
		// saved, in that order and separated by commas; an empty or short string means no dialog.
		if(progress==null||"".equals(progress)){
			return;
		}
		
		String[] arr = progress.split(",");
		if(arr==null || arr.length<3)
			return;
		lastGroupId = Integer.valueOf(arr[0]);
		lastPageNo = Integer.valueOf(arr[1]);
		/**
		 * If page size is changed, the PageNo will be reset to one;
		 * Because the total PageNo will be changed
		 */
		int lastPageSize = Integer.valueOf(arr[2]);
		// A negative group id or a page number below 1 counts as no saved progress.
		if(lastGroupId<0 || lastPageNo<1)
			return;
		int curPageSize = SettingActivity.getPageSize(this);
		// For example, page 5 saved with page size 20 no longer points at the same words when the
		// size is now 10, so the resume starts at page 1.
		if(lastPageSize!=curPageSize)
			lastPageNo=1;
		
		// Show the dialog to do confirm progress
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setIcon(R.drawable.question);
	    builder.setMessage(String.format(getString(R.string.msg_confirm_progress), lastGroupId, lastPageNo));
	    builder.setTitle(R.string.app_name);
	    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {   
	         public void onClick(DialogInterface dialog, int which) {
		        	Intent intent = new Intent();
		        	// WordActivity gets the unit and the page to resume at, using the same
		        	// "unit_no" key as a grid tap plus "current_page_no".
		        	intent.putExtra("unit_no", lastGroupId);
		        	intent.putExtra("current_page_no", lastPageNo); 
		    		intent.setClass(UnitActivity.this, WordActivity.class);
		    		startActivity(intent);
	         }   
	    });
	    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {   
	         public void onClick(DialogInterface dialog, int which) {
		         dialog.dismiss();
	         }   
	    });   
	    builder.show();
	}
	
	private void showConfirmExitDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(UnitActivity.this);
	    builder.setIcon(R.drawable.question);
	    builder.setMessage(R.string.msg_confirm_quit);
	    builder.setTitle(R.string.app_name);
	    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {   
	         public void onClick(DialogInterface dialog, int which) {
		         dialog.dismiss();   
		         finish(); 
		         // Killing the process after finish ends the whole application, not just this
		         // screen.
		         android.os.Process.killProcess(android.os.Process.myPid());
	         }   
	    });
	    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {   
	         public void onClick(DialogInterface dialog, int which) {
		         dialog.dismiss();
	         }   
	    });   
	    builder.show();
	}

	public static int getUnitCount() {
		return unitCount;
	}

	public static void setUnitCount(int unitCount) {
		UnitActivity.unitCount = unitCount;
	}

	@Override
	protected void onDestroy() {
		// The adapter is null if onCreate did not open the database, so the database is
		// closed only when it was opened.
		if(daoAdapter!=null){
			// Closed here because onCreate opened it.
			daoAdapter.CloseDb();
		}
		AdsMogoLayout.clear();
		super.onDestroy();
	}
	
}
