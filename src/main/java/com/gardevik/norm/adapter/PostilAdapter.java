/*
 * Lists annotation records as rows showing a 1-based page label and the record's date string, with
 * the selected row highlighted. Rows are inflated from the application-wide context and reused
 * through a holder in the view tag.
 */
package com.gardevik.norm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardevik.applcation.NormApplication;
import com.gardevik.norm.R;
import com.gardevik.norm.annotationrw.AnnotPageDate;

import java.util.List;

public class PostilAdapter extends BaseAdapter {
	private static final String TAG = "PostilAdapter";
	List<AnnotPageDate> lables;
	/**
	 * Selected row index; it is 0 until setNum is called, so the first row starts highlighted.
	 */
	int id;

	public PostilAdapter(List<AnnotPageDate> lables) {
		this.lables = lables;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown rather than failing.
		return lables == null ? 0 : lables.size();
	}

	@Override
	public Object getItem(int position) {
		return lables == null ? null : lables.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PostilHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(NormApplication.mContext)
					.inflate(R.layout.index_item, null);
			holder = new PostilHolder();
			holder.pagenum = (TextView) convertView
					.findViewById(R.id.index_content);
			holder.date = (TextView) convertView
					.findViewById(R.id.pagenum);
			convertView.setTag(holder);
		} else {
			holder = (PostilHolder) convertView.getTag();
		}
		AnnotPageDate l = lables.get(position);
		// Stored pages are 0-based: a getPage() of 4 displays as 第5页.
		int pages = l.getPage() + 1;
		String date = l.getDateString();
		holder.pagenum.setText("第" + pages + "页");
		holder.date.setText(date);
		// 改变标页选中效果
		if (position == id) {
			convertView.setBackgroundResource(R.drawable.index_item_highlight);
		} else {
			convertView.setBackgroundResource(R.drawable.index_item);
		}
		return convertView;
	}

	/**
	 * Only records the index; it takes effect on the next redraw.
	 */
	public void setNum(int i) {
		this.id = i;
	}

	static class PostilHolder {
		TextView pagenum;
		TextView date;
	}
}
