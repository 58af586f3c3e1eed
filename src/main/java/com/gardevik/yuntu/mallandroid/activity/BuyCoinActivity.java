/*
 * Hosts the coin purchase web page and turns payment-result broadcasts into an activity result.
 * Callers start it plainly or use startForResult under REQUEST_CODE. onCreate loads the page and
 * registers one StorePurchaseReceiver for the WeChat and Alipay actions, and onDestroy unregisters
 * it. sendPurchaseBroadcast emits such a broadcast. A "success" flag makes the receiver toast, set
 * RESULT_OK and finish; any other flag only toasts a failure. Coming back from LoginActivity
 * reloads the page.
 */
package com.gardevik.yuntu.mallandroid.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.gardevik.util.Toaster;
import com.gardevik.norm.R;
import com.gardevik.yuntu.mallandroid.config.AppConstants;
import com.gardevik.yuntu.mallandroid.common.BaseActivity;
import com.gardevik.yuntu.mallandroid.helper.AppContext;
import com.gardevik.yuntu.mallandroid.view.StoreWebView;
import com.gardevik.yuntu.mallandroid.view.TopNavBar;

public class BuyCoinActivity extends BaseActivity {
    public static final int REQUEST_CODE = 2;

    private StoreWebView webView;
    private TopNavBar navBar;
    private StorePurchaseReceiver receiver;

    /**
     * 打开资料币购买窗口
     */
    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, BuyCoinActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, BuyCoinActivity.class);
        context.startActivity(intent);
    }

    /**
     * 发送支付完成广播
     *
     * @param flag    success表示支付成功
     */
    public static void sendPurchaseBroadcast(Context context, String action, String flag) {
        // The broadcast names only an action, so every receiver whose filter matches gets it; the
        // receiver here only reacts to its two actions.
        Intent intent = new Intent(action);
        intent.putExtra("flag", flag);
        context.sendBroadcast(intent);
    }

    private void loadBuyCoinPage() {
        webView.loadRelative("/payment/buy_coin/" + AppConstants.VERSION_QUERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads after any return from login, whatever the resultCode; the null check skips the
        // reload when the view was never bound.
        if (requestCode == LoginActivity.REQUEST_CODE && webView != null) {
            loadBuyCoinPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_coin_store);

        webView = (StoreWebView) findViewById(R.id.store_webview);
        loadBuyCoinPage();

        navBar = (TopNavBar) findViewById(R.id.top_nav);
        navBar.setTitle("资料币购买");

        receiver = new StorePurchaseReceiver();
        // Both filters go to the same receiver object, so the single unregisterReceiver in
        // onDestroy drops both registrations.
        registerReceiver(receiver,
                new IntentFilter(StorePurchaseReceiver.WECHAT_ACTION));
        registerReceiver(receiver,
                new IntentFilter(StorePurchaseReceiver.ALIPAY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * A non-static inner class, so onReceive can reach the enclosing activity for getString,
     * setResult and finish.
     */
    public class StorePurchaseReceiver extends BroadcastReceiver {
        public static final String WECHAT_ACTION = "com.gardevik.yuntu.mallandroid.wechat_purchase_success";
        public static final String ALIPAY_ACTION = "com.gardevik.yuntu.mallandroid.alipay_purchase_success";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Activity activity = BuyCoinActivity.this;
            if (WECHAT_ACTION.equals(action) || ALIPAY_ACTION.equals(action)) {
                String flag = intent.getStringExtra("flag");

                // Only the exact string "success" counts; a missing flag (null) or any other value
                // takes the failure branch.
                if ("success".equals(flag)) {
                    Toaster.show(AppContext.getContext(), getString(R.string.pay_success));
                    activity.setResult(Activity.RESULT_OK, new Intent());
                    activity.finish();
                } else {
                    Toaster.show(AppContext.getContext(), getString(R.string.pay_failed));
                }
            }
        }
    }
}
