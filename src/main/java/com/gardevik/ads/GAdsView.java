/*
 * Builds a Baidu banner inside a caller's layout, with a small black "关闭" badge that hides the
 * whole layout when tapped. One shared instance reads a static show switch. createAdsView adds the
 * banner only when that switch is on and the network is connected, and otherwise hides the layout.
 * The badge stays invisible until the ad listener reports a received ad.
 */
package com.gardevik.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.ssp.mobile.AdBaiduLayout;
import com.baidu.ssp.mobile.AdBaiduListener;
import com.gardevik.util.NetworkUtil;
import com.jauker.widget.BadgeView;

public class GAdsView {

	private static GAdsView mAdsView = new GAdsView();
	/**
	 * Static, so setAdsShow affects every later createAdsView call; layouts already built are left
	 * as they are.
	 */
	private static boolean bShow = true;

	private GAdsView() {

	}

	public static GAdsView instance() {
		return mAdsView;
	}

	public void setAdsShow(boolean b) {
		bShow = b;
	}

	public void createAdsView(final Context context, final ViewGroup adsLayout, String adsCode) {
		if (NetworkUtil.isConnected(context) && bShow) {
			// The cast means context must be an Activity, otherwise this throws
			// ClassCastException.
			final AdBaiduLayout baidulayout = new AdBaiduLayout((Activity) context, adsCode);
			adsLayout.addView(baidulayout);
			final BadgeView badgeview = new BadgeView(context);
			badgeview.setTargetView(baidulayout);
			badgeview.setText("关闭");
			badgeview.setTextColor(Color.BLACK);
			badgeview.setBackgroundColor(Color.TRANSPARENT);
			badgeview.setTextSize(9.0F);
			// Hidden until onReceiveAd, so no close label shows over an empty ad slot.
			badgeview.setVisibility(View.INVISIBLE);
			badgeview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					adsLayout.setVisibility(View.GONE);
					badgeview.setVisibility(View.GONE);
					// Removing the listener stops a later onReceiveAd from making the closed
					// layout visible again.
					baidulayout.setAdListener(null);
				}
			});

			baidulayout.setAdListener(new AdBaiduListener() {

				@Override
				public void onReceiveAd() {
					badgeview.setVisibility(View.VISIBLE);
					adsLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFailedReceiveAd(String reason) {
				}

				@Override
				public void onClickAd() {
				}

			});
		} else {
			adsLayout.setVisibility(View.GONE);
		}
	}

}
