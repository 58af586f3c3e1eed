/*
 * Shows in-document search hits as rows of matched text, with the search term in red, plus a page
 * label. Views are recycled through the holder kept in the tag. The row whose position equals the
 * value passed to setNum gets the highlight background.
 */
package com.gardevik.norm.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardevik.applcation.NormApplication;
import com.gardevik.norm.R;
import com.gardevik.norm.ui.SearchResult;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultIndexAdapter extends BaseAdapter 
{
	private static final String TAG = "IndexAdapter";
	List<SearchResult> srResults;
	int id;
	String searchText;
	
	public SearchResultIndexAdapter(List<SearchResult> srResults,String searchText) 
	{
		super();
		this.srResults = srResults;
		this.searchText = searchText;
	}
	
	@Override
	public int getCount() {
		return srResults.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the hit's zero-based page number, not the SearchResult itself.
		return srResults == null ? null : srResults.get(position).getPageNum();
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		IndexHolder holder;
		if (convertView == null) 
		{
			convertView = LayoutInflater.from(NormApplication.mContext).inflate(R.layout.index_item, null);
			holder = new IndexHolder();
			holder.content = (TextView) convertView.findViewById(R.id.index_content);
			holder.pagenum = (TextView) convertView.findViewById(R.id.pagenum);
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (IndexHolder) convertView.getTag();
		}
		// Stored page numbers start at 0, so page 0 is labelled as page 1.
		int pagenum = srResults.get(position).getPageNum() + 1;
	 	SpannableString s = new SpannableString(srResults.get(position).getContent());
	    // Quoted so the search text matches literally; every occurrence is colored.
	    Pattern p = Pattern.compile(Pattern.quote(searchText));  
	    Matcher m = p.matcher(s);
        while (m.find()) {
              int start = m.start();
              int end = m.end();
              s.setSpan(
              new ForegroundColorSpan(Color.RED), 
              start,
              end,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
		holder.content.setText(s);
		holder.pagenum.setText("第" + pagenum + "页");
		// id starts at 0, so the first row is highlighted until setNum picks another. The
		// background is set on both branches because a recycled view may still carry the
		// highlight.
		if (position == id) {
			convertView.setBackgroundResource(R.drawable.index_item_highlight);
		} else {
			convertView.setBackgroundResource(R.drawable.index_item);
		}
		return convertView;
	}
	/**
	 * Does not redraw; the new highlight shows when rows are next bound, e.g. after
	 * notifyDataSetChanged.
	 */
	public void setNum(int position) {
		id = position;
	}

	static class IndexHolder
	{
		TextView content;
		TextView pagenum;
	}
}
