/*
 * Loads a payment page in a WebView and turns its outcome into an activity result for
 * PurchaseActivity. Each finished page URL is checked for a payReturn address with a success
 * parameter. success=0 ends the screen with purchase=true, and any other success value ends it
 * with purchase=false. Leaving through the toolbar back arrow or the back key also returns
 * purchase=false. The url and the toolbar title come from extras of the launching intent. On
 * pause, the current user is checked again when an id and a token are present.
 */
package com.gardevik.kkxz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardevik.applcation.NormApplication;
import com.gardevik.common.BaseActivity;
import com.gardevik.kkxz.data.EventManager;
import com.gardevik.kkxz.model.user.UserChange;
import com.gardevik.kkxz.model.user.UserModel;
import com.gardevik.kkxz.service.login.UserLogin;
import com.gardevik.kkxz.view.DetailNavBar;
import com.gardevik.kkxz.view.DetailNavBarListener;
import com.gardevik.norm.R;
import com.gardevik.util.Toaster;
import com.umeng.analytics.MobclickAgent;

public class PurchaseWebviewActivity extends BaseActivity {
    private String url;
    private String title;
    private WebView mWebView;
    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // title starts empty so it has a value when there is no intent; getStringExtra can still
        // set it to null if the extra is absent.
        title="";
        if(getIntent()!=null){
            // The extra key is spelled pruchase_url, and the launching code must use exactly that
            // spelling.
            url=getIntent().getStringExtra("pruchase_url");
            title=getIntent().getStringExtra("title");
        }
        setContentView(R.layout.login_webview_layout);
        DetailNavBar detailNavBar=(DetailNavBar)findViewById(R.id.toolbar);
        detailNavBar.setTitle(title);
        detailNavBar.setToolBarStyle(DetailNavBar.COMMON_STYLE);
        detailNavBar.setDetalNavBarListener(new DetailNavBarListener() {
            @Override
            public void gotoBack() {
                onBack();
            }
        });

        mWebView=(WebView)findViewById(R.id.webview);
        WebSettings webSettings=mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultFontSize(18);
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("url",url);
                // The payment return page reports the result in its query string
                if(url.contains("payReturn")&&url.contains("success=")) {
                    // For example, ...payReturn?success=0 reports purchase=true, while
                    // ...payReturn?success=1 reports purchase=false.
                    if (url.contains("success=0")) {
                        // Analytics events are sent only for names present in EventManager.event.
                        // Any exception there is swallowed so it cannot stop the result from being
                        // delivered.
                        try {
                            if (EventManager.event.containsKey("购买成功")){
                                MobclickAgent.onEvent(PurchaseWebviewActivity.this, EventManager.event.get("购买成功"));
                            }
                            if (EventManager.event.containsKey("支付宝")){
                                MobclickAgent.onEvent(PurchaseWebviewActivity.this, EventManager.event.get("支付宝"));
                            }
                        }catch(Exception e){
                        }
                        Intent intent=new Intent(PurchaseWebviewActivity.this, PurchaseActivity.class);
                        intent.putExtra("purchase",true);
                        // The result code is RESULT_OK on every exit path, so the caller must read
                        // the boolean purchase extra to learn the outcome.
                        setResult(RESULT_OK,intent);
                        finish();
                        // The toast uses the application context so it does not depend on this
                        // activity, which was just finished.
                        Toaster.show(NormApplication.getAppContext(), "购买成功");
                    } else {
                        Intent intent=new Intent(PurchaseWebviewActivity.this, PurchaseActivity.class);
                        intent.putExtra("purchase",false);
                        setResult(RESULT_OK,intent);
                        finish();
                        Toaster.show(NormApplication.getAppContext(), "购买失败");
                    }
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void loadData() {
    }

    /**
     * Shared exit for the toolbar arrow and the back key. It reports purchase=false, so leaving in
     * the middle of a payment counts as not bought.
     */
    public void onBack(){
        Intent intent=new Intent(this, PurchaseActivity.class);
        intent.putExtra("purchase",false);
        setResult(RESULT_OK,intent);
        finish();
    }

    @JavascriptInterface
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserModel userModel=UserChange.getInstance().getCurrentUserModel();
        if(userModel!=null){
            if(!userModel.getId().isEmpty()&&!userModel.getToken().isEmpty()) {
                UserLogin.getIns().checkUser();
            }
        }
    }
}
