/*
 * Shows a payment page inside an in-app web view. open starts this screen with the page address in
 * the "payUrl" extra. onCreate reads that extra back, leaves the navigation bar showing only its
 * title, and loads the address into a StoreWebView that is marked as the payment view.
 * isAlipayInstalled stands apart and only asks the system whether an installed app handles the
 * alipays scheme.
 */
package com.gardevik.yuntu.mallandroid.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.gardevik.norm.R;
import com.gardevik.yuntu.mallandroid.common.BaseActivity;
import com.gardevik.yuntu.mallandroid.view.StoreWebView;
import com.gardevik.yuntu.mallandroid.view.TopNavBar;

public class AlipayActivity extends BaseActivity {
    private StoreWebView webView;
    private TopNavBar navBar;

    /**
     * 打开支付宝支付窗口
     */
    public static void open(Context context, String payUrl) {
        Intent intent = new Intent(context, AlipayActivity.class);
        intent.putExtra("payUrl", payUrl);
        context.startActivity(intent);
    }

    /**
     * 检测设备上是否安装了支付宝客户端
     */
    public static boolean isAlipayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no installed activity accepts this URI, so the check
        // starts nothing and needs no network.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_store);

        String url = getIntent().getStringExtra("payUrl");

        navBar = (TopNavBar) findViewById(R.id.top_nav);
        navBar.setTitle("支付宝支付");
        navBar.setBackToOldVisible(false);
        navBar.setLocalNormVisible(false);
        navBar.setSearchVisible(false);

        webView = (StoreWebView) findViewById(R.id.store_webview);
        webView.setIsAlipayWebview(true);
        webView.loadUrl(url);
    }
}
