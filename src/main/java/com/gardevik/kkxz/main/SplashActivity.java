/*
 * Shows the launch screen while UI config, the saved user and a version check load, then leaves
 * for WelcomeActivity on first launch or MainActivity otherwise. Several delayed tasks can ask to
 * leave: the timed task in loadData, the update dialog's dismissal, the ad's display timer, and ad
 * page timeout or error. startJump lets only the first of these act, guarded by JumpInvoked. No ad
 * is tried on a first launch. When an ad is found, the ordinary timed jump is skipped and the ad's
 * timer or page callbacks decide when to leave. jumpto can instead open a specific page with
 * MainActivity beneath it.
 */
package com.gardevik.kkxz.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gardevik.applcation.NormApplication;
import com.gardevik.common.BaseActivity;
import com.gardevik.kkxz.JSInterface.NativeProxy;
import com.gardevik.kkxz.activity.WelcomeActivity;
import com.gardevik.kkxz.model.ui.UiconfigModel;
import com.gardevik.kkxz.model.user.UserChange;
import com.gardevik.kkxz.model.user.UserDataManager;
import com.gardevik.kkxz.service.UiconfigService;
import com.gardevik.kkxz.service.UpdateService;
import com.gardevik.kkxz.view.HtmlView;
import com.gardevik.norm.R;
import com.gardevik.util.AnimationUtil;
import com.gardevik.util.NetworkUtil;

public class SplashActivity extends BaseActivity implements NativeProxy.INativeProxyCallback
{
	boolean JumpInvoked = false; // nativeproxy gen javascript act(async).
									// lead to double jump-act(one is from
									// nativeproxy,another is from timmertask)
	private UpdateService mUpdateService;
	HtmlView mAdsView;
	/**
	 * Delay in ms before loadData decides whether to leave.
	 */
	private static int WAIT_TIME = 1000;
	/**
	 * Set once an ad is found; it stops the timed task in loadData from jumping, so the ad's own
	 * timer controls the exit.
	 */
	boolean hasSplashAds = false;
	boolean isFirstOpen = false;

	@Override
	protected void initVariables()
	{
		UiconfigService.getInstance().initUiConfig();
		// Restores the current user from the stored "currentuser" record before anything else
		// reads it.
		UserChange.getInstance().setCurrentUserModel(UserDataManager.instance(NormApplication.getAppContext()).read("currentuser"));
		mUpdateService = new UpdateService(this).checkVersion();
		isFirstOpen = UserDataManager.instance(this).getFirstLoad();
	}

	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		setContentView(R.layout.launch_layout);
		// First launches skip ads. Otherwise the ad check runs 500 ms after the views are set.
		if (!isFirstOpen)
		{
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					createSplashAds();
				}
			}, 500);
		}
	}

	@Override
	protected void loadData()
	{
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// When an update is pending, the jump waits until the update dialog is dismissed.
				if (mUpdateService.isUpdate())
				{
					mUpdateService.setOnUpdateDismissListener(new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialog)
						{
							startJump();
						}
					});
				} else
				{
					if (!hasSplashAds)
					{
						startJump();
					}
				}
			}
		}, WAIT_TIME);
	}

	@Override
	public void jumpto(String pageid)
	{
		// 去到主页MainActivity
		jumpto(pageid, null);
	}

	@Override
	public void jumpto(String pageid, String extra)
	{
		// MainActivity is placed under the target page so that pressing back from the target lands
		// on the main screen.
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent target = NativeProxy.activityIntentFactory(SplashActivity.this, pageid, extra);
		// With no page for this id, the screen falls back to the normal exit.
		if (target == null)
		{
			startJump();
		} else
		{
			startActivities(new Intent[]
			{ intent, target });
			finish();
			// Setting the flag makes later timer or callback calls to startJump do nothing.
			JumpInvoked = true;
		}
	}

	/**
	 * 判断是否要显示广告
	 */
	private void createSplashAds()
	{
		// 判断是否有网络连接，如果没有网络就不去加载广告
		if (!NetworkUtil.isConnected(this))
		{
			return;
		}
		// Skips ads once the screen is already leaving, for example after an earlier jump.
		if (isFinishing())
		{
			return;
		}
		UiconfigModel.SplashAdsModel adsModel = UiconfigService.getInstance().getSplashAds();
		// 判断是否有广告
		if (adsModel != null && adsModel.hasSplashAds())
		{
			hasSplashAds = true;
			// 设置开屏广告的显示时间
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// 取消显示广告，显示正常启动界面
					startJump();
				}
			}, adsModel.getTime());
			// 如果存在开屏广告，那么就将webview添加到主页中
			// 添加开屏广告
			mAdsView = new HtmlView(this, adsModel.getUrl());
			mAdsView.setOnPageLoadListener(new HtmlView.IHtmlViewPageListener()
			{
				// Per-ad flag: after an error is reported, a later finish callback must not add
				// the failed page to the screen.
				boolean loadFailed = false;

				@Override
				public void onPageloadingStart()
				{
				}

				@Override
				public void onPageloadingFinish()
				{
					if (!loadFailed)
					{
						RelativeLayout rootView = (RelativeLayout) findViewById(R.id.main);
						// 首先将webView从原来的地方删除
						ViewGroup parent = (ViewGroup) mAdsView.getParent();
						if (parent != null)
						{
							parent.removeView(mAdsView);
						}
						rootView.addView(mAdsView);
						AnimationUtil.fadeIn(mAdsView, 200L, 1000L);
					}
				}

				@Override
				public void onPageTimeout()
				{
					startJump();
				}

				@Override
				public void onPageLodingError()
				{
					loadFailed = true;
					// On a load error the screen leaves at once unless an update is pending; in
					// that case the update dialog's dismissal leaves instead.
					if (!mUpdateService.isUpdate())
					{
						startJump();
					}
				}
			});
		}

	}

	/**
	 * 开始跳转，如果首次跳转那么就去到WelcomeActivity 如果不是，直接去到MainActivity
	 * 同时将 JumpInvoked = true
	 */
	public void startJump()
	{
		if (!JumpInvoked)
		{
			if (isFirstOpen)
			{
				// The first-load flag is cleared before the welcome screen opens, so later
				// launches go straight to MainActivity.
				UserDataManager.instance(this).setFirstLoad();
				startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
			} else
			{
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
			}
			finish();
			JumpInvoked = true;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mAdsView != null)
		{
			// Releases the ad's web view together with the screen.
			mAdsView.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back is swallowed, so the user cannot close the splash screen before it moves on.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
