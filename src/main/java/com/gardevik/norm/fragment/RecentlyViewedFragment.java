/*
 * Lists recently viewed files from RecentlyViewedController and opens a tapped one in
 * MuPdfActivity. The list is reloaded on resume and after each tap, and the empty view shows when
 * the count is zero.
 */
package com.gardevik.norm.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.applcation.NormApplication;
import com.gardevik.common.util.Utils;
import com.gardevik.norm.MuPdfActivity;
import com.gardevik.norm.R;
import com.gardevik.norm.adapter.RecentlyViewedAdapter;
import com.gardevik.norm.controller.RecentlyViewedController;
import com.gardevik.norm.entity.RecentlyViewed;

import java.io.File;

/**
 * 最近浏览: 每次回到此页时重新读表。
 */
public class RecentlyViewedFragment extends Fragment {

	private ListView mListView;
	private TextView mEmptyView;
	private RecentlyViewedAdapter mAdapter;
	/**
	 * The controller comes from the application, so it is shared; each call here passes the same
	 * value 817.
	 */
	private RecentlyViewedController recentlyViewedController = NormApplication.getInstance()
			.getController(RecentlyViewedController.class);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recently_viewed, container, false);
		mListView = (ListView) view.findViewById(R.id.recently_lv);
		mEmptyView = (TextView) view.findViewById(R.id.recently_empty);
		// The adapter starts with no list; loadList fills it on the first resume.
		mAdapter = new RecentlyViewedAdapter(null, getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RecentlyViewed rv = (RecentlyViewed) mAdapter.getItem(position);
				// A null path becomes an empty path, which never exists, so such a record falls to
				// the delete branch.
				File file = new File(rv.getFilePath() == null ? "" : rv.getFilePath());
				// 文件在则打开并更新浏览时间, 不在则删除记录
				if (file.exists()) {
					// The record is updated before the reader starts, so the list reloaded on
					// return shows its new time.
					recentlyViewedController.insertOrUpdate(rv, 817);
					Intent intent = new Intent(getActivity(), MuPdfActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(file.getPath()));
					startActivity(intent);
				} else {
					Utils.showToast(getActivity(), "文件未找到或已删除！");
					recentlyViewedController.deleteRecenlyViewed(rv);
				}
				// Reloading here drops a deleted record at once; after opening a file, onResume
				// reloads again.
				loadList();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadList();
	}

	private void loadList() {
		// Counting first lets an empty table clear the adapter with null instead of an empty list.
		if (recentlyViewedController.getCount(817) > 0) {
			mAdapter.setList(recentlyViewedController.getList(817));
			mEmptyView.setVisibility(View.GONE);
		} else {
			mAdapter.setList(null);
			mEmptyView.setVisibility(View.VISIBLE);
		}
		mAdapter.notifyDataSetChanged();
	}
}
