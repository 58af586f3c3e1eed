/*
 * A ViewPager whose touch interception catches IllegalArgumentException from the superclass and
 * answers false, so the exception does not crash the app. All other behaviour is ViewPager's own.
 */
package com.gardevik.norm.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 翻页容器: 多点触控缩放页面时ViewPager可能因手指索引失效抛出IllegalArgumentException, 这里忽略该事件
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
