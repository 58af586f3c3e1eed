/*
 * Provides the reader's search bar, which scans every page for a keyword in the background and
 * lists the matches in a full-screen popup. The search button starts a SearchTask that walks pages
 * from 0 to countPages()-1 and collects snippets for each page. As it goes, it hands snapshots to
 * SearchResultIndexAdapter and opens the popup once results exist. Picking an entry fetches that
 * page's match rectangles into SearchTaskResult, jumps to the page and returns to SETTING mode.
 * The mSkip flag is shared by the button, the popup's dismiss listener and mode changes, and stops
 * the popup from reopening after a dismissal until it is cleared.
 */
package com.gardevik.norm.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.gardevik.applcation.DensityHelper;
import com.gardevik.norm.AsyncTask;
import com.gardevik.norm.R;
import com.gardevik.norm.SearchTaskResult;
import com.gardevik.norm.ui.PDFContext.PDFMode;
import com.gardevik.util.StringUtil;

import java.util.ArrayList;

public class PDFReaderSearchBar extends PDFView {
	private EditText mSearchEt;
	private PopupWindow mSearchResultPw;
	private SearchResultIndexAdapter mSearchResulAdapter;
	private SearchTask mSearchTask;
	private ProgressBar mSearchProgess;
    /**
     * Set when the result popup is dismissed, so later progress updates of a running search do not
     * reopen it. A new search or entering SEARCH mode clears it.
     */
    private boolean mSkip = false;

	public PDFReaderSearchBar(Context context, PDFContext pdfContext) {
		super(context, pdfContext);
		initUi(context);
	}

