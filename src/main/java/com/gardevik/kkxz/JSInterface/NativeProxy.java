/*
 * Bridges web page scripts to native code: each @JavascriptInterface method becomes callable from
 * JavaScript once the object is registered with a WebView. Most methods forward to the hosting
 * activity only when it implements the matching nested interface, and otherwise do nothing. Others
 * act directly by starting activities, showing a toast or a share panel, or writing shared user
 * state. activityIntentFactory is a static helper that maps a type string to an Intent without
 * needing an instance.
 */
package com.gardevik.kkxz.JSInterface;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.gardevik.util.StringUtil;
import com.gardevik.util.Toaster;
import com.gardevik.kkxz.activity.HtmlActivity;
import com.gardevik.kkxz.activity.LoginActivity;
import com.gardevik.kkxz.activity.NormDetailActivity;
import com.gardevik.kkxz.activity.PurchaseActivity;
import com.gardevik.kkxz.data.GShareAction;
import com.gardevik.kkxz.model.ui.UiconfigModel;
import com.gardevik.kkxz.model.user.CurrentMaterialInfo;
import com.gardevik.kkxz.model.user.UserChange;
import com.gardevik.kkxz.service.QQServicer;
import com.gardevik.kkxz.service.UiconfigService;

public class NativeProxy {
    public interface INativeViewLogic {
        void changeTitle(String title);

        void enableGesture(boolean bEnable);
    }

    public interface IPurchaserCallBack {
        void purchaseJumpto(String productType);

        void startPay(String productId, double amount, int isSubscribe, String callbackId);

    }

    public interface INativeProxyCallback {
        void jumpto(final String rightHookUrl);

        void jumpto(final String rightHookUrl, final String title);

    }

    /**
     * The activity hosting the web page. It is the context for starting activities and, through
     * instanceof checks, supplies the optional callback interfaces.
     */
    Activity mContext;

    public NativeProxy(Activity context) {
        mContext = context;
    }

    /**
     * With a parameter, norm_detail passes it as an extra to the detail screen. article_detail
     * joins it to the configured base URL with a slash and opens it with style 0, while
     * external_page opens it unchanged with style 2. Without a parameter, the two purchase types
     * show a dialog and return null, and so does splash_ad_skip. An unrecognized type yields an
     * Intent with no target class.
     */
    public static Intent activityIntentFactory(Activity activity, String type, String urlParameter) {
        Intent intent = new Intent();
        UiconfigModel uiconfigModel = UiconfigService.getInstance().getUiconfigModel();

        if (urlParameter != null) {
            //有参
            if (type.equals("norm_detail")) {
                intent.setClass(activity, NormDetailActivity.class);
                intent.putExtra("norm_object", urlParameter);
            }
            if (type.equals("article_detail")) {
                String url = String.format("%s/%s", uiconfigModel.getBaseUrl(), urlParameter);
                intent.setClass(activity, HtmlActivity.class);
                intent.putExtra("Url", url);
                intent.putExtra("Style", 0);
            }
            if (type.equals("external_page")) {
                intent.setClass(activity, HtmlActivity.class);
                intent.putExtra("Url", urlParameter);
                intent.putExtra("Style", 2);
            }
        } else {
            //非参
            if ("buy_coin".equals(type) ||
                    "buy_vip".equals(type)) {
                PurchaseActivity.deprecatedDialog(activity);
                return null;
            } else {
                if (type.equals("login")) {
                    intent.setClass(activity, LoginActivity.class);
                }
                if (type.equals("user_order")) {
                    intent.setClass(activity, HtmlActivity.class);
                    intent.putExtra("Url", uiconfigModel.getUserOrderUrl());
                }
                if (type.equals("splash_ad_skip")) {
                    return null;
                }
            }
        }

        return intent;
    }

    /**
     * Builds the page URL as base URL, slash and relative path, then opens it in HtmlActivity with
     * the given style.
     */
    private void jumpActivity(String rightHookUrl, int style) {
        UiconfigModel uiconfigModel = UiconfigService.getInstance().getUiconfigModel();
        String url = String.format("%s/%s", uiconfigModel.getBaseUrl(), rightHookUrl);
        Intent intent = new Intent(mContext, HtmlActivity.class);
        intent.putExtra("Url", url);
        intent.putExtra("Style", style);
        mContext.startActivity(intent);
    }

