/*
 * Runs the main screen: a FragmentTabHost with four fragment tabs, a search bar that slides away
 * when closed, a popup listing search matches, a loading indicator and a banner ad. onCreate must
 * call initView, then initParam, then initListener, because tabs need mTabHost and inflater, and
 * tab listeners need the indicator views that addTab creates. The selected tab index lives in
 * mCurrentIndex, which the tab click listeners update. It is written to the "Main" preferences on
 * saving instance state and on the first back press, and loadState restores it once the tabs
 * exist. A search runs a SearchTask that filters the shared FileArrayList.allNormfile list off the
 * main thread and fills the popup's list when it finishes.
 */
package com.gardevik.norm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.ads.GAdsView;
import com.gardevik.common.util.ConnectivityMaster;
import com.gardevik.frame.activity.BaseActivity;
import com.gardevik.frame.adapter.FileAdapter;
import com.gardevik.frame.entity.NormFile;
import com.gardevik.norm.FileArrayList;
import com.gardevik.applcation.NormApplication;
import com.gardevik.norm.R;
import com.gardevik.norm.adapter.SearchCloudResultAdapter;
import com.gardevik.norm.adapter.WebSyncDataClassifyAdapter;
import com.gardevik.norm.controller.WebClassifyController;
import com.gardevik.norm.fragment.CloudDownFileFragment;
import com.gardevik.norm.fragment.DataClassifyFragment;
import com.gardevik.norm.fragment.RecentlyViewedFragment;
import com.gardevik.norm.fragment.SettingFragment;
import com.gardevik.norm.fragment.WebSyncFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/*
	主页面
*/

