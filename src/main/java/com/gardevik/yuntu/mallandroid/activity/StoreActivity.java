/*
 * Runs the store's main screen, where a bottom tab bar swaps one cached web view per tab into a
 * single content container and a top bar shows buttons that depend on the tab. The static starters
 * put a tab id, an optional URL suffix and an optional search query into an Intent. onCreate and
 * onNewIntent read these and route them through selectTab and switchTab. switchTab requires login
 * for "my" and gets the tab's view from getTabView. The cache and the static TAB_URLS map are
 * shared state: entries are dropped when the login state changes or the remote switch turns off,
 * so the next visit rebuilds them.
 */
package com.gardevik.yuntu.mallandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.runtime.permission.PermissionHelper;
import com.runtime.permission.PermissionListener;
import com.gardevik.applcation.NormApplication;
import com.gardevik.norm.R;
import com.gardevik.util.StringUtil;
import com.gardevik.util.Toaster;
import com.gardevik.yuntu.mallandroid.common.BaseActivity;
import com.gardevik.yuntu.mallandroid.config.AppConstants;
import com.gardevik.yuntu.mallandroid.service.AccountService;
import com.gardevik.yuntu.mallandroid.service.PermissionService;
import com.gardevik.yuntu.mallandroid.service.UpdateService;
import com.gardevik.yuntu.mallandroid.service.api.AccountApi;
import com.gardevik.yuntu.mallandroid.service.impl.AccountServiceImpl;
import com.gardevik.yuntu.mallandroid.service.impl.PermissionServiceImpl;
import com.gardevik.yuntu.mallandroid.service.impl.UpdateServiceImpl;
import com.gardevik.yuntu.mallandroid.dto.ResultDTO;
import com.gardevik.yuntu.mallandroid.helper.ApiClient;
import com.gardevik.yuntu.mallandroid.view.BottomNavTabs;
import com.gardevik.yuntu.mallandroid.view.StoreWebView;
import com.gardevik.yuntu.mallandroid.view.TopNavBar;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreActivity extends BaseActivity implements BottomNavTabs.OnTabClickListener {
    /**
     * Extra keys: the tab id picks a TAB_URLS entry, extraUrl is a suffix appended to that entry,
     * and the search query opens SearchActivity after the tab switch.
     */
    private static final String EXTRA_TAB_ID = "tabId";
    private static final String EXTRA_URL = "extraUrl";
    private static final String EXTRA_SEARCH_QUERY = "searchQuery";
    /**
     * Maps each tab id to its base page URL. It is static, so every instance shares it, and
     * loadNormConfig rewrites the "norm" entry at runtime.
     */
    private static final Map<String, String> TAB_URLS = new LinkedHashMap<>();

    static {
        TAB_URLS.put("home", AppConstants.WEB_BASE_URL + AppConstants.VERSION_QUERY);
        TAB_URLS.put("category", AppConstants.WEB_BASE_URL + "/category/list");
        // The norm URL is picked once, from the application switch, when the class loads; after
        // that only loadNormConfig changes it.
        TAB_URLS.put(
                "norm",
                NormApplication.getInstance().isSwitchOn() ?
                        AppConstants.NORM_CATEGORY_URL :
                        AppConstants.WEB_BASE_URL + "/material/list?tid=6");
        TAB_URLS.put("my", AppConstants.WEB_BASE_URL + "/user/home");
    }

    /**
     * Holds one StoreWebView per tab id, so each page keeps its state across tab switches;
     * removing an entry forces a new view and a fresh load on the next visit.
     */
    private Map<String, View> tabViewCache = new HashMap<>();

    private static final int REQUEST_CODE_SECONDARY = 101;
    /**
     * Only permission results with this code are forwarded to permissionService by
     * permissionCallback.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    private static final int REQUEST_CODE_TERTIARY = 300;

    public static void startHome(Context context) {
        startTab(context, "home");
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing StoreActivity in the task,
     * so the tab extra is handled by the screen at the top.
     */
    public static void startTab(Context context, String tabId) {
        Intent intent = new Intent(context, StoreActivity.class);
        intent.putExtra(EXTRA_TAB_ID, tabId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * url is a suffix such as "?tid=5" that getTabView appends to the tab's base URL, not a full
     * address.
     */
    public static void startTabWithUrl(Context context, String tabId, String url) {
        Intent intent = new Intent(context, StoreActivity.class);
        intent.putExtra(EXTRA_TAB_ID, tabId);
        intent.putExtra(EXTRA_URL, url);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Unlike the other starters, this applies clear-top only when isNewTask is true; the search
     * opens after switching to "my", which itself requires login.
     */
    public static void startMyWithSearch(Context context, String searchQuery, boolean isNewTask) {
        Intent intent = new Intent(context, StoreActivity.class);
        intent.putExtra(EXTRA_TAB_ID, "my");
        intent.putExtra(EXTRA_SEARCH_QUERY, searchQuery);
        if (isNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    private AccountService userManager = AccountServiceImpl.getInstance();
    private UpdateService updateService = UpdateServiceImpl.getInstance();
    private PermissionService permissionService = PermissionServiceImpl.getInstance();

    private TopNavBar topNavBar;
    private ViewGroup contentContainer;
    private BottomNavTabs bottomTabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        // The views must be found before selectTab runs, because switchTab uses all three.
        bottomTabs = (BottomNavTabs) findViewById(R.id.bottom_nav);
        bottomTabs.setTabClickListener(this);

        contentContainer = (RelativeLayout) findViewById(R.id.content);

        topNavBar = (TopNavBar) findViewById(R.id.top_nav);
        topNavBar.hideBackButton();

        // First shows whichever tab the bar reports; onNewIntent then applies the launch extras,
        // so a tab requested by the Intent replaces it.
        selectTab(bottomTabs.getCurrentTab());
        onNewIntent(getIntent());
        updateService.checkUpdate(this);
        if (NormApplication.getInstance().isSwitchOn()) {
            // The remote check can only turn the switch off, so it runs only while the switch is
            // on.
            loadNormConfig();
        }

        permissionService.requestStoragePermission(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String tabId = intent.getStringExtra(EXTRA_TAB_ID);
        // An Intent without a tab id is ignored entirely, including any search query it carries.
        if (StringUtil.isEmpty(tabId)) {
            return;
        }

        String url = intent.getStringExtra(EXTRA_URL);
        // With no suffix, selectTab passes "" and a cached view keeps its current page; with a
        // suffix, that page is loaded.
        if (StringUtil.isEmpty(url)) {
            selectTab(tabId);
        } else {
            switchTab(tabId, url);
        }

        String searchQuery = intent.getStringExtra(EXTRA_SEARCH_QUERY);
        if (!StringUtil.isEmpty(searchQuery)) {
            SearchActivity.start(this, searchQuery);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the user is no longer logged in while "my" is showing, the screen falls back to home
        // and drops the cached "my" view, so the next visit builds a new one.
        if ("my".equals(bottomTabs.getCurrentTab()) && !userManager.getCurrentUser().isLoggedIn()) {
            selectTab("home");
            tabViewCache.remove("my");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // After a login result, the cached "my" view is dropped whatever the outcome, so it
            // reloads with the new session; the screen moves to "my" only when the "success" extra
            // is true.
            case LoginActivity.REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    tabViewCache.remove("my");
                    if (data.getBooleanExtra("success", false)) {
                        selectTab("my");
                    }
                }
                break;
            case BuyCoinActivity.REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // After a coin purchase, "my" is opened with the order-list suffix.
                    switchTab("my", "?type=myorder");
                }
                break;
        }
    }

    /**
     * Starts at -1, so the first press always gets the toast: now minus -1 is above 2000. With a
     * toast at t, a press at t+1500 exits, while a press at t+2500 toasts again and resets the
     * timer.
     */
    private long lastBackPressTime = -1;

    // A second back press within two seconds exits.
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toaster.show(this, getString(R.string.back_again_to_exit));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onTabClick(String currentTab) {
        selectTab(currentTab);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper sorts the result into granted and denied lists and calls
        // permissionCallback with them.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallback);
    }

    /**
     * Results with any other request code are ignored by both branches.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onGranted(int requestCode, List<String> permissions) {
            switch (requestCode) {
                case PERMISSION_REQUEST_CODE:
                    permissionService.onPermissionsGranted(StoreActivity.this, permissions);
                    break;
            }
        }

        @Override
        public void onDenied(int requestCode, List<String> permissions) {
            switch (requestCode) {
                case PERMISSION_REQUEST_CODE:
                    permissionService.onPermissionsDenied(StoreActivity.this, permissions);
                    break;
            }

        }
    };

    private void switchTab(String tabId, String url) {
        // Without login, "my" only opens the login screen; the current tab, the analytics and the
        // views all stay as they were.
        if ("my".equals(tabId) && !userManager.getCurrentUser().isLoggedIn()) {
            LoginActivity.start(this);
            return;
        }

        // This must run before updateTabSelection, while getCurrentTab still returns the old tab;
        // tab ids serve as the analytics page names.
        MobclickAgent.onPageEnd(bottomTabs.getCurrentTab());
        MobclickAgent.onPageStart(tabId);

        // The back-to-old button shows only on "my", and the local norm button only on "norm".
        topNavBar.setBackToOldVisible("my".equals(tabId));
        topNavBar.setLocalNormVisible("norm".equals(tabId));
        View tabView = getTabView(tabId, url);
        // The container holds exactly one tab view at a time.
        contentContainer.removeAllViews();
        contentContainer.addView(tabView);
        // This runs last, so getCurrentTab reports the new tab only after the view is in place.
        bottomTabs.updateTabSelection(tabId);
    }

    private View getTabView(String tabId, String url) {
        // Base URL plus suffix: for example, "category" with "?tid=3" gives WEB_BASE_URL +
        // "/category/list?tid=3", and an empty suffix leaves the base URL.
        final String tabUrl = TAB_URLS.get(tabId) + url;

        StoreWebView tabView;
        if (tabViewCache.containsKey(tabId)) {
            tabView = (StoreWebView) tabViewCache.get(tabId);
            // A cached view reloads only when a non-empty suffix gives a URL different from its
            // current one, so plain tab clicks keep the navigation inside the page.
            if (!StringUtil.isEmpty(url) && !tabView.getUrl().equals(tabUrl)) {
                tabView.loadUrl(tabUrl);
            }
        } else {
            tabView = new StoreWebView(this);
            tabView.loadUrl(tabUrl);
            tabViewCache.put(tabId, tabView);
        }
        // An Android View can have only one parent; addView in switchTab would throw if the view
        // were still attached elsewhere.
        if (tabView.getParent() != null) {
            ((ViewGroup) tabView.getParent()).removeView(tabView);
        }
        if ("my".equals(tabId)) {
            // "my" is reloaded on every visit, even when it comes from the cache, so account data
            // is refetched.
            tabView.loadUrl(tabUrl);
        }
        return tabView;
    }

    private void selectTab(String tabName) {
        switchTab(tabName, "");
    }

    /**
     * Asks the server for the entry switch asynchronously; Retrofit on Android delivers the
     * callback on the main thread. A network failure changes nothing.
     */
    private void loadNormConfig() {
        ApiClient.createService(AccountApi.class)
                .getOldEntrySwitch()
                .enqueue(new Callback<ResultDTO>() {
                    @Override
                    public void onResponse(Call<ResultDTO> call, Response<ResultDTO> response) {

                        if (response.body() == null || response.body().getData() == null) {
                            return;
                        }
                        boolean result = (Boolean) response.body().getData();
                        // A false value turns the app switch off, points the static "norm" entry
                        // at the web list for every later instance, and drops the cached norm
                        // view.
                        if (!result) {
                            // Switch is off: fall back to the web list and drop the cached norm view
                            NormApplication.getInstance().setSwitch(result);
                            TAB_URLS.put("norm", AppConstants.WEB_BASE_URL + "/material/list?tid=6");
                            if (tabViewCache != null && tabViewCache.containsKey("norm")) {
                                tabViewCache.remove("norm");
                            }
                        }
                        // This also runs when the value is true; reselecting "norm" then reuses
                        // the cached view, while after a switch-off it builds the new web view.
                        String currentTab = bottomTabs.getCurrentTab();
                        if (currentTab.equals("norm")) {
                            selectTab("norm");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultDTO> call, Throwable t) {

                    }
                });
    }
}
