/*
 * Hosts a purchase web page and runs the native side of payment. startPay records the product,
 * price, amount and coupon, then opens a PurchaseConfirmActivity popup. Taps in the popup set
 * paymentWay to WeChat (5) or Alipay (6), and confirm passes the order to the PurchaseService
 * singleton. For WeChat, the returned prepay data goes to the WeChat SDK as a PayReq, and the
 * outcome comes back as a WXPURCHASE_ACTION broadcast to WechatPurchaseReceiver. For Alipay, the
 * returned link opens PurchaseWebviewActivity, which reports back under request code 2027. The
 * receiver is registered in initVariables and unregistered in onDestroy.
 */
package com.gardevik.kkxz.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.gardevik.applcation.NormApplication;
import com.gardevik.common.BaseActivity;
import com.gardevik.kkxz.JSInterface.NativeProxy;
import com.gardevik.kkxz.data.EventManager;
import com.gardevik.kkxz.model.purchase.WeChatPruchaseData;
import com.gardevik.kkxz.model.user.CurrentMaterialInfo;
import com.gardevik.kkxz.model.user.UserChange;
import com.gardevik.kkxz.model.user.UserModel;
import com.gardevik.kkxz.service.login.UserLogin;
import com.gardevik.kkxz.service.purchase.PurchaseService;
import com.gardevik.kkxz.view.CommonDialog;
import com.gardevik.kkxz.view.DetailNavBar;
import com.gardevik.kkxz.view.DetailNavBarListener;
import com.gardevik.norm.R;
import com.gardevik.util.StringUtil;
import com.gardevik.util.Toaster;
import com.gardevik.yuntu.mallandroid.activity.StoreActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * 购买产品页面
 */
public class PurchaseActivity extends BaseActivity implements NativeProxy.INativeProxyCallback, NativeProxy.IPurchaserCallBack {

    /**
     * paymentWay is compared with these codes; onResume and the popup click handler set the same
     * values as the literals 5 and 6.
     */
    private static int WECHAT = 5;
    private static int ZHIFUBAO = 6;

    /**
     * Filled by startPay and read later when the popup's confirm button calls confirm.
     */
    private String mProductid;
    private double mPrice;
    private int mAmount;

    private String mCouponId;

    private int paymentWay;


    private ProgressBar progressBar;
    private View pointView;
    private PurchaseConfirmActivity purchaseConfirm;
    /**
     * Allows one jumpto navigation per resume, so repeated calls from the page do not stack
     * activities; onResume sets it back to true.
     */
    private boolean singleLogin = true;

    private WechatPurchaseReceiver wechatPurchaseReceiver;