public class MainActivity extends BaseActivity implements
		DataClassifyFragment.OnContentUpdateListener,
		WebSyncDataClassifyAdapter.OnCloudUpdateListener,
		WebSyncDataClassifyAdapter.OnFromWebUpdateListener,
		SearchCloudResultAdapter.OnCloudSearchUpdateListener,
		WebSyncFragment.OnWebSyncListener,
		CloudDownFileFragment.OnCloudDownFileListener {
	private static final String TAG = MainActivity.class.getSimpleName();
	// 主框架
	RelativeLayout totally;

	// 搜索框
	RelativeLayout searchly;
	ImageView rebackBtnButton;
	ImageView back;
	
	/**
	 * Time of the last back press that showed the exit toast. It starts at zero, so the first
	 * press always counts as more than 2000 ms later.
	 */
	private long mExitTime;
	
	Button mRecentlyViewed;
	Button mDataClassify;
	Button mcloudDown;
	
	EditText mSearchText;
	ImageView searchBtn;
	ImageView gotoSearchBtn;
	
	TextView tv;
	TextView tvResult;
	//搜索结果相关的视图
	private ListView scContainer;
	private View mProgressContainer;
	private View mContentContainer;
	private ProgressBar pbLoading;
	private FileAdapter scAdapter;
	/**
	 * A new task is made on each search, since an AsyncTask instance may execute only once.
	 */
	private SearchTask scTask;
	
	//搜索结果悬浮视图
	private PopupWindow SearchResultPw;
	private View mToSearchPageView;
	LinearLayout tably;
	private FragmentTabHost mTabHost;
	
	private WebClassifyController wcC;
	//right top search bar
	RelativeLayout titleAll;
	RelativeLayout titlely;
	// 自己保存当前选中的tab索引
	private int mCurrentIndex = 0;
	LayoutInflater inflater;
	// these are used to save/restore the value of mCurrentIndex
	private static final String indexState = "index";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the application so closeApplication can reach it; onDestroy
		// removes it again.
		NormApplication.addActivity(this);
		setContentView(R.layout.main_view);
		initView();
		initParam();
		initListener();
		
		//加载广告
		initBannerAd();
	}



	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState();
	}



	

	@Override
	protected void initVariables() {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

	}

	@Override
	protected void loadData() {

	}

	
	private void initView() {
		// 加载进度显示
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);

		// 获得TabHost对象并初始化
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		inflater = LayoutInflater.from(this);

		tably = (LinearLayout) findViewById(R.id.tab);
		totally = (RelativeLayout) findViewById(R.id.total);
		// titleAll and searchly are found by the same id, R.id.search, so they are one view. The
		// popup drops down below it, and the close button slides it away.
		titleAll = (RelativeLayout) findViewById(R.id.search);
		titlely = (RelativeLayout) findViewById(R.id.titlely);
		searchly = (RelativeLayout) findViewById(R.id.search);
		rebackBtnButton = (ImageView) findViewById(R.id.reback);
		mSearchText = (EditText) findViewById(R.id.searchText);
		searchBtn = (ImageView) findViewById(R.id.searchbtn);
		searchBtn.setImageResource(R.drawable.btn_title_search);
		gotoSearchBtn = (ImageView) findViewById(R.id.gotoSearch);
		gotoSearchBtn.setImageResource(R.drawable.btn_title_search);
	}

	private void initParam() {
		// setup must run before addTab. Each tab's fragment is placed in R.id.realtabcontent and
		// can later be found by its tab tag.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.addTab(
				mTabHost.newTabSpec("tab1").setIndicator(
						getTabItemView(R.drawable.icon_recently,
								R.string.tab1_name)), RecentlyViewedFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(
				getTabItemView(R.drawable.icon_data, R.string.tab2_name)),
				DataClassifyFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator(
				getTabItemView(R.drawable.icon_downloading, R.string.tab3_name)),
				CloudDownFileFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator(
				getTabItemView(R.drawable.icon_setting, R.string.tab4_name)),
				SettingFragment.class, null);
		
        // Runs after all four tabs are added, so a saved index from 0 to 3 maps to an existing
        // tab.
        loadState();
	}

	private void initListener() {
		//搜索
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Showing the bar is instant; only hiding it is animated.
				MainActivity.this.searchly.setVisibility(View.VISIBLE);
				mSearchText.requestFocus();
				showKeyboard();
			}
		});
		gotoSearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is closed first so it does not cover the popup opened next.
				hideKeyboard();

				showSearchResultWindow();
			}
		});

		// 返回
		rebackBtnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				// 返回
				Animation animation = new TranslateAnimation(0, 0, 0,
						-searchly.getHeight());
				// The translation runs from 0 to minus the bar's height, so the bar slides up out
				// of sight in 100 ms. Visibility is changed only in onAnimationEnd, keeping the
				// bar drawn during the slide. INVISIBLE keeps its layout space.
				animation.setDuration(100);
				animation
						.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								searchly.setVisibility(View.INVISIBLE);
							}
						});
				searchly.startAnimation(animation);
			}
		});

		// 最近浏览
		
		mTabHost.getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// A custom click listener on a tab indicator replaces the default tab switching,
				// so each listener selects its tab itself. It also closes the search bar and sets
				// the search button for that tab.
				mTabHost.setCurrentTabByTag("tab1");
				searchly.setVisibility(View.INVISIBLE);
				searchBtn.setVisibility(View.GONE);
				mCurrentIndex = 0;
			}
		});

		// 资料分类
		mTabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//再次点击当前tab时，通过closedAllView()回到第一层目录
				if(mTabHost.getCurrentTabTag().equals("tab2")) {
					// FragmentTabHost adds each fragment under its tab tag, so the lookup uses
					// "tab2". It returns null if the fragment was never created.
					DataClassifyFragment dcFragment = (DataClassifyFragment) getSupportFragmentManager().findFragmentByTag("tab2");
					if(dcFragment != null) {
						dcFragment.closedAllView();
					}
				}else {
					mTabHost.setCurrentTabByTag("tab2");
				}
				searchly.setVisibility(View.INVISIBLE);
				searchBtn.setVisibility(View.GONE);
				mCurrentIndex = 1;
			}
		});

		// 云端下载
		mTabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Tapping the download tab while it is already selected cancels requestManager's
				// request, if one is set, instead of switching tabs.
				if(mTabHost.getCurrentTabTag().equals("tab3")) {
					SettingFragment fragment = (SettingFragment) getSupportFragmentManager().findFragmentByTag("tab4");
					if(requestManager != null) {
						requestManager.cancelRequest();
					}
				}else {
					mTabHost.setCurrentTabByTag("tab3");
				}
				searchly.setVisibility(View.INVISIBLE);
				// Of the four tabs, only the download tab leaves the search button visible.
				searchBtn.setVisibility(View.VISIBLE);
				mCurrentIndex = 2;
			}
		});
		
       
        // 设置
        mTabHost.getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {
    
        	@Override
       	 public void onClick(View view) {
       		 mTabHost.setCurrentTabByTag("tab4");
       		 searchly.setVisibility(View.INVISIBLE);
       		 searchBtn.setVisibility(View.GONE);
       		 mCurrentIndex = 3;
       	 }
        });
	}

	@Override
	protected void onDestroy() {
		NormApplication.removeActivity(this);
		super.onDestroy();
	}

	public void setBg(int x, int y, int z) {
		mRecentlyViewed.setBackgroundResource(x);
		mDataClassify.setBackgroundResource(y);
		mcloudDown.setBackgroundResource(z);
	}

	private View getTabItemView(int img_id, int text_id) {
		// Inflated with no parent; the tab host attaches it as the indicator. Its tab_tip image is
		// the badge that OnCloudDownFile toggles.
		View view = inflater.inflate(R.layout.tab_item_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.tab_image);
		TextView textView = (TextView) view.findViewById(R.id.tab_name);
		imageView.setImageResource(img_id);
		textView.setText(text_id);
		return view;
	}

	@Override
	public void onBackPressed() {
		
		// Double-press exit. With a first press at time t, mExitTime becomes t and a toast shows.
		// A press at t+1500 gives 1500, which is not over 2000, so the application closes. A press
		// at t+2500 shows the toast again and resets the timer. State is saved on the first press
		// because the closing path does not save.
		if((System.currentTimeMillis() - mExitTime) > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
			saveState();
		}else {
			NormApplication.getInstance().closeApplication();
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 2 with order 5; onOptionsItemSelected handles id 2.
		menu.add(0, 2, 5, "导入本地文件").setIcon(android.R.drawable.ic_menu_search);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			Intent i = new Intent();
			i.setClass(this, ChoosePDFActivity.class);
			startActivity(i);
			// Called right after startActivity so the custom slide animations replace the default
			// transition.
			overridePendingTransition(R.animator.in_from_right,
					R.animator.out_to_left);
			break;
		default:
			break;
		}
		return true;
	}

	protected void onResume()
	  {
	    super.onResume();
	    // The register in onResume pairs with the unregister in onPause, so connectivity changes
	    // are reported only while the screen is in front.
	    ConnectivityMaster.getInstance().register(this);
	    MobclickAgent.onPageStart(TAG);
	    MobclickAgent.onResume(this);
	  }

	  protected void onPause()
	  {
	    super.onPause();
	    ConnectivityMaster.getInstance().unregister(this);
	    MobclickAgent.onPageEnd(TAG);
	    MobclickAgent.onPause(this);
	  }

	  private void showKeyboard()
	  {
	    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    if (imm != null)
	      imm.showSoftInput(this.mSearchText, 0);
	  }

	  private void hideKeyboard()
	  {
	    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    if (imm != null)
	      imm.hideSoftInputFromWindow(this.mSearchText.getWindowToken(), 0);
	  }
	  
	  protected void showSearchResultWindow()
	  {
	    // The popup content is inflated once and reused. tvResult, scContainer and both containers
	    // must be assigned before execute, because onPreExecute runs at once on this thread and
	    // calls setContentShown.
	    if (this.mToSearchPageView == null)
	    {
	      this.mToSearchPageView = LayoutInflater.from(this).inflate(R.layout.search_result_container, null);
	      this.tvResult = ((TextView)this.mToSearchPageView.findViewById(R.id.result_data_tv));
	      this.scContainer = ((ListView)this.mToSearchPageView.findViewById(R.id.result_data_lv));
	      this.mProgressContainer = this.mToSearchPageView.findViewById(R.id.progress_container);
	      this.mContentContainer = this.mToSearchPageView.findViewById(R.id.content_container);
	    }
	    this.scTask = new SearchTask();
	    this.scTask.execute(new Integer[0]);

	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);

	    if (this.SearchResultPw == null)
	    {

	      // The height is replaced just below.
	      // focusable is true so the popup takes key events.
	      this.SearchResultPw = new PopupWindow(this.mToSearchPageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
	      // The height is screen height minus tab host height minus title bar height. For example,
	      // 1920 - 150 - 120 gives 1650 px. It is computed only when the popup is first created.
	      this.SearchResultPw.setHeight(dm.heightPixels - this.mTabHost.getHeight() - this.titlely.getHeight());

	      this.SearchResultPw.setOutsideTouchable(true);
	      this.SearchResultPw.setOnDismissListener(new PopupWindow.OnDismissListener()
	      {
	        public void onDismiss()
	        {

	        }
	      });
	      // A non-null background is set because older platform versions need one before outside
	      // touches or the back key dismiss a PopupWindow.
	      this.SearchResultPw.setBackgroundDrawable(new BitmapDrawable());
	    WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

	    }
	    int[] location = new int[2];
	    this.titleAll.getLocationOnScreen(location);
	    // The popup is anchored directly below the search bar with no offset. Because the
	    // PopupWindow is reused, later searches reopen the same window with new results.
	    this.SearchResultPw.showAsDropDown(this.titleAll, 0, 0);
	  }
	  
	  private void setContentShown(boolean shown)
	  {
	    // true clears any running fade and switches to the results at once. false fades the
	    // progress view in and the results out while a search runs.
	    if (shown)
	    {
	      this.mProgressContainer.clearAnimation();
	      this.mContentContainer.clearAnimation();

	    	  this.mProgressContainer.setVisibility(View.GONE);
	        this.mContentContainer.setVisibility(View.VISIBLE);
	      
	    }
	    else
	    {
	      this.mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
	      this.mContentContainer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out));

	        this.mProgressContainer.setVisibility(View.VISIBLE);
	        this.mContentContainer.setVisibility(View.GONE);
	 
	        
	    }
	  }

	@Override
	public void OnContentUpdated(int value) {
	}

	@Override
	public void OnDownloadUpdated(int value) {
		
	}
	
	@Override
	public void OnCloudDownFile(int count) {
		// Looks up the badge in the download tab's indicator (child 2). A count of 0 or below
		// hides it, for example 0 makes it INVISIBLE, while 3 makes it VISIBLE.
		ImageView iv = (ImageView) mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.tab_tip);
		if(count <= 0) {
			iv.setVisibility(View.INVISIBLE);
		}else {
			iv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void OnFromWebUpdated(int value) {
		
	}

	@Override
	public void OnSearchDownloadUpdated(int value) {
		
	}
	
	/**
	 * Holds its own match list, so each search starts with an empty list. onPreExecute and
	 * onPostExecute run on the main thread, and doInBackground runs on a worker thread.
	 */
	public class SearchTask extends AsyncTask<Integer, Integer, String> {
		// 存储搜索到的文件记录的集合
		List<NormFile> fc = new ArrayList<NormFile>();
		
		WebClassifyController wcC = new WebClassifyController();

	    @Override
	    protected void onPreExecute() {
	      super.onPreExecute();
	      MainActivity.this.setContentShown(false);
	    }

	    @Override
	    protected String doInBackground(Integer... params) {

	      // Matching is a case-sensitive substring test on the file name. Empty search text
	      // matches every file, since indexOf("") returns 0. If the shared list is null, fc stays
	      // empty and the result line shows 0 files. onPostExecute ignores the returned string.
	      if (FileArrayList.allNormfile != null)
	      {
	        String fileName = MainActivity.this.mSearchText.getText().toString();
	        for (NormFile nf : FileArrayList.allNormfile)
	          if (nf.getName().indexOf(fileName) >= 0) {
	            fc.add(nf);
	          }
	        return null;
	      }
	      return "";
	    }

	    @Override
	    protected void onPostExecute(String result) {
	      // A new adapter is built for every search and given the query text and the list view it
	      // fills.
	      MainActivity.this.scAdapter = new FileAdapter(fc, MainActivity.this);
	      MainActivity.this.scAdapter.setKeyword(MainActivity.this.mSearchText.getText().toString());
	      MainActivity.this.tvResult.setText("搜索结果：" + fc.size() + "个文件");
	      MainActivity.this.scContainer.setAdapter(MainActivity.this.scAdapter);
	      MainActivity.this.scAdapter.setListView(MainActivity.this.scContainer);

			MainActivity.this.setContentShown(true);

	    }

	    protected void onProgressUpdate(Integer[] values) {
	    }
	  }

	@Override
	public void OnWebSync(Boolean show) {
		// The flag is passed through unchanged. setLoadingShown hides pbLoading when given true
		// and shows it when given false.
		setLoadingShown(show);
	}
	
	private void setLoadingShown(boolean shown) {
		if(shown) {
			  // Each change fades the bar with the platform fade animations before its visibility
			  // is switched.
			  Animation outeAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			  pbLoading.startAnimation(outeAnim);
			  pbLoading.setVisibility(View.GONE);
		}else {
			  Animation inAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
			  pbLoading.startAnimation(inAnim);
			  pbLoading.setVisibility(View.VISIBLE);
		}
	}
	
	private void initBannerAd() {
		RelativeLayout adsLayout = (RelativeLayout) findViewById(R.id.adsView_rec);
	    // Places the banner ad inside the adsView_rec layout.
	    GAdsView.instance().createAdsView(this, adsLayout, "AD_SLOT_ID");
	    
	}
	
	public void saveState() {
		SharedPreferences sp = NormApplication.getInstance().getSharedPreferences("Main", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(indexState, this.mCurrentIndex);
		// commit writes the preferences synchronously, so the index is stored before the
		// application may close.
		ed.commit();
	}
	
	public void loadState() {
		SharedPreferences sp = NormApplication.getInstance().getSharedPreferences("Main", Context.MODE_PRIVATE);
		// Falls back to 0, the first tab, when no index has been saved.
		int index = sp.getInt(indexState, 0);
		mCurrentIndex = index;
		mTabHost.setCurrentTab(index);
	}
}
