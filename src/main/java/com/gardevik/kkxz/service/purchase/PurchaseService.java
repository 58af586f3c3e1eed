/*
 * Wraps the app's purchase-related HTTP endpoints in one lazily created shared instance: the
 * on-sale product list, a payment page link, a WeChat payment order and code redemption. Each
 * method builds a fresh Retrofit proxy from HttpClient, attaches the user token from UserChange
 * where the endpoint needs it, and enqueues the call asynchronously. Product list results are
 * broadcast through the ProductChange singleton. All other results go to the single IWexinPurchase
 * listener, which must be registered with setWexinBuyListener before the reply arrives, or the
 * result is dropped by the null checks.
 */
package com.gardevik.kkxz.service.purchase;

import android.content.Context;
import android.util.Log;

import com.gardevik.util.Toaster;
import com.gardevik.applcation.NormApplication;
import com.gardevik.kkxz.model.purchase.ProductChange;
import com.gardevik.kkxz.model.purchase.ProductModel;
import com.gardevik.kkxz.model.purchase.WeChatPruchaseData;
import com.gardevik.kkxz.model.user.UserChange;
import com.gardevik.kkxz.service.base.BaseResponse;
import com.gardevik.kkxz.service.base.HttpClient;
import com.gardevik.norm.R;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public class PurchaseService {
    /**
     * Created on the first getIns call and then shared by every caller.
     */
    private static PurchaseService mInstance;
    /**
     * Holds one listener at a time; a later registration replaces the earlier one, so only the
     * most recent screen receives purchase callbacks.
     */
    private IWexinPurchase mWexinListener;
    private Context mContext;

    /**
     * Double-checked creation: the inner null check stops two threads that both passed the outer
     * check from building two instances. The lock is the HttpClient class object, the same one
     * RegistService.getIns uses.
     */
    public static PurchaseService getIns(){
        if (mInstance == null){
            synchronized (HttpClient.class){
                if (mInstance == null){
                    mInstance = new PurchaseService();
                }
            }
        }
        return mInstance;
    }

    /**
     * Unauthenticated endpoint; unlike the other endpoints here it sends no auth_token header.
     */
    public interface GetProduct{
        @GET("/rest/cCalc/product/onsell/")
        Call<ProductResponse<ArrayList<ProductModel>>> GetProductList();
    }

    /**
     * Observers of ProductChange are notified on every outcome: with the list on success, or with
     * null after a network failure, a non-success flag or an empty body. Null therefore stands for
     * any failure.
     */
    public void getProductList() {
        GetProduct productService = HttpClient.getIns().Builder().createService(GetProduct.class);
        Call<ProductResponse<ArrayList<ProductModel>>> responseCall = productService.GetProductList();
        responseCall.enqueue(new Callback<ProductResponse<ArrayList<ProductModel>>>() {
            @Override
            public void onFailure(Call<ProductResponse<ArrayList<ProductModel>>> call, Throwable t) {
                // Null is the same value sent for a rejected response, so observers see one
                // failure signal.
                ArrayList<ProductModel> productList = null;
                ProductChange.getInstance().notifyDataChange(productList);
                Log.d("nonet", "faild");
            }

            @Override
            public void onResponse(Call<ProductResponse<ArrayList<ProductModel>>> call, Response<ProductResponse<ArrayList<ProductModel>>> response) {
                ProductResponse<ArrayList<ProductModel>> productResponse = response.body();
                ArrayList<ProductModel> mProductList = null;
                // Retrofit returns a null body for non-2xx replies, so both this check and the
                // isSuccess flag must pass before a list is used.
                if (productResponse != null) {
                    if (productResponse.isSuccess()) {
                        mProductList = productResponse.getObject();
                        Log.d("productdata", "" + productResponse);
                    }
                }
                ProductChange.getInstance().notifyDataChange(mProductList);
                Log.d("product", "" + mProductList);
            }
        });
    }

    /**
     * Every argument is placed in the URL path, including couponId, so all four segments are
     * needed to form the URL.
     */
    public interface GetPurchase {
        @GET("/rest/auth/app/pay/add/{productId}/{count}/{purchaseway}/{couponId}")
        Call<BaseResponse<String>> GetPurchaseLink(
                @Header("auth_token") String token,
                @Path("productId") String productId,
                @Path("count") int count,
                @Path("purchaseway") int purchaseway,
                @Path("couponId") String couponId
        );
    }

    //获取支付宝购买页面链接
    public void getPurchaseLink(String productId, int count, int purchaseway, String couponId) {
        // A network failure only shows a toast and does not call the listener, so a screen waiting
        // on getZhiFuBaoUrl receives nothing in that case.
        GetPurchase getPurchase = HttpClient.getIns().Builder().createService(GetPurchase.class);
        Call<BaseResponse<String>> urlCall = getPurchase.GetPurchaseLink(UserChange.getInstance().getUserToken(),productId, count, purchaseway, couponId);
        urlCall.enqueue(new Callback<BaseResponse<String>>() {
            @Override
            public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                Log.d("nonet", "faild");
                Toaster.show(NormApplication.getAppContext(), NormApplication.getAppContext().getString(R.string.GetPurchaseLinkFail));
            }

            @Override
            public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                BaseResponse<String> purchaseData = response.body();
                // The response's object string is handed to the listener unchanged as the page
                // URL.
                String disUrl = purchaseData.getObject();
                if (mWexinListener != null) {
                    mWexinListener.getZhiFuBaoUrl(disUrl);
                }
                Log.d("disads", "" + disUrl);
            }
        });
    }

    /**
     * Same URL template and parameters as GetPurchase. The difference is on the caller's side:
     * getWechatOrder parses the reply's object string as JSON order data.
     */
    public interface GetWeChatOrderId {
        @GET("/rest/auth/app/pay/add/{productId}/{count}/{purchaseway}/{couponId}")
        Call<BaseResponse<String>> GetPurchaseLink(
                @Header("auth_token") String token,
                @Path("productId") String productId,
                @Path("count") int count,
                @Path("purchaseway") int purchaseway,
                @Path("couponId") String couponId);
    }

    //获取微信OrderId
    public void getWechatOrder(String productId, int count, int purchaseway, String couponId) {
        // Every outcome calls onPurchaseSucess, including failures, which pass an empty
        // WeChatPruchaseData. The listener must therefore tell success from failure by the data's
        // contents, not by which callback fired.
        GetWeChatOrderId getPurchase = HttpClient.getIns().Builder().createService(GetWeChatOrderId.class);
        Call<BaseResponse<String>> urlCall = getPurchase.GetPurchaseLink(UserChange.getInstance().getUserToken(),productId, count, purchaseway, couponId);
        urlCall.enqueue(new Callback<BaseResponse<String>>() {
            @Override
            public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                Log.d("nonet", "faild");
                WeChatPruchaseData dataData = new WeChatPruchaseData();
                if (mWexinListener != null) {
                    mWexinListener.onPurchaseSucess(dataData);
                }
                Toaster.show(NormApplication.getAppContext(), NormApplication.getAppContext().getString(R.string.GetPurchaseLinkFail), 2, 0);
            }

            @Override
            public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                BaseResponse<String> purchaseData = response.body();
                try {
                    // The object field carries a JSON document. Gson maps it onto
                    // WeChatPruchaseData; a malformed string makes fromJson throw, which the catch
                    // below handles.
                    String disUrl = purchaseData.getObject();
                    Gson gson = new Gson();
                    WeChatPruchaseData data = gson.fromJson(disUrl, WeChatPruchaseData.class);
                    if (mWexinListener != null) {
                        mWexinListener.onPurchaseSucess(data);
                    }
                    Log.d("getwecgat", "" + data);
                } catch (Exception e) {
                    Toaster.show(NormApplication.getAppContext(), NormApplication.getAppContext().getString(R.string.GetPurchaseLinkFail), 2, 0);
                    WeChatPruchaseData dataData = new WeChatPruchaseData();
                    mWexinListener.onPurchaseSucess(dataData);
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The code to redeem goes into the URL path, and the user's token goes in the header.
     */
    public interface KKBCode {
        @GET("/rest/auth/authCode/verify/{kkbcode}")
        Call<BaseResponse<String>> purchaseKKBbyCode(
                @Header("auth_token") String token,
                @Path("kkbcode") String kkbcode
        );
    }

    /**
     * Reports through purchaseKKBCode(success, message). A network failure gives false with a
     * fixed network-error text, server acceptance gives true with a fixed success text, and a
     * server rejection gives false with the server's own error_msg.
     */
    public void purchaseKKBbyCode(String kkbCode) {
        KKBCode kkbCodeService = HttpClient.getIns().Builder().createService(KKBCode.class);
        Call<BaseResponse<String>> kkbCall = kkbCodeService.purchaseKKBbyCode(UserChange.getInstance().getUserToken(), kkbCode);
        kkbCall.enqueue(new Callback<BaseResponse<String>>() {
            @Override
            public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                Log.d("nonet", "faild");
                if (mWexinListener != null) {
                    mWexinListener.purchaseKKBCode(false, "网络错误");
                }
            }

            @Override
            public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                BaseResponse<String> kkbData = response.body();
                if (kkbData.isSuccess()) {
                    if (mWexinListener != null) {
                        mWexinListener.purchaseKKBCode(true, "充值成功");
                    }
                } else {
                    if (mWexinListener != null) {
                        mWexinListener.purchaseKKBCode(false, kkbData.getError_msg());
                    }
                }
            }
        });
    }


    /**
     * Passing null detaches the current listener; later replies for getZhiFuBaoUrl and
     * purchaseKKBCode are then discarded.
     */
    public void setWexinBuyListener(IWexinPurchase listener) {
        this.mWexinListener = listener;
    }

    /**
     * One callback per operation: getZhiFuBaoUrl for getPurchaseLink, onPurchaseSucess for
     * getWechatOrder, and purchaseKKBCode for purchaseKKBbyCode.
     */
    public interface IWexinPurchase {
        void getZhiFuBaoUrl(String url);
        void onPurchaseSucess(WeChatPruchaseData data);
        void purchaseKKBCode(boolean success,String msg);
    }

    /**
     * Only stores the context; no method shown here reads it.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }
}
