/*
 * Feeds a list view with FileEntry items. setItems replaces or clears the backing list, removeItem
 * drops one entry by identity, and getView builds a row for each position, sized and coloured by
 * entry type. singleLine and filterKeyword are package fields read on every getView call. The
 * delete listener set through setOptionListener is attached to every row.
 */
package com.gardevik.filemanager;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardevik.applcation.DensityHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
	private Context context;
	private List<FileEntry> items;

	private FileItemView.OnFileDeleteListener optionListener;
	boolean singleLine;
	String filterKeyword;

	public FileListAdapter(Context context) {
		this.context = context;
		items = new ArrayList<FileEntry>();
		singleLine = false;
		filterKeyword = "";
	}

	public void setOptionListener(FileItemView.OnFileDeleteListener listener) {
		optionListener = listener;
	}

	public void removeItem(FileEntry entry) {
		Iterator<FileEntry> it = items.iterator();
		while (it.hasNext()) {
			// Compares references, not names, so only the exact instance passed in is removed, and
			// only its first occurrence.
			if (entry == it.next()) {
				it.remove();
				break;
			}
		}
	}

	public void setItems(List<FileEntry> items) {
		// Null clears the current list in place. Otherwise the caller's list is kept by reference,
		// so later changes to it are seen by the adapter.
		if (items == null) {
			this.items.clear();
		} else {
			this.items = items;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids move when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileEntry entry = items.get(position);
		// A new row view is created on every call; convertView is never reused.
		FileItemView itemView = new FileItemView(context,
				items.get(position), parent);
		if (singleLine) {
			itemView.setNameDisplaySingleLine();
		}
		if (filterKeyword.length() > 0) {
			itemView.setFilterKeyWord(filterKeyword);
		}
		int viewHeight = 0;
		// File rows get 75dp and every other type 60dp, converted to pixels through dip2px.
		if (entry.type == FileEntry.TYPE_FILE) {
			viewHeight = DensityHelper.getInstance().dip2px(75.0F);
		} else {
			viewHeight = DensityHelper.getInstance().dip2px(60.0F);
		}
		itemView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, viewHeight));
		if (entry.getType() == FileEntry.TYPE_FILE) {
			// Only file rows alternate between two background colours by even or odd position;
			// folder rows keep their default background.
			if (position % 2 == 0) {
				itemView.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				itemView.setBackgroundColor(Color.parseColor("#ebebeb"));
			}
		}

		itemView.setFileOptionListener(optionListener);
		return itemView;
	}
}
