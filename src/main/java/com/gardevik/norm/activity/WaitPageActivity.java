/*
 * Shows the waiting_page layout as a screen the back key cannot leave, and reports its page views
 * and time to Umeng analytics under the name "WaitPageActivity".
 */
package com.gardevik.norm.activity;

import android.content.Context;
import android.os.Handler;

import com.gardevik.norm.BaseActivity;
import com.gardevik.norm.R;
import com.umeng.analytics.MobclickAgent;

public class WaitPageActivity extends BaseActivity {
    /**
     * Set to the latest instance in initView and never cleared in this class, so other code can
     * reach the open wait page through it.
     */
    public static WaitPageActivity instance;

    /**
     * The empty body swallows the back key, so this page only closes when other code finishes it.
     */
    @Override
    public void onBackPressed() {
    }
    @Override
    protected int getLayoutId() {
        return R.layout.waitting_page;
    }

    @Override
    protected void initView(Context mContext) {
        instance = this;
    }

    @Override
    protected void initParam(Context mContext) {

    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context mContext) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause, or the two calls are
        // not paired.
        MobclickAgent.onPageStart("WaitPageActivity"); //统计页面
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WaitPageActivity"); //统计页面
        MobclickAgent.onPause(this); //统计时长
    }
}
