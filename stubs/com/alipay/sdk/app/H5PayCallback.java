// Stand-in for the Alipay client SDK (com.alipay.sdk.app.H5PayCallback): callback of PayTask.payInterceptorWithUrl.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
