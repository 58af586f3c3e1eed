/*
 * Shows search results as four web-page tabs (combined, data, article, author) in an HtmlTabView.
 * The first word comes from the "search" extra set by SearchFirstActivity. loadData builds the tab
 * URLs from UiconfigService and adds the tab view, and a later toolbar search rebuilds the tabs
 * from the typed text. Web content calls back through the jumpto methods to open other screens or
 * switch tabs.
 */
package com.gardevik.kkxz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.gardevik.common.BaseActivity;
import com.gardevik.kkxz.JSInterface.NativeProxy;
import com.gardevik.kkxz.data.EventManager;
import com.gardevik.kkxz.model.ui.TabCategory;
import com.gardevik.kkxz.model.ui.UiconfigModel;
import com.gardevik.kkxz.service.UiconfigService;
import com.gardevik.kkxz.view.HtmlTabView;
import com.gardevik.kkxz.view.SearchToolBar;
import com.gardevik.norm.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity implements
		NativeProxy.INativeProxyCallback {
	private SearchToolBar toolbar;
	private LinearLayout pageView;
	private HtmlTabView htmlTabView;
	private String searchWord;
	private String[] titles = new String[] { "综合", "资料", "文章", "作者" };
    private String[] tips = new String[] { "0", "0", "0", "0" };
    private String searchUrl="";
    /**
     * Lets jumpto(String) start only one screen per foreground period; onResume sets it back to
     * true.
     */
    private boolean singleLogin=true;

	/**
	 * Tab 0 uses the main search URL, and the other three share searchUrl with a type parameter.
	 * For example, text abc gives searchUrl?type=article&q=abc for the article tab. jumptoTab
	 * relies on this tab order.
	 */
	private List<TabCategory> getUrlList(String text) {
        UiconfigModel model=UiconfigService.getInstance().getUiconfigModel();
        searchUrl=model.getSearchUrl();
		TabCategory category1 = new TabCategory("综合",model.getMainSearch()+"?q=" + text);
		TabCategory category2 = new TabCategory("资料", searchUrl+"?type=data&q=" + text);
		TabCategory category3 = new TabCategory("文章",
                searchUrl+"?type=article&q=" + text);
		TabCategory category4 = new TabCategory("作者", searchUrl+"?type=user&q=" + text);
		List<TabCategory> temp = new ArrayList<TabCategory>();
		temp.add(category1);
		temp.add(category2);
		temp.add(category3);
		temp.add(category4);
		return temp;
	}

	/**
	 * Needs the htmlTabView that loadData creates. It replaces the tabs with URLs for the current
	 * toolbar text, then hides the keyboard.
	 */
	private void search() {
        try{
            if (EventManager.event.containsKey("搜索")) {
                MobclickAgent.onEvent(this, EventManager.event.get("搜索"));
            }
        }catch (Exception e){

        }
        List<TabCategory> temp = getUrlList(toolbar.getSearchText());
		htmlTabView.updateView(temp);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
			imm.hideSoftInputFromWindow(toolbar.getWindowToken(), 0); // 强制隐藏键盘
		}
	}

	@Override
	protected void initVariables() {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.search_result_layout);
		toolbar = (SearchToolBar) findViewById(R.id.toolbar);
        toolbar.setToolbar_rightButtonText("搜索");
		toolbar.setOnLeftButtonClickListener(new SearchToolBar.OnLeftButtonClickListener() {

            @Override
            public void onClick() {
                SearchResultActivity.this.finish();
            }
        });
		toolbar.setOnRightButtonClickListener(new SearchToolBar.OnRightButtonClickListener() {
            @Override
            public void onClick() {
                // An empty box does nothing here, unlike the first search screen, which falls back
                // to the hint.
                if(!toolbar.getSearchText().equals("")){
                    search();
                }
            }
        });

		toolbar.setEnterActionCallBack(new SearchToolBar.EnterActionCallBack(){

			@Override
			public void clickEnter() {
				if(!toolbar.getSearchText().equals("")){
					search();
				}

			}
		});
        pageView = (LinearLayout) findViewById(R.id.pageView);
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.getStringExtra("search") != null) {
				searchWord = intent.getStringExtra("search");
				toolbar.setSearchText(searchWord);
			}
		}

	}

	@Override
	public void jumpto(String action) {
        // The "login" action is started for a result with request code 101. Other actions start
        // only when NativeProxy returns an intent.
        if(singleLogin) {
            Intent intent = NativeProxy.activityIntentFactory(
                    SearchResultActivity.this, action, null);
            if (action.equals("login")) {
                startActivityForResult(intent, 101);
            } else if (intent != null) {
                startActivity(intent);
            }
            singleLogin = false;
        }

	}

	@Override
	public void jumpto(String action, String uuid) {
		// For the "search" action the second argument is a tab type, not an id.
		if (action.equals("search")) {
			jumptoTab(uuid);
		} else {
			Intent next = NativeProxy.activityIntentFactory(
                    SearchResultActivity.this, action, uuid);
			if (next != null)
				startActivity(next);
		}
	}

	/**
	 * data, article and user select tabs 1 to 3; any other value selects the combined tab 0.
	 */
	public void jumptoTab(String search) {
		int index = 0;
		if (search.equals("data"))
			index = 1;
		if (search.equals("article"))
			index = 2;
		if (search.equals("user"))
			index = 3;
		htmlTabView.setCurrentIndex(index);

	}

	@Override
	protected void loadData() {
		// Caps the web view pool at 4, the number of tabs built below.
		getWebViewPool().setMaxLimit(4);
		List<TabCategory> temp = getUrlList(searchWord);
		if (temp != null) {
			htmlTabView = new HtmlTabView(this, this.getSupportFragmentManager(), temp);
			pageView.addView(htmlTabView);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
        // getUrlList overwrites the searchUrl set here before it builds any URL.
        singleLogin=true;
        UiconfigModel model=new UiconfigModel();
        searchUrl=model.getSearchUrl();
	}
}
