package com.gardevik.frame.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.gardevik.frame.net.RequestManager;

/**
 * onCreate runs initVariables, initViews and loadData in this order.
 */
public abstract class BaseActivity extends FragmentActivity {

	protected RequestManager requestManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestManager = new RequestManager();
		initVariables();
		initViews(savedInstanceState);
		loadData();
	}

	protected abstract void initVariables();

	protected abstract void initViews(Bundle savedInstanceState);

	protected abstract void loadData();

	public RequestManager getRequestManager() {
		return requestManager;
	}

	@Override
	protected void onDestroy() {
		if (requestManager != null) {
			requestManager.cancelRequest();
		}
		super.onDestroy();
	}
}
