/*
 * Hosts a web page from a shared web view pool and bridges it to native screens. initViews reads
 * the URL, toolbar style and refresh flag from the intent and binds the URL's view into the
 * layout. For material detail URLs it also fetches the material name by id; the id and name are
 * published to CurrentMaterialInfo on resume and cleared on pause. The page calls back through
 * NativeProxy to open screens or change the title, while the navigation bar routes to search,
 * help, login or the user center. Share outcomes are passed back to the page's script, and a right
 * fling closes the page.
 */
package com.gardevik.kkxz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.gardevik.common.BaseActivity;
import com.gardevik.kkxz.JSInterface.NativeProxy;
import com.gardevik.kkxz.model.user.CurrentMaterialInfo;
import com.gardevik.kkxz.model.user.UserChange;
import com.gardevik.kkxz.model.user.UserModel;
import com.gardevik.kkxz.service.UiconfigService;
import com.gardevik.kkxz.service.base.BaseResponse;
import com.gardevik.kkxz.service.base.HttpClient;
import com.gardevik.kkxz.view.DetailNavBar;
import com.gardevik.kkxz.view.DetailNavBarListener;
import com.gardevik.kkxz.view.HtmlViewGestureListener;
import com.gardevik.norm.R;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * WEB默认界面 用于加载各种WEB界面
 */
public class HtmlActivity extends BaseActivity implements NativeProxy.INativeProxyCallback,NativeProxy.INativeViewLogic,HtmlViewGestureListener.IHtmlViewGestureCallback, UMShareListener {

    public static final String EXTRA_STYLE = "Style";
    public static final String EXTRA_URL = "Url";
    /**
     * When true, the page reloads on every resume after its first showing.
     */
    public static final String EXTRA_REFRESH_ON_RESUME = "com.gardevik.kkxz.activity.HtmlActivity.REFRESH_ON_RESUME";

    //防止重复跳转，onResume时重置
    private boolean singleLogin = true;

    private boolean mRefreshOnResume = false;
    /**
     * True until the first onResume, so the resume that follows creation does not trigger a
     * reload.
     */
    private boolean mIsInitializing = true;

    private String materialTitle;
    private String materialId;

    @Override
    public void enableGesture(boolean enable) {
        // Passing null removes this activity as the pool's gesture callback, so flings and clicks
        // stop reaching it.
        getWebViewPool().setGestureCallback(enable ? this:null);
    }

    public interface MaterialService {
        /**
         * 根据ID获取材料的详细信息
         */
        @GET("/rest/shop/goods/{materialId}")
        Call<BaseResponse<Map>> getMaterialInfo(@Path("materialId") String materialId);
    }

    DetailNavBar detailNavBar;

