/*
 * Lists labels for an index, each row showing the label's text, shortened when long, and its page
 * as 第n页 with n counted from one. The row whose position matches the value given to setNum gets
 * the highlight background.
 */
package com.gardevik.norm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardevik.applcation.NormApplication;
import com.gardevik.norm.R;
import com.gardevik.norm.entity.Lable;
import com.gardevik.norm.util.Util;

import java.util.List;

public class IndexAdapter extends BaseAdapter {
	
	private static final String TAG = "IndexAdapter";
	
	/**
	 * The highlighted position; it is 0 until setNum is called, so the first row starts
	 * highlighted.
	 */
	int id;
	
	
	List<Lable> lables;
	
	public IndexAdapter(List<Lable> lables) {
		this.lables = lables;
	}

	@Override
	public int getCount() {
		// A null list counts as empty and shows no rows.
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
		IndexHolder holder;
		
		if(convertView == null) {
			convertView = LayoutInflater.from(NormApplication.mContext).inflate(R.layout.index_item, null);
			holder = new IndexHolder();
			holder.content = (TextView) convertView.findViewById(R.id.index_content);
			holder.pagenum = (TextView) convertView.findViewById(R.id.pagenum);

			convertView.setTag(holder);
		} else {
			holder = (IndexHolder) convertView.getTag();
		}
		// When Util.length of the text exceeds 12, the text is cut by Util.GetlengthString with a
		// scope of 18 and gets a trailing ellipsis; shorter text is shown whole.
		int max = 12;//定义标注文字内容最大数目
		int scope = 18; //定义标注文件内容最大范围
		Lable l = lables.get(position);
		// Stored page numbers start at 0, so a stored 4 is shown as 第5页.
		int pagenum = l.getPageNum() + 1;
		String markName = l.getContent();
		//截取
		if(Util.length(markName) > max){//如果计算出字符串长度大于max最大值时
			markName = Util.GetlengthString(markName, scope) + "...";//截取scope值的长度，并在末尾补加"..."
		}

		holder.content.setText(markName);
		holder.pagenum.setText("第" + pagenum + "页");
		
		// The background is set on every bind so that a recycled highlighted row is reset.
		if(position == id) {
			convertView.setBackgroundResource(R.drawable.index_item_highlight);
		} else {
			convertView.setBackgroundResource(R.drawable.index_item);
		}
		return convertView;
	}
	
	public void setNum (int position) {
		this.id = position;
	}

	static class IndexHolder {

		TextView content;
		TextView pagenum;
	}
}
