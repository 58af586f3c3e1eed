/*
 * Hosts the mall's web pages in a WebView with pull-to-refresh and a cover shown when there is no
 * network. loadUrl appends a source query parameter, records the page's host, and sends auth and
 * device headers built from the current user; links clicked later go through UrlClient, which
 * sends those headers again only to hosts already recorded. When marked as an Alipay view, links
 * are instead offered to the Alipay SDK, whose callback may load a return URL and finishes the
 * hosting Activity. The view registers itself with a network monitor at construction and retries
 * loading once the monitor reports a connection.
 */
package com.gardevik.yuntu.mallandroid.view;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.gardevik.applcation.NormApplication;
import com.gardevik.kkxz.JSInterface.NativeProxy;
import com.gardevik.norm.R;
import com.gardevik.util.NetworkUtil;
import com.gardevik.yuntu.mallandroid.bridge.JsBridge;
import com.gardevik.yuntu.mallandroid.common.BooleanCallback;
import com.gardevik.yuntu.mallandroid.config.Constants;
import com.gardevik.yuntu.mallandroid.service.AccountService;
import com.gardevik.yuntu.mallandroid.service.NetworkMonitor;
import com.gardevik.yuntu.mallandroid.service.impl.AccountServiceImpl;
import com.gardevik.yuntu.mallandroid.service.impl.NetworkMonitorImpl;
import com.gardevik.yuntu.mallandroid.model.CurrentUserInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StoreWebView extends LinearLayout implements BooleanCallback {
    /**
     * loadRelative joins this with the relative path by plain string concatenation, with no
     * separator added.
     */
    private static final String DEFAULT_HOST = com.gardevik.util.ServerSetting.url("http://mall.example");

    private WebView webView;
    private View networkCover;
    private Button reloadButton;
    private SwipeRefreshLayout refreshLayout;
    private Context context;
    private boolean addPostfix = true;
    private boolean connected;
    private Map<String, String> headers;
    /**
     * Lower-cased hosts passed to loadUrl; getHeadersFor only attaches headers for URLs whose host
     * is in this set.
     */
    private final Set<String> headerHosts = new HashSet<>();
    private boolean isAlipay = false;

    private AccountService userInfoProvider = AccountServiceImpl.getInstance();
    private NetworkMonitor networkMonitor = NetworkMonitorImpl.getInstance();

    public StoreWebView(Context context) {
        this(context, null);
    }

    public StoreWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // Registers this view's onResult as a connectivity callback, so a restored connection
        // triggers retryLoad.
        networkMonitor.addListener(this);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        final View webViewContainer = inflater.inflate(R.layout.webview_store, this);
        this.webView = webViewContainer.findViewById(R.id.webview);
        this.networkCover = webViewContainer.findViewById(R.id.network_invalid_cover);
        this.reloadButton = webViewContainer.findViewById(R.id.reload_btn);
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
        refreshLayout = webViewContainer.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        // 是否有网
        if (!checkNetwork()) {
            // With no connection at construction, the WebView is hidden and the reload cover shown
            // until retryLoad succeeds.
            setContentVisible(false);
        }
        configureWebView();
    }

    private void configureWebView() {
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new UrlClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Both bridges cast the context to Activity, so this view must be created with an Activity
        // context or construction throws ClassCastException.
        webView.addJavascriptInterface(new JsBridge((Activity) getContext()), "mallProxy");
        webView.addJavascriptInterface(new NativeProxy((Activity) getContext()), "KKXZNativeProxy");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocus();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Cache mode is chosen once here; offline at construction means cached pages are preferred
        // over the network for the life of this view.
        if (NetworkUtil.isConnected(getContext())) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    /**
     * Also sets the connected field as a side effect; a connecting network counts as connected.
     */
    private boolean checkNetwork() {
        connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            connected = true;
        }

        return connected;
    }

    private String appendSourceParam(String url) {
        if (addPostfix && !isAlipay && !url.contains("from=norm_android")) {
            if (url.contains("?")) {
                url += "&";
            } else {
                url += "?";
            }
            url += "from=norm_android";
        }
        return url;
    }

    public StoreWebView loadUrl(String url) {
        url = appendSourceParam(url);
        String host = Uri.parse(url).getHost();
        // The host is recorded before loading so later link clicks to the same host also get the
        // headers.
        if (host != null) {
            headerHosts.add(host.toLowerCase());
        }
        webView.loadUrl(url, getHeaders());
        return this;
    }

    private Map<String, String> getHeadersFor(String url) {
        String host = Uri.parse(url).getHost();
        if (host != null && headerHosts.contains(host.toLowerCase())) {
            return getHeaders();
        }
        return new HashMap<>();
    }

    public void reload() {
        webView.reload();
    }

    public StoreWebView loadRelative(String relative) {
        loadUrl(DEFAULT_HOST + relative);
        return this;
    }

    public void setContentVisible(boolean visible) {
        if (!visible) {
            webView.setVisibility(GONE);
            networkCover.setVisibility(VISIBLE);
        } else {
            webView.setVisibility(VISIBLE);
            networkCover.setVisibility(GONE);
        }
    }

    public void runScript(String script) {
        // Above KitKat the script is evaluated directly; otherwise it is run by loading a
        // javascript: URL, which returns no result.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    public String getUrl() {
        return webView.getUrl();
    }

    private void retryLoad() {
        // Only reveals the page and reloads when checkNetwork finds a connection; otherwise the
        // cover stays.
        if (checkNetwork()) {
            setContentVisible(true);
            webView.reload();
        }
    }

    @Override
    public void onResult(boolean isConnected) {
        if (isConnected) retryLoad();
    }

    /**
     * Rebuilt from the current user on each call, so a login change is reflected in the next
     * request. auth-token is sent only when non-empty and user-id only when it is not "-1";
     * device-type is always sent.
     */
    private Map<String, String> getHeaders() {
        headers = new HashMap<>();
        CurrentUserInfo userInfo = userInfoProvider.getCurrentUser();
        String authToken = userInfo.getAuthToken();
        String userId = userInfo.getUserId();
        if (!TextUtils.isEmpty(authToken)) {
            headers.put("auth-token", authToken);
        }
        if(!userId.equals("-1")){
            headers.put("user-id", userId);
        }
        headers.put("device-type", String.valueOf(Constants.DEVICE_TYPE));
        return headers;
    }

    public void setAddPostfix(boolean addPostfix) {
        this.addPostfix = addPostfix;
    }

    public void setIsAlipayWebview(boolean isAlipay) {
        this.isAlipay = isAlipay;
    }

    private class UrlClient extends WebViewClient {

        private int unauthorizedCode = 401;

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Stops the pull-to-refresh spinner started by the swipe gesture once any page
            // finishes.
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hides the page only when the failing URL is the page itself, so a failed
            // sub-resource does not cover a page that loaded.
            if (failingUrl.equals(view.getUrl())) {
                setContentVisible(false);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            boolean isReturn = true;
            // Returning true tells the WebView not to load the URL itself, so non-http(s) schemes
            // are swallowed here.
            if (url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:")) {
                if (isAlipay) {
                    final Activity activity = (Activity) context;
                    PayTask task = new PayTask(activity);
                    // isReturn takes the interceptor's result, so a URL the SDK does not intercept
                    // is left for the WebView to load normally.
                    isReturn = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                        @Override
                        public void onPayResult(final H5PayResultModel result) {
                            final String url = result.getReturnUrl();
                            final String resultCode = result.getResultCode();
                            if (!TextUtils.isEmpty(url)) {
                                // The callback is not assumed to run on the UI thread, and WebView
                                // calls must, so the return page load is posted there.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.loadUrl(url);
                                    }
                                });
                            }
                            // Finishes the hosting Activity whatever the result code, after
                            // queuing any return URL load.
                            activity.finish();
                            // Only the 6001 branch has an effect, a toast; the other codes fall
                            // through with nothing done.
                            if (TextUtils.equals(resultCode, "9000")) {   // 支付成功
                            } else if (TextUtils.equals(resultCode, "8000")) {   //支付结果确认中

                            } else if (TextUtils.equals(resultCode, "6001")) {
                                setToastShow("取消支付");
                            } else if (TextUtils.equals(resultCode, "6002")) {   // 网络连接错误
                            }
                        }
                    });
                } else {
                    // The link is loaded manually, rather than by returning false, so the source
                    // parameter and host-matched headers are attached.
                    url = appendSourceParam(url);
                    view.loadUrl(url, getHeadersFor(url));
                }
            } else {
                isReturn = true;
            }
            return isReturn;
        }
    }

    private void setToastShow(final String msg) {
        // Posted to the main looper so it can be called from the payment callback thread; the
        // application context keeps the toast independent of the Activity just finished.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(NormApplication.getAppContext(), msg,
                        Toast.LENGTH_LONG).show();
            }
        });
    }
}