    /**
     * 响应导航条
     */
    private DetailNavBarListener mListener = new DetailNavBarListener() {
        @Override
        public void gotoBack() {
            finish();
        }

        @Override
        public void gotoShare() {
            // Sharing is left to the page's script; the UMShareListener methods at the end report
            // the outcome back through shareCallback.
            getWebViewPool().invokeJs("shareCurrentPage()");
        }

        @Override
        public void gotoSearch() {
            super.gotoSearch();
            Intent intent = new Intent(HtmlActivity.this,SearchFirstActivity.class);
            startActivity(intent);
        }

        @Override
        public void gotoHelp() {
            super.gotoHelp();
            Intent intent = new Intent(HtmlActivity.this,HtmlActivity.class);
            // Help opens another instance of this activity on the help URL from the UI config,
            // with the default style.
            intent.putExtra(EXTRA_URL, UiconfigService.getInstance().getUiconfigModel().getHelpUrl());
            startActivity(intent);

        }

        @Override
        public void gotoUsercenter() {
            super.gotoUsercenter();
            // Logged-in users go to the user center, and everyone else goes to login.
            if(UserChange.getInstance().getLoadState()) {
                Intent intent = new Intent(HtmlActivity.this,UserInfoActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(HtmlActivity.this,LoginActivity.class);
                startActivity(intent);
            }
        }
    };

    //重载页面
    private void reload() {
        getWebViewPool().reload();
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_secondary);
        Intent intent = getIntent();
        if(null != intent) {
            String url = intent.getStringExtra(EXTRA_URL);
            // Style 2 is used when the caller gives none.
            int style = intent.getIntExtra(EXTRA_STYLE, 2);
            mRefreshOnResume = intent.getBooleanExtra(EXTRA_REFRESH_ON_RESUME, false);
            mIsInitializing = true;

            detailNavBar = (DetailNavBar)findViewById(R.id.toolbar);
            detailNavBar.setToolBarStyle(style);
            detailNavBar.setDetalNavBarListener(mListener);
            LinearLayout wrap = (LinearLayout)findViewById(R.id.wrap);
            // Later reload, gesture and script calls also go through getWebViewPool() rather than
            // a view held here.
            wrap.addView(getWebViewPool().bind(url));

            getWebViewPool().setGestureCallback(this);

            if (url.contains("/app/page/data/detail.html")) {
                // The id is the value after id= and before the next &; for example,
                // detail.html?id=42&x=1 gives 42.
                final String materialId = url.split("id=")[1].split("&")[0];
                this.materialId = materialId;
                // The request is asynchronous, and the title arrives later. It is written to this
                // activity's field for later resumes, and also straight to CurrentMaterialInfo,
                // because onResume may already have run without it.
                HttpClient.getIns().Builder().createService(MaterialService.class).getMaterialInfo(materialId).enqueue(new retrofit2.Callback<BaseResponse<Map>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<Map>> call, Throwable t) {
                        t.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<Map>> call, Response<BaseResponse<Map>> response) {
                        // An HTTP error has no body and a failed answer no object: the title stays unset.
                        if (response.body() == null || response.body().getObject() == null) {
                            return;
                        }
                        String materialTitle = (String) response.body().getObject().get("goodsName");
                        HtmlActivity.this.materialTitle = materialTitle;
                        CurrentMaterialInfo currentInfo = CurrentMaterialInfo.getIns();
                        currentInfo.setMaterialId(materialId);
                        currentInfo.setMaterialTitle(materialTitle);
                    }
                });
            }
        }
    }

    @Override
    protected void loadData() {
        UserModel model = UserChange.getInstance().getCurrentUserModel();
        UserChange.getInstance().setCurrentUserModel(model);
    }

    @Override
    public void jumpto(String activity) {
        // Opens at most one screen between resumes: the flag is cleared after the first call, even
        // when no intent is made, and onResume sets it again. Login is started for result 101 so
        // that onActivityResult reloads the page.
        if(singleLogin) {
            Intent next = NativeProxy.activityIntentFactory(this, activity, null);
            if(activity.equals("login")) {
                startActivityForResult(next, 101);
            } else if (next != null) {
                // Null for a page that shows a dialog in place of a screen, or none at all.
                startActivity(next);
            }
            singleLogin = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        singleLogin = true;

        // Reloads only when the flag is set and this is not the first resume after creation.
        if (mRefreshOnResume && !mIsInitializing) {
            reload();
        }
        mIsInitializing = false;

        // Republishes this page's material because onPause clears CurrentMaterialInfo; both values
        // stay null on non-detail pages.
        CurrentMaterialInfo currentInfo = CurrentMaterialInfo.getIns();
        currentInfo.setMaterialId(this.materialId);
        currentInfo.setMaterialTitle(this.materialTitle);
    }


    @Override
    public void jumpto(String activity, String data) {
        // Unlike the one-argument form, this has no repeat guard and passes data to the intent
        // factory.
        Intent next = NativeProxy.activityIntentFactory(this,activity,data);
        if (next != null) {
            startActivity(next);
        }
    }

    @Override
    public void changeTitle(final String title) {
        // Views must be changed on the UI thread; runOnUiThread posts the update there, or runs it
        // at once when already on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                detailNavBar.setTitle(title);
            }
        });
    }

    @Override
    public void onSingleClick() {

    }

    @Override
    public void onFlingLeft() {

    }

    @Override
    public void onFlingRight() {
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Any return from the login screen reloads the page, whatever the result code, so it can
        // pick up a new login.
        if(requestCode==101) {
            reload();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clearing here keeps the next screen from seeing this page's material; onResume publishes
        // it again.
        CurrentMaterialInfo.clear();
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        // Each share outcome calls the page's shareCallback with a quoted string: 'success',
        // 'fail' or 'cancel'.
        getWebViewPool().invokeJs(String.format("shareCallback(%s)", "'success'"));
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        getWebViewPool().invokeJs(String.format("shareCallback(%s)", "'fail'"));
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        getWebViewPool().invokeJs(String.format("shareCallback(%s)", "'cancel'"));
    }
}
