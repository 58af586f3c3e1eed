/*
 * Supplies numbered page cells for a document, marking the selected page, adding an asterisk to
 * pages in the search result list, and showing an icon for pages the label controller reports as
 * labelled. Labels are looked up by page index, not by file path. Views are reused through a
 * holder in the view tag, so every getView call resets the text, the background and the icon.
 */
package com.gardevik.norm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.applcation.NormApplication;
import com.gardevik.norm.R;
import com.gardevik.norm.controller.LableController;

import java.io.File;
import java.util.List;

public class PdfPageAdapter extends BaseAdapter {
	// 标页文件列表
	File[] files;
	Context mContext;
	int countPages;
	// 当前选中的页
	int id;
	String filePath;
	LableController controller;
	List<Integer> pagenum;

	public PdfPageAdapter(File[] files, Context context, String filePath) {
		super();
		this.files = files;
		this.mContext = context;
		this.filePath = filePath;
		controller = NormApplication.getInstance().getController(LableController.class);
	}

	/**
	 * Page-count constructor; the cell count comes from countPages and labels are looked up by
	 * index, so no file array is needed here.
	 */
	public PdfPageAdapter(int countPages, Context context, String filePath) {
		super();
		this.mContext = context;
		this.countPages = countPages;
		this.filePath = filePath;
		controller = NormApplication.getInstance().getController(LableController.class);
	}

	@Override
	public int getCount() {
		return countPages;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PageHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.page_item, null);
			holder = new PageHolder();
			holder.num = (TextView) convertView
					.findViewById(R.id.num);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.iv);
			holder.rv = (RelativeLayout) convertView
					.findViewById(R.id.rl);
			convertView.setTag(holder);
		} else {
			holder = (PageHolder) convertView.getTag();
		}

		// The plain number is set first, so a reused view that showed an asterisk is reset before
		// the search check.
		holder.num.setText((position + 1) + "");
		// 改变标页选中效果
		if (position == id) {
			holder.rv.setBackgroundResource(R.drawable.trailer_page_bg_press);
		} else {
			holder.rv.setBackgroundResource(R.drawable.trailer_page_selector);
		}
		// Search hits use the 0-based position: with pages [2], the third cell reads "3*". A null
		// list means no search result is shown.
		if (pagenum != null && pagenum.contains(position)) {
			holder.num.setText((position + 1) + "*");
		}
		// 查询当前页的标示,并显示出来
		Object lable = controller.getIndexLabel(filePath, position);
		if (lable != null) {
			holder.iv.setVisibility(View.VISIBLE);
		} else {
			holder.iv.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setNum(int i) {
		this.id = i;
	}

	/**
	 * Stores the list without redrawing; a later notifyDataSetChanged is needed for the asterisks
	 * to appear.
	 */
	public void setSearchRsult(List<Integer> pages) {
		this.pagenum = pages;
	}

	static class PageHolder {
		TextView num;
		ImageView iv;
		RelativeLayout rv;
	}
}
