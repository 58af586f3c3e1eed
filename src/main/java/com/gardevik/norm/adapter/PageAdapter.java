/*
 * Supplies one numbered cell per file in the array, highlighting the selected position and showing
 * a marker icon when the label controller returns a label for that file. Cells are inflated once
 * and reused through a holder kept in the view tag, so each getView call resets the background and
 * the icon.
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

public class PageAdapter extends BaseAdapter {
	private static final String TAG = "PageAdapter";
	File[] files;
	Context mContext;
	/**
	 * Selected position; as an int field it starts at 0, so the first cell is highlighted until
	 * setNum is called.
	 */
	int id;
	String filePath;
	LableController controller;


	public PageAdapter(File[] files, Context context, String filePath) {
		super();
		this.files = files;
		this.mContext = context;
		this.filePath = filePath;
		controller = NormApplication.getInstance().getController(LableController.class);
	}

	@Override
	public int getCount() {
		return files.length;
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

		holder.num.setText((position + 1) + "");
		if (position == id) {
			holder.rv.setBackgroundResource(R.drawable.trailer_page_bg_press);
		} else {
			holder.rv.setBackgroundResource(R.drawable.trailer_page_selector);
		}

		// A non-null lookup shows the icon; hiding it otherwise keeps a reused view from showing
		// the previous cell's icon.
		Object lable = controller.getIndex(filePath, files[position].getAbsolutePath(),
				819);
		if (lable != null) {
			holder.iv.setVisibility(View.VISIBLE);
		} else {
			holder.iv.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Only stores the index; the highlight moves when the list next redraws, such as after
	 * notifyDataSetChanged.
	 */
	public void setNum(int i) {
		this.id = i;
	}

	static class PageHolder {
		TextView num;
		ImageView iv;
		RelativeLayout rv;
	}
}
