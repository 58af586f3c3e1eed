/*
 * Feeds the search result list. Each row shows a match snippet with every literal occurrence of
 * the search text colored red, plus a label built around the one-based page number. getItem
 * returns the zero-based page number rather than the result object. setNum picks the highlighted
 * row, and a value outside the list's positions highlights none.
 */
package com.gardevik.norm.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardevik.norm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultIndexAdapter extends BaseAdapter {
	private static final String TAG = "IndexAdapter";
	/**
	 * Replaced wholesale by setDatasource; callers then call notifyDataSetChanged.
	 */
	List<SearchResult> srResults = new ArrayList<SearchResult>();
	Context mContext;
	String searchText = "";

	int highlightedPosition;

	public SearchResultIndexAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return srResults.size();
	}

	@Override
	public Object getItem(int position) {
		return srResults == null ? null : srResults.get(position).getPageNum();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView content;
		TextView pageNum;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a row is inflated only when no convertView is offered, and its
		// TextViews are cached in the tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.index_item, null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView
					.findViewById(R.id.index_content);
			holder.pageNum = (TextView) convertView.findViewById(R.id.pagenum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Stored page numbers are zero-based, so page 0 is displayed as 1.
		int mypageNum = srResults.get(position).getPageNum() + 1;
		SpannableString spanString = new SpannableString(srResults.get(position)
				.getContent());
		// Pattern.quote makes the search text match literally, so characters like '.' or '(' have
		// no regex meaning.
		Pattern pattern = Pattern.compile(Pattern.quote(searchText));
		Matcher matcher = pattern.matcher(spanString);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			// Matching is case-sensitive; each occurrence gets its own red span, e.g. two hits in
			// one snippet give two spans.
			spanString.setSpan(new ForegroundColorSpan(Color.RED), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		holder.content.setText(spanString);
		holder.pageNum.setText("\u7b2c" + (mypageNum) + "\u9875");
		// Both branches set the background because a recycled view may still carry another row's
		// highlight.
		if (position == highlightedPosition) {
            convertView.setBackgroundResource(R.drawable.index_item_highlight);
		} else {
            convertView.setBackgroundResource(R.drawable.index_item);
		}
		return convertView;
	}

	public void setDatasource(List<SearchResult> newSrResults) {
		srResults = newSrResults;
	}

	public void setNum(int select) {
		highlightedPosition = select;
	}

	public void setSearchText(String key) {
		searchText = key;
	}
}
