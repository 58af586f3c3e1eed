/*
 * Shows the remote category list and, for each category, fetches its file list to count the files
 * and gather them all into the shared FileArrayList.allNormfile. The count last seen for each
 * category is kept in the FILECOUNTS preferences under the category name. A category whose fetched
 * count exceeds the stored one is flagged, and the host activity, when it implements
 * OnCloudDownFileListener, is given the running number of flagged categories. Tapping a category
 * clears its flag, stores its current count, lowers that number and opens FileActivity. Each file
 * request's callback finds its list position again through mCategoryUpdates.
 */
package com.gardevik.norm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.frame.activity.BaseActivity;
import com.gardevik.frame.activity.FileActivity;
import com.gardevik.frame.adapter.CategoryAdapter;
import com.gardevik.frame.engine.RemoteService;
import com.gardevik.frame.entity.NormCategory;
import com.gardevik.frame.entity.NormFile;
import com.gardevik.frame.net.RequestCallback;
import com.gardevik.frame.net.RequestParameter;
import com.gardevik.norm.FileArrayList;
import com.gardevik.applcation.NormApplication;
import com.gardevik.norm.R;
import com.gardevik.norm.util.ConfirmDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CloudDownFileFragment extends Fragment {

	/**
	 * Set in onAttach and used as the context for the adapter, preferences dialogs, intents and
	 * remote calls.
	 */
	Activity mActivity;
	ListView mCategoryList;
	CategoryAdapter mCategoryAdapter;

	/**
	 * Shown by loadData and hidden once the category request succeeds or fails.
	 */
	TextView progress_text;

	/**
	 * Maps each category's list position to the callback handling its file request, so a callback
	 * can find its own category.
	 */
	SparseArray<FileUpdateCallBack> mCategoryUpdates = new SparseArray<FileUpdateCallBack>();
	/**
	 * Number of categories currently flagged as updated; reset to 0 by loadData and changed only
	 * through setCount.
	 */
	int mCount = 0;
	/**
	 * Null unless the host implements the listener, in which case every count update is skipped.
	 */
	OnCloudDownFileListener mFileListenr;

	public interface OnCloudDownFileListener {

		public void OnCloudDownFile(int count);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		
		// Hosts that do not implement the listener still work, but never learn the flagged count.
		if (activity instanceof OnCloudDownFileListener) {
			mFileListenr = (OnCloudDownFileListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View categoryView = inflater.inflate(
				R.layout.fragment_category_layout, null);
		mCategoryList = (ListView) categoryView.findViewById(R.id.category);
		progress_text = (TextView) categoryView
				.findViewById(R.id.progress_text);

		mCategoryAdapter = new CategoryAdapter(new ArrayList<NormCategory>(),
				mActivity);

		mCategoryList.setAdapter(mCategoryAdapter);
		mCategoryList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adpterView,
							View view, int position, long id) {
						NormCategory nCate = (NormCategory) mCategoryAdapter
								.getItem(position);
						if (nCate != null) {
							// Storing the current count makes later loads compare against it, so
							// the category stays unflagged until more files appear.
							if (nCate.isUpdate()) {

								SharedPreferences sp = NormApplication
										.getInstance().getSharedPreferences(
										filecounts, Context.MODE_PRIVATE);
								SharedPreferences.Editor ed = sp.edit();
								ed.putInt(nCate.getName(),
										nCate.getFilecount());
								ed.commit();

								nCate.setUpdate(false);
								if (mFileListenr != null) {
									// Only adjusted when a listener is present, matching the
									// increment in FileUpdateCallBack, so mCount stays in step
									// with what the host was told.
									setCount(-1);
									mFileListenr.OnCloudDownFile(mCount);
								}
								mCategoryAdapter.notifyDataSetChanged();
							}

							// FileActivity receives the category id under CGID and its name under
							// CATENAME.
							Intent intent = new Intent(mActivity,
									FileActivity.class);
							intent.putExtra("CGID", nCate.getCgId());
							intent.putExtra("CATENAME", nCate.getName());
							mActivity.startActivity(intent);
						}
					}

				});

		loadData();
		return categoryView;
	}

	public void loadData() {
		// Cleared before the requests run, since each flagged category adds one again as its file
		// list arrives.
		mCount = 0;

		progress_text.setVisibility(View.VISIBLE);
		loadCategory();
	}

	private void loadCategory() {
		RequestCallback categoryRequst = new RequestCallback() {

			@Override
			public void onSuccess(String content) {
				// Any parse or adapter error is swallowed here, and the progress text is hidden
				// after either way.
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<List<NormCategory>>() {
					}.getType();
					ArrayList<NormCategory> categorylist = gson.fromJson(
							content, type);

					mCategoryAdapter.setDataSource(categorylist);
					if (FileArrayList.allNormfile.isEmpty())
						FileArrayList.allNormfile.clear();
					// Runs after setDataSource so the adapter already holds the categories when
					// file callbacks look them up by position.
					UpdateFileCount(categorylist);
				} catch (Exception e) {
				}

				progress_text.setVisibility(View.GONE);
			}

			@Override
			public void onFail(String errorMessage) {
				// The dialog only shows the error message; both of its listener methods do
				// nothing.
				ConfirmDialog
						.build(mActivity, null, errorMessage,
								new ConfirmDialog.OnOkClickListener() {

									@Override
									public void onOkClick() {

									}

									@Override
									public void onDismiss() {

									}
								}).show();
				progress_text.setVisibility(View.GONE);
			}
		};
		// When the host is not a BaseActivity, no request is sent and the progress text stays
		// visible.
		if (mActivity instanceof BaseActivity) {
			RemoteService.getInstance().invoke((BaseActivity) mActivity,
					"getCategoryList", null, categoryRequst);
		}
	}

	private void UpdateFileCount(ArrayList<NormCategory> categorylist) {

		// Emptied so each load rebuilds the shared file list from the new responses, instead of
		// adding to the last one.
		if (FileArrayList.allNormfile != null
				&& !FileArrayList.allNormfile.isEmpty()) {
			FileArrayList.allNormfile.clear();
		}
		for (NormCategory cate : categorylist) {
			FileUpdateCallBack updateRequst = new FileUpdateCallBack();
			// Keyed by the category's position in the list that was also passed to setDataSource,
			// which the callback later compares with the adapter count.
			mCategoryUpdates.put(categorylist.indexOf(cate), updateRequst);
			ArrayList<RequestParameter> params = new ArrayList<RequestParameter>();
			RequestParameter rq = new RequestParameter("cgId", cate.getCgId());
			params.add(rq);

			if (mActivity instanceof BaseActivity) {
				RemoteService.getInstance().invoke((BaseActivity) mActivity,
						"getFileList", params, updateRequst);
			}
		}
	}

	/**
	 * One instance per category request; it finds its category by looking itself up in
	 * mCategoryUpdates, not through a stored index.
	 */
	public class FileUpdateCallBack implements RequestCallback {

		@Override
		public void onSuccess(String content) {

			// indexOfValue compares by identity and returns the position of this callback, or a
			// negative value if it is not in the map.
			int index = mCategoryUpdates.indexOfValue(this);
			if (mCategoryAdapter == null || index < 0)
				return;
			int count = mCategoryAdapter.getCount();
			try {
				if (index < count) {
					Gson gson = new GsonBuilder().create();
					Type type = new TypeToken<List<NormFile>>() {
					}.getType();

					ArrayList<NormFile> filelist = gson.fromJson(content, type);
					NormCategory normCategory = (NormCategory) mCategoryAdapter
							.getItem(index);
					normCategory.setFilecount(filelist.size());
					for (NormFile file : filelist) {
						file.setCategoryname(normCategory.getName());
						// Responses arrive in any order, so files from different categories end up
						// mixed in the shared list.
						FileArrayList.allNormfile.add(file);
					}
					SharedPreferences sp = NormApplication
							.getInstance().getSharedPreferences(filecounts, Context.MODE_PRIVATE);
					int filesize = sp.getInt(normCategory.getName(), 0);
					// A stored count of 0, which is also the default, is taken as a first
					// sighting: the current count becomes the baseline without a flag. Example:
					// stored 0 with 7 files stores 7; later, stored 7 with 9 files flags it and
					// raises mCount by one; stored 7 with 7 or fewer is not flagged.
					if (filesize == 0) {
						SharedPreferences.Editor ed = sp.edit();
						ed.putInt(normCategory.getName(), filelist.size());
						normCategory.setUpdate(false);
						ed.commit();
					} else if (filesize < filelist.size()) {
						normCategory.setUpdate(true);
						if (mFileListenr != null) {
							setCount(1);
							mFileListenr.OnCloudDownFile(mCount);
						}
					} else {
						normCategory.setUpdate(false);
					}

					mCategoryAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {

			}
		}

		@Override
		public void onFail(String errorMessage) {

		}

	}

	/**
	 * Synchronized so that the increments from callbacks and the decrements from taps all go
	 * through one lock on this fragment.
	 */
	synchronized public void setCount(int inc) {
		mCount += inc;
	}

	/**
	 * Name of the preferences file that holds each category's last seen file count, keyed by
	 * category name.
	 */
	private static final String filecounts = "FILECOUNTS";
}
