/*
 * Supplies list rows for categories: each row shows the category name, a count of files in the
 * local folder named after the category under the app root against the category's expected file
 * count, and an update marker. getView inflates a row only when none is recycled and keeps its
 * child views in a ViewHolder stored as the view's tag.
 */
package com.gardevik.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.frame.entity.NormCategory;
import com.gardevik.norm.CommonConfig;
import com.gardevik.norm.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {
	private  List<NormCategory> categorylist;
	private final Context context;
	
	public CategoryAdapter(List<NormCategory> categorylist, Context context) {
		this.categorylist = categorylist;
		this.context = context;
	}

	/**
	 * Replaces the list and redraws; a null list makes getCount return 0, so the list shows empty.
	 */
	public void setDataSource(List<NormCategory> list) {
		this.categorylist = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return categorylist == null ? 0 : categorylist.size();
	}

	@Override
	public Object getItem(int position) {
		return categorylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NormCategory cate = (NormCategory) getItem(position);
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so inflation and view lookups
		// happen only for new rows.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_category, null);
			holder.tvCateName = (TextView) convertView.findViewById(R.id.team_name);
			holder.teamNum = (TextView) convertView.findViewById(R.id.team_num);
			holder.ivTip = (ImageView) convertView.findViewById(R.id.tip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int localnum=0;
		// The category name is appended to APP_ROOT_PATH with no separator added between them.
		File file=new File(CommonConfig.LocalStorage.APP_ROOT_PATH+cate.getName());
		// Files are only counted when the canonical path stays inside the root, so a name
		// containing ".." cannot list an outside folder. A path that cannot be listed counts 0.
		File[] localFiles=isUnderRoot(file) ? file.listFiles() : null;
		if(localFiles!=null)
			localnum=localFiles.length;
		if(cate.isUpdate()){
			holder.ivTip.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the marker's space, so names stay aligned whether or not the marker
			// shows.
			holder.ivTip.setVisibility(View.INVISIBLE);
		}
		// Example: 3 local files and a file count of 10 display as 【3/10】.
		holder.teamNum.setText("【"+localnum+"/"+cate.getFilecount()+"】");
		holder.tvCateName.setText(cate.getName());
		return convertView;
	}

	/**
	 * The canonical root gets a trailing separator so that a sibling such as "root2" fails the
	 * prefix test against "root", and the root folder itself also fails, so an empty category name
	 * counts 0; an IOException counts as outside.
	 */
	private static boolean isUnderRoot(File file) {
		try {
			String root = new File(CommonConfig.LocalStorage.APP_ROOT_PATH).getCanonicalPath();
			if (!root.endsWith(File.separator)) {
				root = root + File.separator;
			}
			return file.getCanonicalPath().startsWith(root);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Holds the three child views found once per inflated row.
	 */
	class ViewHolder {
		TextView tvCateName;
		TextView teamNum;
		ImageView ivTip;
	}
	
}
