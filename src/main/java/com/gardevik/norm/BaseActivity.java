/*
 * Fixes the setup order for subclasses. The layout is set before initView so views can be found,
 * and the handler is created before initListener so listeners can post to it.
 */
package com.gardevik.norm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

/**
 * 页面基类: onCreate中依次设置布局、初始化控件、参数、Handler和监听
 */
public abstract class BaseActivity extends Activity {
	protected Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initView(this);
		initParam(this);
		mHandler = initHandler();
		initListener(this);
	}

	protected abstract int getLayoutId();

	protected abstract void initView(Context ctx);

	protected abstract void initParam(Context ctx);

	protected abstract Handler initHandler();

	protected abstract void initListener(Context ctx);
}
