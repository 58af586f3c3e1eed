/*
 * Wraps a WebView in a swipe-to-refresh container with a DefaultEmptyView placeholder, loads one
 * current URL, and reports page start, finish, error and timeout to an optional
 * IHtmlViewPageListener. initView inflates the layout, configures the WebView (JavaScript bridge,
 * cache mode picked from connectivity, download handling) and registers this view with
 * NetworkStateManager, so a reconnect reloads the page until destroy unregisters it. The flags
 * hasLoadingError, isLoading and isLoaded are shared between the public load methods and the inner
 * ChromeClient and WebClient callbacks, and together they decide when the refresh container is
 * visible. Link clicks pass through WebClient.shouldOverrideUrlLoading, which may open other
 * activities or an external browser instead.
 */
package com.gardevik.kkxz.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.gardevik.filemanager.StoragePaths;
import com.gardevik.kkxz.JSInterface.NativeProxy;
import com.gardevik.kkxz.activity.DownloadFilesActivity;
import com.gardevik.kkxz.activity.HtmlActivity;
import com.gardevik.kkxz.activity.PurchaseActivity;
import com.gardevik.kkxz.data.NetworkStateManager;
import com.gardevik.kkxz.model.ui.UiconfigModel;
import com.gardevik.kkxz.service.UiconfigService;
import com.gardevik.norm.R;
import com.gardevik.util.LinkParser;
import com.gardevik.util.NetworkUtil;
import com.gardevik.util.StringUtil;

import java.net.URLDecoder;
import java.util.Observable;
import java.util.Observer;

public class HtmlView extends LinearLayout implements View.OnTouchListener, Observer{
    /**
     * Delay in milliseconds between onPageStarted and the progress check that may fire
     * onPageTimeout. It is public and static, so a change affects later page starts in every
     * HtmlView instance.
     */
    public static int TIMEOUT = 1000;

    //当前需要加载显示的url
    private  String mLastUrl = "";
    private  String ERRORURL = "file:///android_asset/error.html";
    private WebView mWebview;
    /**
     * Its visibility acts as the page's visibility: it is hidden at each page start, on errors and
     * on disconnect, and shown again in onPageFinished only when no error was recorded.
     */
    SwipeRefreshLayout mRefreshLayout;

    private boolean hasLoadingError = false; //记录是否有加载错误错误，决定是否显示刷新容器
    /**
     * Driven by ChromeClient progress: true while progress is below 100, false at 100 and again in
     * onPageFinished.
     */
    private boolean isLoading = false; //记录是否正在加载页面中
    /**
     * Set in onPageFinished and cleared in onPageStarted; load() hides the container when either
     * this or isLoading is set, so the previous page is not shown while the new one loads.
     */
    private boolean isLoaded = false; //记录是否已经加载完页面中

    /**
     * Placeholder whose loading state is turned on by _load and off on errors; a click on its
     * center retries through reload().
     */
    DefaultEmptyView mDefaultEmptyView;

    private IHtmlViewPageListener mListener;//外部传入接口，用于接收页面状态

    /**
     * Created lazily by setGestureCallback and reused across later calls.
     */
    HtmlViewGestureListener mGestureDetectorListener;
    /**
     * Replaced on every non-null setGestureCallback call; onTouch feeds it only when it exists.
     */
    GestureDetector mGestureDetector;

    /*
    构造函数
         */
    public HtmlView(Context context) {
        // mLastUrl stays empty here, so a page is shown only after a later load(url).
        super(context);
        initView(context);
    }

    public HtmlView( Context context, String lastUrl) {
        super(context);

        // mLastUrl must be set before initView, because setupWebView loads it at the end of
        // initialization.
        this.mLastUrl =lastUrl;
        initView(context);
    }

    //加载
    private void _load(){
        // Clearing the flag lets the next onPageFinished show the container again; the WebView
        // callbacks then drive the rest of the state.
        hasLoadingError = false;
        mDefaultEmptyView.setLoading(true);
        mWebview.loadUrl(mLastUrl);
    }

