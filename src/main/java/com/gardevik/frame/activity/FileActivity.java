/*
 * Shows the files of one category in a list with an ad banner. initVariables reads the category id
 * and name from the launching intent, and initViews sets the title and binds an initially empty
 * FileAdapter. loadData asks RemoteService for "getFileList" with that id. On success the JSON
 * reply becomes NormFile objects, which are tagged with the category name and handed to the
 * adapter.
 */
package com.gardevik.frame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.ads.GAdsView;
import com.gardevik.frame.adapter.FileAdapter;
import com.gardevik.frame.engine.RemoteService;
import com.gardevik.frame.entity.NormFile;
import com.gardevik.frame.net.RequestCallback;
import com.gardevik.frame.net.RequestParameter;
import com.gardevik.norm.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FileActivity extends BaseActivity {

	ListView mFileList;
	FileAdapter mFileListAdapter;

	TextView mtvTitle;

	String cgId = null;
	String categoryName = null;

	@Override
	protected void initVariables() {

		Intent intent = getIntent();
		// Without an intent both fields stay null, and a null cgId is still sent as the request
		// parameter.
		if (intent != null) {
			cgId = intent.getStringExtra("CGID");
			categoryName = intent.getStringExtra("CATENAME");
		}
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cloudfile);

		initBuiduAd();

		mFileList = (ListView) findViewById(R.id.category);
		
		mtvTitle = (TextView)findViewById(R.id.title_name);
		mtvTitle.setText(categoryName);

		// The adapter starts with an empty list so the ListView has something to bind before the
		// reply arrives.
		mFileListAdapter = new FileAdapter(new ArrayList<NormFile>(),
				FileActivity.this);
		mFileList.setAdapter(mFileListAdapter);
		mFileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adpterView, View view,
					int position, long id) {

			}

		});

	}

	private void initBuiduAd() {
		RelativeLayout adsLayout = (RelativeLayout) this
				.findViewById(R.id.adsView1);
		GAdsView.instance().createAdsView(this, adsLayout, "YOUR_ADS_APP_ID");
	}

	@Override
	protected void loadData() {

		loadFileList();
	}

	private void loadFileList() {
		RequestCallback fileListCallback = new RequestCallback() {

			@Override
			public void onSuccess(String content) {

				try {
					Gson gson = new GsonBuilder().create();
					// The anonymous TypeToken subclass keeps the List<NormFile> element type,
					// which Gson needs to build NormFile objects rather than generic maps.
					Type type = new TypeToken<List<NormFile>>() {
					}.getType();

					ArrayList<NormFile> filelist = (ArrayList<NormFile>) gson
							.fromJson(content, type);
					
					// Each parsed file receives the category name taken from the intent.
					for(NormFile file : filelist){
						file.setCategoryname(categoryName);
					}

					mFileListAdapter.setDataSource(filelist);
					mFileListAdapter.setListView(mFileList);

				} catch (Exception e) {

				}

			}

			@Override
			public void onFail(String errorMessage) {

			}
		};
		ArrayList<RequestParameter> params = new ArrayList<RequestParameter>();

		RequestParameter rq = new RequestParameter("cgId", cgId);

		params.add(rq);

		RemoteService.getInstance().invoke(this, "getFileList", params,
				fileListCallback);
	}

}