    /*-
    使能或者不使能手势
     */
    @JavascriptInterface
    public void enableGesture(boolean bEnable) {
        if (mContext instanceof NativeProxy.INativeViewLogic) {
            ((NativeProxy.INativeViewLogic) mContext).enableGesture(bEnable);
        }
    }

    @JavascriptInterface
    public String getUserToken() {
        String token = UserChange.getInstance().getUserToken();
        // Maps an empty stored token to null, so the page sees a single value for a missing token.
        return (token == null || token.equals("")) ? null : token;

    }


    @JavascriptInterface
    public void jumpTo(final String rightHookUrl) {
        if (mContext instanceof NativeProxy.INativeProxyCallback) {
            ((NativeProxy.INativeProxyCallback) mContext).jumpto(rightHookUrl);
        }
    }

    @JavascriptInterface
    public void jumpTo(final String rightHookUrl, final String title) {
        if (mContext instanceof NativeProxy.INativeProxyCallback) {
            ((NativeProxy.INativeProxyCallback) mContext).jumpto(rightHookUrl, title);
        }
    }

    @JavascriptInterface
    public void purchaseJumpto(final String productType) {
        if (mContext instanceof IPurchaserCallBack) {
            ((IPurchaserCallBack) mContext).purchaseJumpto(productType);
        }
    }

    /**
     * Writes into a shared singleton, so the values stay visible to native code after this page
     * goes away.
     */
    @JavascriptInterface
    public void setCurrentMaterialInfo(String id, String title) {
        CurrentMaterialInfo info = CurrentMaterialInfo.getIns();
        info.setMaterialId(id);
        info.setMaterialTitle(title);
    }

    @JavascriptInterface
    public void setNarBarTitle(String title) {
        if (mContext instanceof INativeViewLogic) {
            ((INativeViewLogic)mContext).changeTitle(title);
        }
    }

    @JavascriptInterface
    public void showSharePanel(String url, String title, String text, String images) {
        final GShareAction shareAction = new GShareAction(mContext);
        if (!StringUtil.isEmpty(title)) {
            shareAction.WithTitle(title);
        }
        if (!StringUtil.isEmpty(text)) {
            shareAction.WithText(text);
        }
        if (!StringUtil.isEmpty(url)) {
            shareAction.WithTargetUrl(url);
        }
        if (!StringUtil.isEmpty(images)) {
            shareAction.WithImage(images);
        }
        // JavaScript interface calls arrive on a WebView background thread, so opening the panel
        // is posted to the UI thread. The builder calls above run on the calling thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareAction.open(false);
            }
        });
    }

    //showToastUtils(msg, duration, gravity)
    @JavascriptInterface
    public void showToastUtils(String msg, int duration, int gravity) {
        Toaster.show(mContext, msg, duration, gravity);
    }

    /**
     * If the base URL is not yet configured, the jump is retried once after 300 ms without
     * checking again, so the delayed call runs whatever the base URL holds by then.
     */
    @JavascriptInterface
    public void startActivity(final String type, final int style) {
        if (TextUtils.isEmpty(UiconfigService.getInstance().getUiconfigModel().getBaseUrl())) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpActivity(type, style);
                }
            }, 300);
            return;
        }

        jumpActivity(type, style);
    }

    @JavascriptInterface
    public void startNativeExplorer(String uri) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(uri));
        // Wraps the view intent in a chooser so the user picks which app handles the link each
        // time.
        mContext.startActivity(Intent.createChooser(intent, "请选择一款浏览器"));
    }

    @JavascriptInterface
    public void startPay(String productId, double amount, int isSubscribe, String callbackId) {
        // Forwarded unchanged, including the callbackId, so the activity is responsible for
        // reporting the payment result back to the page.
        if (mContext instanceof IPurchaserCallBack) {
            ((IPurchaserCallBack) mContext).startPay(productId, amount, isSubscribe, callbackId);
        }
    }

    @JavascriptInterface
    public void startQQkefu(String link) {
        QQServicer.connectUs(mContext, link);
    }
}
