/*
 * Bottom popup of share targets: each tap maps the clicked row to a SHARE_MEDIA value, passes it
 * to GShareAction.ToShare and closes the popup. The constructor builds and configures the window,
 * hiding the QQ and WEIXIN rows when bSite is true. showPopwin shows it at the bottom of the
 * parent view given to the constructor.
 */
package com.gardevik.kkxz.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.gardevik.kkxz.data.GShareAction;
import com.gardevik.norm.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SharePanel extends PopupWindow implements View.OnClickListener {

	private GShareAction mShare;

	private boolean isShowing = false;

	private RelativeLayout mWxshare,mWxCirlce,mQQ,mQQzone;


	private ViewGroup mParantView;

	@SuppressLint("InflateParams")
	public SharePanel(Activity context, ViewGroup parentview ,GShareAction share, boolean bSite) {
		super(context);
		mShare = share;
		mParantView =parentview;

		// 建立View
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 装载布局
		View parent = inflater.inflate(R.layout.popwin_sharewxandqqview, null);

		mQQ =  (RelativeLayout)parent.findViewById(R.id.qq);
		mQQzone = (RelativeLayout)parent.findViewById(R.id.qqzone);
		mWxshare = (RelativeLayout) parent.findViewById(R.id.wxfriend);
		mWxCirlce = (RelativeLayout)parent.findViewById(R.id.wxgroup);

		if(bSite){
			// With bSite set, only the QZONE and WEIXIN_CIRCLE rows stay visible.
			mQQ.setVisibility(View.GONE);
			mWxshare.setVisibility(View.GONE);
		}

		mQQ.setOnClickListener(this);
		mQQzone.setOnClickListener(this);
		mWxshare.setOnClickListener(this);
		mWxCirlce.setOnClickListener(this);


		// 设置弹窗的内容
		setContentView(parent);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		setOutsideTouchable(true); // 设置界面外可点
		setFocusable(true);
		setTouchable(true);
		// A touch outside the popup dismisses it and is consumed here.
		setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					SharePanel.this.dismiss();
					return true;
				}
				return false;
			}
		});

		// 设置背景透明度
		Drawable dimmask = parent.getBackground();
		// Alpha 180 of 255 partly dims the layout root's own background; the layout must define
		// one, or getBackground returns null here.
		dimmask.setAlpha(180);

		// 设置背景颜色和对点击事件的处理
		setBackgroundDrawable(new BitmapDrawable());
		// Applies the settings made above to the window.
		update();
	}

	@Override
	public void onClick(View v) {
		SHARE_MEDIA mediaType = null;
		// Only the four rows register this listener, so each click reaches one of these cases.
		switch (v.getId()) {
			case R.id.qq:
				mediaType = SHARE_MEDIA.QQ;
				break;
			case R.id.qqzone:
				mediaType = SHARE_MEDIA.QZONE;
				break;
			case R.id.wxfriend:
				mediaType = SHARE_MEDIA.WEIXIN;
				break;
			case R.id.wxgroup:
				mediaType = SHARE_MEDIA.WEIXIN_CIRCLE;
				break;
			default:
				break;
		}
		mShare.ToShare(mediaType);
		// The popup closes right after the share is handed to GShareAction, whatever its outcome.
		dismiss();
	}

	public void showPopwin() {
		// Set before showing so the animation applies to this appearance.
		setAnimationStyle(R.style.popWindow_animation);
		showAtLocation(mParantView, Gravity.BOTTOM, 0, 0);
	}
}