	private void initUi(Context context) {
        LayoutInflater li = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout to this view, so contenview is this
        // view itself.
        View contenview =  li.inflate(R.layout.ui_pdfsearchbar, this);
        ImageView back = (ImageView)contenview.findViewById(R.id.btnReturn);
        mSearchEt = (EditText)contenview.findViewById(R.id.searchText);
        Button imgv_serch = (Button)contenview.findViewById(R.id.search_all);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPDFContext.setPageMode(PDFMode.SETTING);
            }
        });
        imgv_serch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh search lets the popup show again even if the user dismissed it before.
                mSkip = false;
                String keyword = mSearchEt.getText().toString();
                // An empty keyword starts no search, but the keyboard is closed either way.
                if(!StringUtil.isEmpty(keyword)) {
                    doSearch(keyword);
                }
                PDFUtils.closedKeyboard(getContext(), mSearchEt);
            }
        });
		mSearchResulAdapter = new SearchResultIndexAdapter(context);
		mSearchResulAdapter.setDatasource(new ArrayList<SearchResult>());
		li = LayoutInflater.from(getContext());
		// Inflated without a parent because the PopupWindow below hosts this content.
		contenview = li.inflate(R.layout.index_cantainer,null);
		mSearchProgess = (ProgressBar)contenview.findViewById(R.id.progess);
		ListView listView = (ListView) contenview.findViewById(R.id.index_lv);
		listView.setAdapter(mSearchResulAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter's getItem returns the zero-based page number of the match, not the
				// SearchResult.
				int page = (Integer) mSearchResulAdapter.getItem(position);

				// Searches only the chosen page, using the text currently in the box, to get
				// rectangles for highlighting.
				RectF[] rects = mPDFContext.getPDFCore().searchPage(page, mSearchEt.getText().toString());
				// Only a non-empty hit is stored in SearchTaskResult; the page jump and mode
				// change happen regardless.
				if(rects != null && rects.length > 0 ) {
					SearchTaskResult.set(mSearchEt.getText().toString(), page, rects);
				}
				mPDFContext.updatePage(page);
				mPDFContext.setPageMode(PDFMode.SETTING);
				mSearchResultPw.dismiss();
			}
		});
		mSearchResultPw = new PopupWindow(contenview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mSearchResultPw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mSearchResultPw.setOutsideTouchable(true);
		mSearchResultPw.setFocusable(true);

		mSearchResultPw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			    // Marks the dismissal so a running search's progress updates leave the popup
			    // closed.
			    mSkip = true;
				if (mPDFContext.getPageMode() == PDFMode.SEARCH) {
					mSearchEt.requestFocus();
					// Focus is requested first because showKeyboard only acts on a focused view;
					// the keyboard opens 100 ms later.
					Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {

							PDFUtils.showKeyboard(getContext(), mSearchEt);
						}
					}, 100);
				}

			}
		});
    }
	

	private void showPopupWin(){

        // Opens only if it is not already open and not suppressed by a dismissal, shifted up by 28
        // dp converted to pixels.
        if(!mSearchResultPw.isShowing() && !mSkip)
            mSearchResultPw.showAsDropDown(this, 0, -DensityHelper.getInstance().dip2px(28.0F));
	}

	private void stop() {
		// Cancels the running search and drops the reference, so at most one SearchTask is tracked
		// at a time.
		if (mSearchTask != null) {
			mSearchTask.cancel(true);
			mSearchTask = null;
		}
	}

	protected void doSearch(String key) {
		stop();
		mSearchTask = new SearchTask(key);
		mSearchTask.execute();
	}

	@Override
	protected void onPageModeChange(PDFMode mode) {
		// Entering SEARCH shows the earlier results if any exist and the box still has text;
		// otherwise it focuses the field and opens the keyboard.
		if(mode == PDFMode.SEARCH) {
		    mSkip = false;
			setShowable(true, AnimationDirect.DOWN);
			if(mSearchResulAdapter != null && mSearchResulAdapter.getCount() > 0 && !StringUtil.isEmpty(mSearchEt.getText().toString()))
				showPopupWin();
			else {
				mSearchEt.requestFocus();
				PDFUtils.showKeyboard(getContext(), mSearchEt);
			}
		}else {
			// Hides only when visible, so other mode changes do not replay the hide animation on
			// an already hidden bar.
			if(getVisibility() == View.VISIBLE)	{
				PDFUtils.closedKeyboard(getContext(), mSearchEt);
				setShowable(false, AnimationDirect.DOWN);
			}
		}
	}


	/**
	 * onPreExecute reads the page count into maxcount, so the loop in doInBackground depends on it
	 * running first.
	 */
	public class SearchTask extends AsyncTask<String, Integer, Void> {
		private String key = "";
		private ArrayList<SearchResult> resultslist = new ArrayList<SearchResult>();
		/**
		 * A progress update is published for every page, but the list only refreshes on page
		 * indices that are multiples of this, e.g. 0, 5, 10.
		 */
		private int pagecount = 5;
		private int maxcount = 0;

		public SearchTask(String key) {
			this.key = key;
		}

		@Override
		protected Void doInBackground(String... params) {
			for (int i = 0; i >= 0 && i < maxcount; i++) {
				// Each match snippet on page i becomes one result, so results stay in page order.
				String [] matches = mPDFContext.getPDFCore().getMatchContext(i, key);

				for (String match : matches) {
					SearchResult result = new SearchResult(i, match);
					resultslist.add(result);
				}
				publishProgress(i);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mSearchProgess.setVisibility(View.GONE);
			if (resultslist.size() <= 0) {
				// With no matches, shows a fixed toast and leaves the adapter's previous list in
				// place.
				Toast.makeText(mContext, "\u6ca1\u6709\u641c\u7d22\u5230\u76f8\u5173\u5185\u5bb9", Toast.LENGTH_SHORT).show();
			} else {
				if (resultslist.size() > 0) {
					mSearchResulAdapter.setDatasource(resultslist);
					mSearchResulAdapter.notifyDataSetChanged();
					showPopupWin();
				}
				super.onPostExecute(result);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mSearchResulAdapter.setSearchText(key);
			// -2 matches no list position, so no row gets the highlighted background.
			mSearchResulAdapter.setNum(-2);
			// Read on the UI thread before the loop; the count bounds both the page scan and the
			// progress bar.
			maxcount = mPDFContext.getPDFCore().countPages();
			mSearchProgess.setMax(maxcount);
			mSearchProgess.setVisibility(View.VISIBLE);

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			if (progress[0] % pagecount == 0 && resultslist.size() > 0) {
				// A clone goes to the adapter because the background thread keeps appending to
				// resultslist.
				mSearchResulAdapter.setDatasource((ArrayList<SearchResult>) resultslist.clone());
				mSearchResulAdapter.notifyDataSetChanged();
				showPopupWin();
			}
			mSearchProgess.setProgress(progress[0]);
			super.onProgressUpdate(progress);
		}

	}
}