    @Override
    protected void initVariables() {

        wechatPurchaseReceiver = new WechatPurchaseReceiver();
        registerReceiver(wechatPurchaseReceiver, new IntentFilter(WechatPurchaseReceiver.WXPURCHASE_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initVariables; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(wechatPurchaseReceiver);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        finish();
        setContentView(R.layout.purchase_layout);


        DetailNavBar navBar = (DetailNavBar) findViewById(R.id.toolbar);
        navBar.setTitle("");
        navBar.setToolBarStyle(DetailNavBar.COMMON_STYLE);
        navBar.setDetalNavBarListener(new DetailNavBarListener() {
            @Override
            public void gotoBack() {
                super.gotoBack();
                finish();
            }
        });
        Intent intent = getIntent();
        if(intent != null){
            // The page to show comes from the "Url" extra and is loaded into a pooled WebView
            // added to the wrap layout.
            String url = intent.getStringExtra("Url");
            ((LinearLayout) findViewById(R.id.wrap)).addView(getWebViewPool().bind(url));
        }

        // Both showProgressBar and the receiver use this view, so it has to be assigned before
        // either one runs.
        progressBar = (ProgressBar) findViewById(R.id.purchaseProgress);
    }

    @Override
    protected void loadData() {
        UserModel userModel = UserChange.getInstance().getCurrentUserModel();
        UserChange.getInstance().setCurrentUserModel(userModel);
    }


    @Override
    public void jumpto(String target) {
        // A "login" target starts for result under code 101; any other target starts plainly. The
        // guard is cleared after the first call whatever the target was.
        if (singleLogin) {
            Intent intent = NativeProxy.activityIntentFactory(this, target, null);
            if (target.equals("login")) {
                startActivityForResult(intent, 101);
            } else {
                startActivity(intent);
            }
            singleLogin = false;
        }
    }

    @Override
    public void jumpto(String target, String jsData) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and closes the page directly instead of going through the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sets WeChat as the default method again and allows one more jumpto.
        paymentWay = 5;
        singleLogin = true;
    }

    @Override
    public void purchaseJumpto(String js) {

    }

    @Override
    public void startPay(String productid, double price, int amount, String couponId) {
        mProductid = productid;
        mPrice = price;
        mAmount = amount;
        if (couponId != null) {
            mCouponId = couponId;
        } else {
            mCouponId = null;
        }
        // Stores the order details, then opens the confirmation popup, which later calls confirm
        // through onClickListener.
        showPopFormBottom();
    }

    public void showPopFormBottom() {
        // A new popup is made on each call and anchored at the bottom of the content view.
        // purchaseBefore sets its pre-payment state, and the price is shown as the double's string
        // form, so 12.5 gives "12.5" and 10 gives "10.0".
        purchaseConfirm = new PurchaseConfirmActivity(this, onClickListener);
        // 显示窗口,设置layout在PopupWindow中显示的位置
        purchaseConfirm.showAtLocation((View) this.findViewById(R.id.content), Gravity.BOTTOM, 0, 0);
        purchaseConfirm.purchaseBefore();
        purchaseConfirm.confirmPurchase(mPrice + "");
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The method taps only update the popup and paymentWay; the payment itself starts only
            // at confirm.
            switch (v.getId()) {
                case R.id.wechat_layout:
                    purchaseConfirm.clickWeChat();
                    paymentWay = 5;
                    break;
                case R.id.zhifubao_layout:
                    purchaseConfirm.clickZhifuBao();
                    paymentWay = 6;
                    break;
                case R.id.confirm:
                    confirm(mProductid, mPrice, mAmount, mCouponId);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Returns quietly for a null or empty product id. The order request sends a fixed quantity of
     * 1 and takes the coupon from mCouponId, not from the parameters.
     */
    public void confirm(final String productid, double price, int num, String couponId) {
        if (productid == null || productid.isEmpty()) {
            return;
        }

        if (paymentWay == WECHAT) {
            //微信支付
            PurchaseService.getIns().setWexinBuyListener(new PurchaseService.IWexinPurchase() {

                @Override
                public void purchaseKKBCode(boolean status, String message) {

                }

                @Override
                public void onPurchaseSucess(WeChatPruchaseData data) {
                    if (data != null) {
                        buyWeChat(data);
                    }
                }

                @Override
                public void getZhiFuBaoUrl(String url) {

                }
            });
            PurchaseService.getIns().setmContext(this);
            PurchaseService.getIns().getWechatOrder(productid, 1, 60000, mCouponId);
            purchaseConfirm.purchasing();
            // The progress bar stays visible until WechatPurchaseReceiver hides it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressBar();
                }
            });
        } else if (paymentWay == ZHIFUBAO) {
            //支付宝支付
            PurchaseService.getIns().setWexinBuyListener(new PurchaseService.IWexinPurchase() {

                @Override
                public void purchaseKKBCode(boolean status, String message) {

                }

                @Override
                public void onPurchaseSucess(WeChatPruchaseData data) {
                }

                // Opens the Alipay link in a web view and waits for its result under code 2027,
                // which onActivityResult handles.
                @Override
                public void getZhiFuBaoUrl(String zhifubaourl) {
                    Intent intent = new Intent(PurchaseActivity.this, PurchaseWebviewActivity.class);
                    intent.putExtra("pruchase_url", zhifubaourl);
                    intent.putExtra("title", "");
                    startActivityForResult(intent, 2027);

                }
            });
            PurchaseService.getIns().setmContext(this);
            PurchaseService.getIns().getPurchaseLink(productid, 1, 50000, mCouponId);
            purchaseConfirm.purchasing();

        }

    }

