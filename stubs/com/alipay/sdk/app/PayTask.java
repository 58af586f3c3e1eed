// Stand-in for the Alipay client SDK (com.alipay.sdk.app.PayTask): plain, Alipay is not here, so every payment ends unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    /** Result code reported for every payment: "4000", payment failed. Only tests change it. */
    static String resultCode = "4000";

    public PayTask(Activity activity) {
    }

    /**
     * Takes over every page URL and reports the result on a worker thread, as the SDK does.
     */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, final H5PayCallback callback) {
        final String code = resultCode;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(new H5PayResultModel(code, null));
            }
        });
        worker.setDaemon(true);
        worker.start();
        return true;
    }
}
