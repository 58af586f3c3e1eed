/*
 * Bridges page JavaScript to native screens and services. Each @JavascriptInterface method takes
 * string arguments from the page, converts any ids or counts to Long, and then starts an activity,
 * calls a service or opens the browser, always using the activity passed to the constructor. The
 * account and download services are fetched once, at construction. getUserInfo returns the current
 * user to the script as JSON.
 */
package com.gardevik.yuntu.mallandroid.jsproxy;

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
import com.gardevik.yuntu.mallandroid.utils.CommonUtil;
import com.google.gson.Gson;

public class AndroidProxy {
    private Activity activity;
    private AccountService accountService;
    private DownloadService downloadService;

    /**
     * The activity is the context for every navigation call and is the one finished by
     * alipayCallback.
     */
    public AndroidProxy(Activity context) {
        activity = context;
        accountService = AccountServiceImpl.getIns();
        downloadService = DownloadServiceImpl.getIns();
    }

    @JavascriptInterface
    public void loginActivity() {
        LoginActivity.actionStart(activity);
    }

    /**
     * 物料详情
     *
     * @param materialId 物料ID.
     */
    @JavascriptInterface
    public void materialDetail(String materialId) {
        // Long.valueOf throws NumberFormatException if the page passes a non-numeric id.
        MaterialDetailActivity.actionStart(activity, Long.valueOf(materialId));
    }

    /**
     * 手机端本地打开物料列表.
     */
    @JavascriptInterface
    public void materialList(String tid, String sid, String cid) {
        MaterialListActivity.actionStart(activity, tid, sid, cid);
    }

    /**
     * 云图-资料 某个物料分类的物料列表.
     */
    @JavascriptInterface
    public void categoryList(String tid) {
        // For tid "5" the store page opens with the query "?tid=5".
        StoreActivity.actionStart(activity, "category", "?tid=" + tid);
    }


    /**
     * 购买知币
     */
    @JavascriptInterface
    public void buyCoin() {
        // 客户端
        BuyCoinActivity.actionStartForResult(activity);
    }

    /**
     * 商品支付， 购买VIP或者材质, 客户端
     */
    @JavascriptInterface
    public void productPayment(String productId, String provider, int deviceType, String couponId, String count) {
        // Both productId and count must be decimal strings; couponId and provider pass through
        // unchanged.
        PaymentServiceImpl.getIns().productPayment(activity, Long.valueOf(productId),
                provider, deviceType, couponId, Long.valueOf(count));
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public String getUserInfo() {
        Gson gson = new Gson();
        // If getCurrentUser returns null, Gson yields the string "null".
        return gson.toJson(accountService.getCurrentUser());
    }

    /**
     * 删除用户信息
     */
    @JavascriptInterface
    public void clearUserInfo() {
        // Unlike logout, this clears the account without leaving the current page.
        accountService.logout();
    }

    /**
     * 登出
     */
    @JavascriptInterface
    public void logout() {
        accountService.logout();
        // After logout the store reopens at its home page.
        StoreActivity.actionStart(activity, "home");
    }

    /**
     * 下载资料文件.
     *
     * @param downloadUrl
     * @param fileName
     */
    @JavascriptInterface
    public void downloadFile(String downloadUrl, String fileName) {
        // Downloads go through DownloadFilesActivity, while Baidu links only open in the browser.
        DownloadFilesActivity.downloadZiliaoFile(activity, downloadUrl, fileName);
    }

    /**
     * 下载百度网盘地址资料文件.
     *
     * @param downloadUrl
     */
    @JavascriptInterface
    public void downloadBaiduyunFile(String downloadUrl) {
        CommonUtil.openInBrowser(activity, downloadUrl);
    }
    /**
     * 查看已下载的资料文件.
     */
    @JavascriptInterface
    public void viewDownloaded() {
        DownloadFilesActivity.actionStart(activity);
    }

    /**
     * 联系我们, QQ群跳转.
     */
    @JavascriptInterface
    public void qqService() {
        QQServicer.connectUs(activity);
    }

    /**
     * 支付宝支付完成回调
     *
     * @param isSuccess
     */
    @JavascriptInterface
    public void alipayCallback(boolean isSuccess) {
        // The boolean becomes "success" or "failed". The hosting activity is finished right after,
        // so the result must be handed off first.
        BuyCoinActivity.payCallback(activity,
                "com.gardevik.yuntu.mallandroid.alipay_purchase_success",
                isSuccess ? "success" : "failed");
        activity.finish();
    }

    /**
     * 轮播CarouselClick
     *
     * @param carouselUrl
     */
    @JavascriptInterface
    public void carouselClick(String carouselUrl) {
        final String materialPrefix = "/material/detail/";
        // For "/material/detail/42" the split yields "" and "42", so material 42 opens; anything
        // after the id, such as "42/x", makes Long.valueOf throw. Links starting with http,
        // including https, go to the browser, and other values are ignored.
        if (carouselUrl.startsWith(materialPrefix)) {
            String materialIdStr = carouselUrl.split(materialPrefix)[1];
            Long materialId = Long.valueOf(materialIdStr);
            MaterialDetailActivity.actionStart(activity, materialId);
        } else if (carouselUrl.startsWith("http")){
            // 系统浏览器打开http(s)的链接
            CommonUtil.openInBrowser(activity, carouselUrl);
        }
    }

    /**
     * 体验老版入口
     */
    @JavascriptInterface
    public void openOldVersion() {
        // Starts the old main screen on top without finishing the current activity.
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }
}