    /**
     * Each call creates and registers a fresh IWXAPI. A PayReq is sent only when the installed
     * WeChat reports a support level at or above the threshold; otherwise the popup is reset and
     * dismissed and a toast is shown.
     */
    public void buyWeChat(WeChatPruchaseData data) {
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(PurchaseActivity.this, "");

        api.registerApp("");


        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (isPaySupported) {
            PayReq request = new PayReq();
            request.appId = data.getAppid();
            request.partnerId = data.getPartnerid();
            request.prepayId = data.getPrepayid();
            // The package value is a fixed string; all other fields are copied unchanged from the
            // server's prepay data.
            request.packageValue = "Sign=WXPay";
            request.nonceStr = data.getNoncestr();
            request.timeStamp = data.getTimestamp();
            request.sign = data.getSign();
            api.sendReq(request);
        } else {
            purchaseConfirm.purchaseBefore();
            purchaseConfirm.dismiss();
            Toaster.showToast(this, "您的微信不支持支付功能", 2, 1);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Alipay web view result is handled: a true "purchase" extra closes this page,
        // and anything else leaves it open with a toast.
        if (requestCode == 2027) {
            boolean success = data.getBooleanExtra("purchase", false);
            if (success) {
                Toaster.showToast(this, "", 1, 1);
                finish();
            } else {
                Toaster.showToast(this, "", 2, 1);
            }
        }
    }

    /**
     * Declared as an inner, non-static class so it can reach progressBar and purchaseConfirm; both
     * must be set before a broadcast arrives.
     */
    public class WechatPurchaseReceiver extends BroadcastReceiver {

        public static final String WXPURCHASE_ACTION = "com.gardevik.norm.wechatpurchase_action";

        @Override
        public void onReceive(Context context, Intent intent) {
            // The progress bar is hidden and a toast shown for any broadcast, before the action is
            // checked.
            progressBar.setVisibility(View.GONE);
            Log.d("WXPayEntryActivity", "");
            Toaster.showToast(NormApplication.getAppContext(), "");

            if (intent.getAction().equals(WXPURCHASE_ACTION)) {
                Log.d("WXPayEntryActivity", "in intent");

                purchaseConfirm.purchaseBefore();
                purchaseConfirm.dismiss();

                // A logged-in user, meaning a non-empty token, is checked again after payment.
                if (UserChange.getInstance().getUserToken() != null && !UserChange.getInstance().getUserToken().isEmpty()) {
                    UserLogin.getIns().checkUser();
                }

                String flag = intent.getStringExtra("flag");
                if (flag.equals("")) {

                    // Analytics events are sent only for keys present in EventManager.event, and
                    // any exception from them is swallowed so the success toast still shows.
                    try {
                        if (EventManager.event.containsKey("")) {
                            MobclickAgent.onEvent(PurchaseActivity.this, EventManager.event.get(""));
                        }
                        if (EventManager.event.containsKey("")) {
                            MobclickAgent.onEvent(PurchaseActivity.this, EventManager.event.get(""));
                        }
                    } catch (Exception e) {
                    }
                    Log.d("WXPayEntryActivity", "");
                    Toaster.showToast(PurchaseActivity.this, "支付完成,请回到个人界面查看状态");
                } else {
                    Log.d("WXPayEntryActivity", "");
                    Toaster.showToast(PurchaseActivity.this, "");
                }
            }
        }

    }

    /**
     * Called on the UI thread from confirm's WeChat path.
     */
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 弹窗对话框（过时的）
     *
     * @param activity：弹出所在的activity
     */
    public static void deprecatedDialog(final Activity activity) {
        final CommonDialog dialog = new CommonDialog(activity, CommonDialog.DialogType.TEXT);
        dialog.bulider()
                .setTitle("")
                .setLeftButtonText("")
                .setRightButtonText("")
                .setMessage(activity.getResources().getString(R.string.old_deprecated));

        dialog.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CurrentMaterialInfo current = CurrentMaterialInfo.getIns();
                if (!StringUtil.isEmpty(current.getMaterialTitle())) {
                    StoreActivity.startMyWithSearch(activity, current.getMaterialTitle(), true);
                } else {
                    StoreActivity.startHome(activity);
                }

                dialog.dismiss();
            }
        });

        dialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }


}
