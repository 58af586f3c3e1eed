/*
 * Exposes methods to JavaScript running in a web view through @JavascriptInterface, and turns page
 * calls into account, download, navigation and payment actions. Each method hands its string
 * arguments, parsed where needed, to a service singleton or a static screen starter, using the
 * activity given to the constructor. The WebView calls these methods on its own background thread,
 * not the UI thread.
 */
package com.gardevik.yuntu.mallandroid.bridge;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.gardevik.kkxz.activity.DownloadFilesActivity;
import com.gardevik.kkxz.main.MainActivity;
import com.gardevik.kkxz.service.QQServicer;
import com.gardevik.yuntu.mallandroid.activity.BuyCoinActivity;
import com.gardevik.yuntu.mallandroid.activity.LoginActivity;
import com.gardevik.yuntu.mallandroid.activity.MaterialDetailActivity;
import com.gardevik.yuntu.mallandroid.activity.MaterialListActivity;
import com.gardevik.yuntu.mallandroid.activity.StoreActivity;
import com.gardevik.yuntu.mallandroid.service.AccountService;
import com.gardevik.yuntu.mallandroid.service.DownloadService;
import com.gardevik.yuntu.mallandroid.service.impl.AccountServiceImpl;
import com.gardevik.yuntu.mallandroid.service.impl.DownloadServiceImpl;
import com.gardevik.yuntu.mallandroid.service.impl.PaymentServiceImpl;
import com.gardevik.yuntu.mallandroid.helper.CaptchaHelper;
import com.google.gson.Gson;

public class JsBridge {
    private Activity activity;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    private AccountService userManager = AccountServiceImpl.getInstance();
    private DownloadService downloadService = DownloadServiceImpl.getInstance();

    @JavascriptInterface
    public String getUserInfo() {
        // Serializes the current user object to JSON with Gson for the page to parse.
        return new Gson().toJson(userManager.getCurrentUser());
    }

    @JavascriptInterface
    public void clearUserInfo() {
        // Only clears the session; logout below also returns to the home tab.
        userManager.logout();
    }

    @JavascriptInterface
    public void logout() {
        userManager.logout();
        StoreActivity.startTab(activity, "home");
    }

    @JavascriptInterface
    public void downloadFile(String url, String fileName) {
        DownloadFilesActivity.downloadZiliaoFile(activity, url, fileName);
    }

    @JavascriptInterface
    public void viewDownloaded() {
        DownloadFilesActivity.actionStart(activity);
    }

    @JavascriptInterface
    public void carouselClick(String url) {

        // Detail paths open the native detail screen with the id after the prefix, so
        // "/material/detail/42" gives 42, and a non-numeric id throws NumberFormatException. Any
        // other URL starting with "http", including https, goes to CaptchaHelper.openUrl. Other
        // strings are ignored.
        if (url.startsWith("/material/detail/")) {
            Long materialId = Long.valueOf(url.split("/material/detail/")[1]);
            MaterialDetailActivity.start(activity, materialId);

        } else if (url.startsWith("http")) {
            CaptchaHelper.openUrl(activity, url);
        }
    }

    @JavascriptInterface
    public void loginActivity() {
        LoginActivity.start(activity);
    }

    @JavascriptInterface
    public void downloadBaiduyunFile(String url) {
        CaptchaHelper.openUrl(activity, url);
    }

    @JavascriptInterface
    public void materialList(String firstCategory, String secondCategory, String thirdCategory) {
        MaterialListActivity.start(activity, firstCategory, secondCategory, thirdCategory);
    }

    @JavascriptInterface
    public void materialDetail(String materialId) {
        // The id comes in as text and is parsed to a Long.
        MaterialDetailActivity.start(activity, Long.valueOf(materialId));
    }

    @JavascriptInterface
    public void qqService() {
        QQServicer.connectUs(activity);
    }

    @JavascriptInterface
    public void productPayment(String productId, String provider, int deviceType, String couponId, String count) {

        // productId and count are parsed as Long, while couponId is passed on as text.
        PaymentServiceImpl.getInstance().pay(activity, Long.valueOf(productId), provider, deviceType, couponId, Long.valueOf(count));
    }

    @JavascriptInterface
    public void alipayCallback(boolean result) {

        // Maps the boolean to "success" or "failed" for the purchase broadcast, then closes the
        // activity that hosts this bridge.
        BuyCoinActivity.sendPurchaseBroadcast(activity, BuyCoinActivity.StorePurchaseReceiver.ALIPAY_ACTION, result ? "success" : "failed");
        activity.finish();
    }

    @JavascriptInterface
    public void buyCoin() {
        BuyCoinActivity.startForResult(activity);
    }

    @JavascriptInterface
    public void categoryList(String tid){
        // Opens the category tab with a tid suffix: tid "7" appends "?tid=7" to the category list
        // URL.
        StoreActivity.startTabWithUrl(activity, "category", "?tid=" + tid);
    }

    @JavascriptInterface
        public void openOldVersion(){
        // Starts MainActivity with a plain Intent and no flags.
        Intent intent  = new Intent(activity,MainActivity.class);
        activity.startActivity(intent);
    }
}