    private void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout.
        View	rootView = inflater.inflate(R.layout.view_html, this);

        mWebview = (WebView) rootView.findViewById(R.id.webview);
        mDefaultEmptyView = (DefaultEmptyView) rootView.findViewById(R.id.defaultempty);
        mDefaultEmptyView.setCenterClickListner(new OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });
        
        // Needs mWebview from the lookup above; it also starts the first load of mLastUrl.
        setupWebView();

        mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_contain);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_red_light,android.R.color.holo_orange_light,android.R.color.holo_green_light);
        // Disables pull-to-refresh and stops the spinner until a caller enables it.
        setRefreshable(false);
        // After this, update() receives connectivity changes; destroy() removes the registration.
        NetworkStateManager.getInstance().addObserver(this);
    }

    private void setupWebView(){
        mWebview.setWebChromeClient(new ChromeClient());
        mWebview.setWebViewClient(new WebClient());
        // The setting exists only from Jelly Bean on, hence the version check; false keeps
        // file-scheme pages from reading other origins.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            mWebview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        mWebview.getSettings().setJavaScriptEnabled(true);
        // Exposes NativeProxy to page scripts as the global KKXZNativeProxy; the cast requires the
        // context to be an Activity, otherwise construction fails with ClassCastException.
        mWebview.addJavascriptInterface(new NativeProxy((Activity)getContext()), "KKXZNativeProxy");
        // Together with overview mode, the page is laid out at its own viewport width and then
        // scaled to fit the view.
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.getSettings().setLightTouchEnabled(false);
        mWebview.getSettings().setBuiltInZoomControls(false);
        mWebview.getSettings().setSupportZoom(false);


        mWebview.setHorizontalScrollBarEnabled(false);
        mWebview.setVerticalScrollBarEnabled(false);
        mWebview.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebview.requestFocus();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 安全页面中的http脚本不加载，http图片等仍可显示
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        //设置是否缓存
        if (NetworkUtil.isConnected(getContext())){
            // The cache mode is chosen once here from connectivity at construction; update()
            // reloads on reconnect but does not change it.
            mWebview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }else{
            // 按照缓存默认的节点来装载
            mWebview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024); // 缓存最多可以有8M


        // Downloads are handed to DownloadFilesActivity with a file name, the source URL and the
        // target directory, instead of being handled by the WebView.
        mWebview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                String filename = "";
                // Only http and https URLs get a name; for any other scheme the name stays empty.
                if (url!=null && (url.startsWith("http://") || url.startsWith("https://"))){
                    int last_index = (url.lastIndexOf("/")) + 1;
                    try {
                        filename = URLDecoder.decode(url.substring(last_index, url.length()), "utf-8");
                    } catch (Exception e) {
                        // A decoding failure, such as a malformed percent escape, ends the
                        // download without starting the activity.
                        return;
                    }
                }
                Intent intent=new Intent(getContext(), DownloadFilesActivity.class);
                intent.putExtra("Filename",filename);
                intent.putExtra("DownloadUrl", url);
                intent.putExtra("LocalUrl", StoragePaths.getInstance().getSmallSiteDir());
                getContext().startActivity(intent);
            }
        });

        mWebview.loadUrl(mLastUrl);

    }

    /**
     * Removes the child views, destroys the WebView and stops listening to NetworkStateManager;
     * the observer is removed only when mWebview is non-null.
     */
    public void destroy() {

        removeAllViews();

        if (mWebview != null) {
            mWebview.destroy();

            NetworkStateManager.getInstance().deleteObserver(this);
        }
    }

    public String getUrl() {
        return mLastUrl;
    }

    public void invokeJs(String jsFunction){
        // jsFunction is the whole call text appended to KKXZWebProxy., e.g. "refresh()" runs
        // javascript:KKXZWebProxy.refresh(); mLastUrl is not changed.
        mWebview.loadUrl(String.format("javascript:KKXZWebProxy.%s", jsFunction));
    }
    /*
 加载指定的Url
 */
    public void load(String url) {
        // Empty URLs and the URL already current are ignored, so loading the same page again needs
        // reload().
        if(! StringUtil.isEmpty(url)&&!mLastUrl.equals(url)){
            if (isLoading || isLoaded) {
                mRefreshLayout.setVisibility(INVISIBLE);
            }
            mLastUrl = url;
            _load();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mGestureDetector != null){
            mGestureDetector.onTouchEvent(event);
        }
        // Returning false leaves the touch to the WebView for scrolling and clicks; the detector
        // only observes it.
        return false;
    }

    //重新加载已加载的Url
    public void reload(){
        _load();
    }

    /**
     * Does nothing while mWebview is null; a null callback only detaches the touch listener and
     * keeps the detector objects.
     */
    public void setGestureCallback(HtmlViewGestureListener.IHtmlViewGestureCallback callback){
        if (mWebview != null){
            if (callback == null){
                mWebview.setOnTouchListener(null);
            }else{
                if (mGestureDetectorListener == null){
                    mGestureDetectorListener =  new HtmlViewGestureListener();
                }
                mGestureDetectorListener.setGestureCallback(callback);
                mGestureDetector = new GestureDetector(getContext(),mGestureDetectorListener);
                mWebview.setOnTouchListener(this);
            }
        }
    }

    /*
        外部传入接口，用于接收页面状态
         */
    public void setOnPageLoadListener(IHtmlViewPageListener listener) {
        mListener = listener;
    }

    public void setRefreshable( boolean value ) {
        // One flag drives both settings, so enabling pull-to-refresh also shows the spinner at
        // once; ChromeClient stops it when progress reaches 100.
        mRefreshLayout.setEnabled(value);
        mRefreshLayout.setRefreshing(value);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (mWebview != null && observable instanceof NetworkStateManager){
            // NetworkStateManager must notify with a Boolean; a null value would fail when unboxed
            // on the next line.
            Boolean bConnected = (Boolean)data;
            if (bConnected){
                // Reconnecting reloads the current URL; losing the network only hides the
                // container and keeps the loaded page.
                reload();
            }else{
                mRefreshLayout.setVisibility(INVISIBLE);
            }
        }
    }

    /*
        页面状态接口
         */
    public interface IHtmlViewPageListener {
        /**
         * Called for main-frame load failures from either onReceivedError override.
         */
        public void onPageLodingError();

        public void onPageloadingStart();

        public void onPageloadingFinish();
        /**
         * Called when progress is still below 100 TIMEOUT milliseconds after a page start; it can
         * come before a later onPageloadingFinish for the same page.
         */
        public void onPageTimeout();

    }

    /*
    自定义chromeClient
     */
    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Reaching 100 ends the loading state and stops the refresh spinner, independent of
            // onPageFinished.
            if(newProgress == 100){
                HtmlView.this.isLoading = false;
                mRefreshLayout.setRefreshing(false);
            }else{
                HtmlView.this.isLoading = true;
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }

    }

    /*
 自定义webClient
 */
    private class WebClient extends WebViewClient {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Clearing history after each update keeps the back stack empty, so canGoBack stays
            // false and back navigation never returns to earlier pages.
            mWebview.clearHistory();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            HtmlView.this.isLoading = false;
            HtmlView.this.isLoaded = true;

            // hasLoadingError is reset only by _load, so after an error the container stays hidden
            // until the next load or reload.
            if (!hasLoadingError){
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
            if (mListener != null) {
                mListener.onPageloadingFinish();
            }
        }

        @Override
        public void onPageStarted(WebView view, String loadedUrl, Bitmap favicon) {

            // Each page start posts its own check on the calling thread's looper; earlier checks
            // are not cancelled, so quick successive navigations each schedule one.
            Handler mHandler = new Handler();
            mHandler.postDelayed( new Runnable() {
                @Override
                public void run() {
                    // The check reads the WebView's progress when it fires, e.g. with TIMEOUT 1000
                    // a page still at 80% after one second reports a timeout.
                    if( mWebview.getProgress() < 100 ){
                        if( mListener!=null ){
                            mListener.onPageTimeout();
                        }
                    }
                }
            }, TIMEOUT );

            if (mListener != null) {
                mListener.onPageloadingStart();
            }
            mRefreshLayout.setVisibility(INVISIBLE);

            // Cleared so that only onPageFinished marks the new page as loaded.
            HtmlView.this.isLoaded = false;
            super.onPageStarted(view, loadedUrl, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {

            // Recording the error keeps onPageFinished from showing the container;
            // clearCache(true) also removes the disk cache files.
            HtmlView.this.hasLoadingError = true;
            mRefreshLayout.setVisibility(INVISIBLE);
            mDefaultEmptyView.setLoading(false);
            mWebview.clearCache(true);

            if (mListener != null) {
                mListener.onPageLodingError();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            //图片、脚本等子资源出错不算页面加载失败
            if (!request.isForMainFrame()) {
                return;
            }

            HtmlView.this.hasLoadingError = true;
            mRefreshLayout.setVisibility(INVISIBLE);
            mDefaultEmptyView.setLoading(false);
            mWebview.clearCache(true);

            if (mListener != null) {
                mListener.onPageLodingError();
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }



        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning false lets the WebView load the URL itself.
            if (url == null || url.equals(""))
                return false;

            UiconfigModel mUiconfig = UiconfigService.getInstance().getUiconfigModel();

            // Routing is by substring with the first matching rule winning; returning true cancels
            // the WebView's own navigation.
            if (url.contains("page/buyVip.html")) {
                PurchaseActivity.deprecatedDialog((Activity)getContext());
                return true;
            }
            if( url.contains("page/userCenter.html")) {
                Intent intent = new Intent(getContext(),
                        HtmlActivity.class);

                intent.putExtra("Url", mUiconfig.getUserOrderUrl());// 网址
                // The Style extra is read by HtmlActivity; this branch passes 3, the mall detail
                // and category branches pass 0.
                intent.putExtra("Style", 3);
                // 启动Activity
                getContext().startActivity(intent);
                return true;
            }

            if( url.contains("page/mall/index.html")) {
                Intent intent = new Intent(getContext(),
                        HtmlActivity.class);

                intent.putExtra("Url", mUiconfig.getDataUrl());// 网址
                // 启动Activity
                getContext().startActivity(intent);
                return true;
            }

            if( url.contains("page/mall/view/")) {
                // A link without an id is still consumed: true is returned and nothing opens.
                String id = LinkParser.getIdFromUrl(url);
                if( !id.equals("") ) {
                    Intent intent = new Intent(getContext(),
                            HtmlActivity.class);

                    intent.putExtra("Url", mUiconfig.getDocurl()+"?id="+id);// 网址
                    intent.putExtra("Style", 0);
                    // 启动Activity
                    getContext().startActivity(intent);
                }
                return true;
            }

            if( url.contains("page/mall/category.html")) {

                // The query text from LinkParser.getQuery is appended directly after list.html on
                // the configured base URL.
                String query = LinkParser.getQuery(url);
                Intent intent = new Intent(getContext(),  HtmlActivity.class);
                intent.putExtra("Url", UiconfigService.getInstance().getUiconfigModel().getBaseUrl() + "/page/data/list.html" + query);
                intent.putExtra("Style", 0);
                // 启动Activity
                getContext().startActivity(intent);
                return true;
            }

            //对于站内地址不处理
            if (url.startsWith(UiconfigService.getInstance().getUiconfigModel().getBaseUrl()))
                return false;
            //对于站外http和https的地址，要么是广告位，要么需要用浏览器打开，因此要进行处理
            if (url.startsWith("http:") || url.startsWith("https:") ) {

                // External http(s) links that LinkParser treats as in-app stay inside this
                // WebView.
                if( LinkParser.isInAppLink(url) ){
                    return false;
                }

                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // Other external http(s) links open through a chooser of apps that handle
                // ACTION_VIEW.
                getContext().startActivity(Intent.createChooser(i,"请选择一款浏览器"));
                return true;
            }
            // Schemes not matched above are left to the WebView.
            return false;
        }
    }
}
