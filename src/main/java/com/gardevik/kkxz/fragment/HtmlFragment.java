/*
 * Hosts one web page whose URL comes from the "url" argument set by newInstance or, after
 * recreation, from the saved "URL" entry. Its view is not inflated but taken from a GWebViewPool
 * by URL. It is bound in onCreateView and released with the current mUrl in onDestroyView. The
 * pool is the hosting BaseActivity's when there is one, otherwise a new pool per call.
 */
package com.gardevik.kkxz.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardevik.common.BaseActivity;
import com.gardevik.kkxz.data.GWebViewPool;
import com.gardevik.kkxz.view.HtmlView;

public class HtmlFragment extends Fragment  {
	protected String mUrl;
    protected ViewGroup contentview;


	public HtmlFragment() {
	}

	public static HtmlFragment newInstance(String url) {
		HtmlFragment fragment = new HtmlFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;
	}

	GWebViewPool getActivityWebViewPool() {
		if (getContext() instanceof BaseActivity) {
			return ((BaseActivity) getContext()).getWebViewPool();
		} else {
			return new GWebViewPool(getContext());
		}
	}

	/**
	 * Reloads mUrl into the pooled view; it does nothing before onCreateView or when the pooled
	 * group's first child is not an HtmlView.
	 */
	public void load() {
		if (contentview != null) {
			View view = contentview.getChildAt(0);
			if (view instanceof HtmlView) {
				((HtmlView) view).load(mUrl);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays an empty string when neither saved state nor arguments exist; the saved key "URL"
		// differs from the argument key "url".
		String url = "";
		if (savedInstanceState != null) {
			url = savedInstanceState.getString("URL");
		} else {
			if (getArguments() != null) {
				url = getArguments().getString("url");
			}

		}
		mUrl = url;
	}



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentview = getActivityWebViewPool().bind(mUrl);
        return contentview;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivityWebViewPool().release(mUrl);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			outState.putString("URL", mUrl);
		}
		super.onSaveInstanceState(outState);
	}


	/**
	 * Changes mUrl only; an already shown page is reloaded only when load is called.
	 */
	public void setUrl(String url) {
		mUrl = url;
	}

}
