// Stand-in for the Baidu SSP ad banner (vendor jar, not to be had): an empty layout that shows no ad and never reports one.
package com.baidu.ssp.mobile;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdBaiduLayout extends FrameLayout {
	private AdBaiduListener listener;

	public AdBaiduLayout(Activity activity, String adsCode) {
		super(activity);
	}

	public void setAdListener(AdBaiduListener listener) {
		this.listener = listener;
	}
}
