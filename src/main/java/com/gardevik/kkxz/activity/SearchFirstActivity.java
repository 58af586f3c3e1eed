/*
 * Search entry screen. The toolbar's search button or the keyboard's enter key sends the typed
 * text to jumpToResult, or the hint text when nothing is typed. jumpToResult moves the word to the
 * front of the stored history and opens SearchResultActivity with it in the "search" extra.
 * loadData registers a callback on the shared SearchService and requests hot words. The callback
 * fills up to eight hot-word views, and tapping one submits the word at the same index.
 */
package com.gardevik.kkxz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardevik.applcation.NormApplication;
import com.gardevik.common.BaseActivity;
import com.gardevik.kkxz.adapter.CurrentSearchAdapt;
import com.gardevik.kkxz.data.EventManager;
import com.gardevik.kkxz.model.user.UserDataManager;
import com.gardevik.kkxz.service.search.SearchService;
import com.gardevik.kkxz.view.SearchToolBar;
import com.gardevik.norm.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchFirstActivity extends BaseActivity implements View.OnClickListener {

	private ListView currentListView;
	private CurrentSearchAdapt adapt;
	/**
	 * History words loaded from UserDataManager. The adapter is built on this list, and
	 * jumpToResult reorders and saves it.
	 */
	private List<String> currentList = null;
	private List<TextView> wordTextViews = null;
	private TextView word1;
	private TextView word2;
	private TextView word3;
	private TextView word4;
	private TextView word5;
	private TextView word6;
	private TextView word7;
	private TextView word8;
	private SearchToolBar toolbar;
	private LinearLayout hotwords;
	private ProgressBar progressBar;
	/**
	 * Holds the words from the last non-empty hot-word callback. onClick indexes it by slot, so it
	 * stays null until that callback arrives.
	 */
	private List<String> hotwordlist = null;

	/**
	 * Binds the eight hot-word views to this activity's onClick and collects them in slot order.
	 * Index i in wordTextViews shows hot word i in the callback and maps to hotwordlist.get(i) in
	 * onClick.
	 */
	private void addWordViews() {
		word1 = (TextView) findViewById(R.id.hotword1);
		word1.setOnClickListener(this);
		word2 = (TextView) findViewById(R.id.hotword2);
		word2.setOnClickListener(this);
		word3 = (TextView) findViewById(R.id.hotword3);
		word3.setOnClickListener(this);
		word4 = (TextView) findViewById(R.id.hotword4);
		word4.setOnClickListener(this);
		word5 = (TextView) findViewById(R.id.hotword5);
		word5.setOnClickListener(this);
		word6 = (TextView) findViewById(R.id.hotword6);
		word6.setOnClickListener(this);
		word7 = (TextView) findViewById(R.id.hotword7);
		word7.setOnClickListener(this);
		word8 = (TextView) findViewById(R.id.hotword8);
		word8.setOnClickListener(this);
		wordTextViews = new ArrayList<TextView>() {
			{
				add(word1);
				add(word2);
				add(word3);
				add(word4);
				add(word5);
				add(word6);
				add(word7);
				add(word8);
			}
		};
	}

	@Override
	protected void initVariables() {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.firstsearch_layout);
        toolbar = (SearchToolBar) findViewById(R.id.toolbar);
		toolbar.setToolbar_rightButtonText("搜索");
		toolbar.setOnLeftButtonClickListener(new SearchToolBar.OnLeftButtonClickListener() {
            @Override
            public void onClick() {
                SearchFirstActivity.this.finish();
            }
        });

        toolbar.setOnRightButtonClickListener(new SearchToolBar.OnRightButtonClickListener() {
            @Override
            public void onClick() {
                // An empty box falls back to the hint, which loadData may have replaced with the
                // caller's "result" extra. The enter callback below applies the same rule.
                if(!toolbar.getSearchText().equals("")){
                    jumpToResult(toolbar.getSearchText());
                }else {
                    jumpToResult(toolbar.getSearchHintText());
                }

            }
        });
		toolbar.setEnterActionCallBack(new SearchToolBar.EnterActionCallBack(){

			@Override
			public void clickEnter(){
				if(!toolbar.getSearchText().equals("")){
					jumpToResult(toolbar.getSearchText());
				}else {
					jumpToResult(toolbar.getSearchHintText());
				}
			}
		});
        hotwords = (LinearLayout) findViewById(R.id.hotwords);
        progressBar = (ProgressBar) findViewById(R.id.search_progress);
        progressBar.setVisibility(View.INVISIBLE);
        currentList = UserDataManager.instance(NormApplication.getAppContext()).getHistoryWords();
		adapt = new CurrentSearchAdapt(SearchFirstActivity.this, currentList);
		currentListView = (ListView) findViewById(R.id.search_currentlist);
		currentListView.setAdapter(adapt);
		currentListView.refreshDrawableState();
		currentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

			}
		});
		addWordViews();
	}

	/**
	 * Ignores null, empty and the "please enter search content" prompt text, so a placeholder hint
	 * is never searched or saved.
	 */
	public void jumpToResult(String result) {
        if(result == null || result.equals("")||result.contains("请输入搜索内容")){
            return;
        }
        // The analytics event is sent only when EventManager maps the "搜索" key. Any exception from
        // it is swallowed, so tracking cannot stop the search.
        try{
            if (EventManager.event.containsKey("搜索")) {
                MobclickAgent.onEvent(this, EventManager.event.get("搜索"));
            }
        }catch (Exception e){

        }

        // Removes every existing copy before inserting at index 0, so each word appears once with
        // the newest first. History [a, b, c] searched with b becomes [b, a, c]; a new word d
        // gives [d, a, b, c].
        for (Iterator iterator = currentList.iterator(); iterator.hasNext();) {
            String string = (String) iterator.next();
            if (string.equals(result)) {
                iterator.remove();
            }
        }
        currentList.add(0, result);
        adapt.notifyDataSetChanged();
        // Saves the whole reordered list, then opens the results screen, which reads the word back
        // from the "search" extra.
        UserDataManager.instance(NormApplication.getAppContext()).saveHistoryWord(currentList);
        Intent intent = new Intent(SearchFirstActivity.this,
                SearchResultActivity.class);
        intent.putExtra("search", result);
        startActivity(intent);
	}

	@Override
	protected void loadData() {
        // Uses toolbar, which initViews creates, so this must run after initViews.
        Intent intent=getIntent();
        if(intent!=null){
            if(intent.getStringExtra("result")!=null&&!intent.getStringExtra("result").equals("")){
                toolbar.setSearchHintText(intent.getStringExtra("result"));
            }
        }
        // The listener is set on the SearchService singleton before the request is made.
        SearchService.getIns().setISearchService(new SearchService.ISearchService() {

            @Override
            public void getHotWord(List<String> Words) {
                progressBar.setVisibility(View.INVISIBLE);
                // Fills and shows only min(Words.size(), 8) slots: five words fill slots 1 to 5
                // and leave 6 to 8 untouched. A null or empty reply hides the whole hot-word
                // block.
                if (Words != null && Words.size() > 0) {
                    hotwordlist = Words;
                    for (int i = 0; i < Words.size() && i < wordTextViews.size(); i++) {
                        wordTextViews.get(i).setText(Words.get(i));
                        wordTextViews.get(i).setVisibility(View.VISIBLE);
                    }
                } else {
                    hotwords.setVisibility(View.GONE);
                }

            }
        });

        SearchService.getIns().getHotWordsList();
        // Made visible after the request is issued; the callback hides it again.
        progressBar.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		// Each hot-word id maps to the hotwordlist entry at the same slot index, 0 through 7.
		switch (v.getId()) {
		case R.id.hotword1:
			jumpToResult(hotwordlist.get(0));
			break;
		case R.id.hotword2:
			jumpToResult(hotwordlist.get(1));
			break;
		case R.id.hotword3:
			jumpToResult(hotwordlist.get(2));
			break;
		case R.id.hotword4:
			jumpToResult(hotwordlist.get(3));
			break;
		case R.id.hotword5:
			jumpToResult(hotwordlist.get(4));
			break;
		case R.id.hotword6:
			jumpToResult(hotwordlist.get(5));
			break;
		case R.id.hotword7:
			jumpToResult(hotwordlist.get(6));
			break;
		case R.id.hotword8:
			jumpToResult(hotwordlist.get(7));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
        // Hides the soft keyboard opened from the toolbar's search box when the screen leaves the
        // foreground.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
			imm.hideSoftInputFromWindow(toolbar.getWindowToken(), 0); // 强制隐藏键盘
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
