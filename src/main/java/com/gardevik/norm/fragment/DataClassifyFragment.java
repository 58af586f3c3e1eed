/*
 * Shows local material as an expandable list that onResume rebuilds each time from the entries
 * under APP_ROOT_PATH, sorted by path. The group count goes to the host activity if it implements
 * OnContentUpdateListener. closedAllView collapses every group and does nothing before the first
 * load.
 */
package com.gardevik.norm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gardevik.norm.CommonConfig;
import com.gardevik.norm.R;
import com.gardevik.norm.adapter.DataClassifyAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 本地资料: APP_ROOT_PATH 下的目录为分组, 其中的文件为子项。每次回到此页时重新读目录。
 */
public class DataClassifyFragment extends Fragment {

	/**
	 * 由宿主实现, 得到本地资料的分组数。
	 */
	public interface OnContentUpdateListener {
		public void OnContentUpdated(int value);
	}

	private ExpandableListView mListView;
	private TextView mEmptyView;
	private DataClassifyAdapter mAdapter;
	private OnContentUpdateListener mListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host is optional; without it no count is reported.
		if (activity instanceof OnContentUpdateListener) {
			mListener = (OnContentUpdateListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_data_classify, container, false);
		mListView = (ExpandableListView) view.findViewById(R.id.data_classify_lv);
		mEmptyView = (TextView) view.findViewById(R.id.data_classify_empty);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadFolders();
	}

	private void loadFolders() {
		ArrayList<File> dirs = new ArrayList<File>();
		// listFiles gives null when the root does not exist or cannot be read; the list then stays
		// empty and the empty view shows.
		File[] files = new File(CommonConfig.LocalStorage.APP_ROOT_PATH).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File dir : files) {
				// 空目录(“未分类”除外)从磁盘删去, 不交给列表
				if (dir.isDirectory() && dir.list().length == 0
						&& !dir.getName().equals(getString(R.string.unClassify)) && dir.delete()) {
					// An empty folder is skipped only when delete succeeds; if deletion fails it
					// is still listed. Non-directory entries are listed too.
					continue;
				}
				dirs.add(dir);
			}
		}
		// A new adapter is built on each load, so expansion state is not carried over.
		mAdapter = new DataClassifyAdapter(getActivity(), dirs);
		mAdapter.setExpandListView(mListView);
		mListView.setAdapter(mAdapter);
		mEmptyView.setVisibility(mAdapter.getGroupCount() == 0 ? View.VISIBLE : View.GONE);
		if (mListener != null) {
			mListener.OnContentUpdated(mAdapter.getGroupCount());
		}
	}

	/**
	 * 收起所有分组, 回到第一层目录。
	 */
	public void closedAllView() {
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			mListView.collapseGroup(i);
		}
	}
}
