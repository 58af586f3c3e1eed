/*
 * Shows recently viewed files as rows with the file name, a type icon chosen from the name's
 * extension, the formatted end time, and a label count fetched from the label controller for each
 * row. The data can be swapped with setList. Rows are reused through a holder in the view tag, so
 * every row field is rewritten on each getView call.
 */
package com.gardevik.norm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.applcation.NormApplication;
import com.gardevik.norm.R;
import com.gardevik.norm.controller.LableController;
import com.gardevik.norm.entity.RecentlyViewed;
import com.gardevik.norm.util.DateUtil;

import java.util.List;

public class RecentlyViewedAdapter extends BaseAdapter {
	private List<RecentlyViewed> recentlyVieweds;
	Context mContext;
	/**
	 * Fetched once when the adapter is constructed and reused for every row's count query.
	 */
	LableController lableController = NormApplication.getInstance()
			.getController(LableController.class);

	public RecentlyViewedAdapter(List<RecentlyViewed> recentlyVieweds,
			Context context) {
		super();
		this.recentlyVieweds = recentlyVieweds;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return recentlyVieweds == null ? 0 : recentlyVieweds.size();
	}

	@Override
	public Object getItem(int position) {
		return recentlyVieweds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecentlyHolder holder;
		if (convertView == null) {
			// Inflating against parent with attachToRoot false lets the row's layout parameters
			// apply without adding the row to the list directly.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.recently_item, parent, false);
			holder = new RecentlyHolder();
			holder.endTime = (TextView) convertView.findViewById(R.id.end_time);
			holder.fileName = (TextView) convertView
					.findViewById(R.id.file_name);
			holder.labelNum = (TextView) convertView
					.findViewById(R.id.label_num);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		} else {
			holder = (RecentlyHolder) convertView.getTag();
		}
		// 奇偶行交替背景色，复用的视图也要重新设置
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#ebebeb"));
		}

		RecentlyViewed recentlyViewed = recentlyVieweds.get(position);

		holder.fileName.setText(recentlyViewed.getFileName());
		// The extension is the text after the last dot, compared case-sensitively: "a.jpg" gives
		// "jpg". A name with no dot yields the whole name, since lastIndexOf returns -1. Anything
		// but "jpg" gets the PDF icon.
		String img = recentlyViewed.getFileName().substring(
				recentlyViewed.getFileName().lastIndexOf(".") + 1);
		if (img.equals("pdf")) {
			holder.iv.setBackgroundResource(R.drawable.pic_pdf);
		} else if (img.equals("jpg")) {
			holder.iv.setBackgroundResource(R.drawable.pic_jpg);
		} else {
			holder.iv.setBackgroundResource(R.drawable.pic_pdf);
		}
		String endTime = recentlyViewed.getEndTime();
		// An empty or null end time clears the text so a reused row shows none; otherwise it must
		// be a decimal number or parseLong throws.
		if (TextUtils.isEmpty(endTime)) {
			holder.endTime.setText("");
		} else {
			String longToStringTime = DateUtil.longToStringTime(
					Long.parseLong(recentlyViewed.getEndTime()),
					"yyyy-MM-dd HH:mm:ss");
			holder.endTime.setText(longToStringTime);
		}
		int countBy = lableController.getCountBy(recentlyViewed.getFileName(),
				recentlyViewed.getFilePath());
		holder.labelNum.setText(countBy + "");
		return convertView;
	}

	/**
	 * 设置列表数据
	 * 
	 * @param list
	 */
	public void setList(List<RecentlyViewed> list) {
		recentlyVieweds = list;

	}

	static class RecentlyHolder {
		TextView fileName;
		TextView endTime;
		TextView labelNum;
		ImageView iv;
	}
}
