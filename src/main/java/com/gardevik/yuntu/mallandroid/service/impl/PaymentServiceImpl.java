/*
 * Starts payments. pay posts the order through PaymentApi and, when the response carries data,
 * routes it by provider. An Alipay string goes to AlipayActivity. A WeChat JSON string is parsed
 * into WechatPaymentDTO and handed to payWithWechat, which sends it to the WeChat app through the
 * open SDK. Any other provider value does nothing with the response.
 */
package com.gardevik.yuntu.mallandroid.service.impl;

import android.content.Context;

import com.gardevik.norm.R;
import com.gardevik.util.Toaster;
import com.gardevik.yuntu.mallandroid.activity.AlipayActivity;
import com.gardevik.yuntu.mallandroid.config.Constants;
import com.gardevik.yuntu.mallandroid.dto.ResultDTO;
import com.gardevik.yuntu.mallandroid.dto.WechatPaymentDTO;
import com.gardevik.yuntu.mallandroid.service.PaymentService;
import com.gardevik.yuntu.mallandroid.service.api.PaymentApi;
import com.gardevik.yuntu.mallandroid.helper.ApiClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Payment domain services
 * 
 */
public class PaymentServiceImpl implements PaymentService {
    private static final PaymentServiceImpl instance = new PaymentServiceImpl();

    private PaymentServiceImpl() {
    }

    public static PaymentService getInstance() {
	return instance;
    }

    @Override
    public void payWithWechat(Context context, WechatPaymentDTO dto) {
	IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "");
	wxapi.registerApp("");
	// The payment request is sent only when the installed app reports an API level at or above
	// this fixed threshold; otherwise a not-supported toast is shown.
	boolean supported = wxapi.getWXAppSupportAPI() >= 0x22000001;
	if (supported) {
	    // Each PayReq field is copied unchanged from the server-prepared DTO.
	    PayReq request = new PayReq();
	    request.appId = dto.getAppId();
	    request.partnerId = dto.getPartnerId();
	    request.prepayId= dto.getPrepayId();
	    request.packageValue = dto.getPackageInfo();
	    request.nonceStr = dto.getNonceStr();
	    request.timeStamp = dto.getTimeStamp();
	    request.sign = dto.getSign();                          
	    wxapi.sendReq(request);
	} else {
	    Toaster.show(context, context.getString(R.string.wechat_pay_not_supported), 2, 1);
	}
    }

    @Override
    public void pay(final Context context, Long productId, final String provider, int deviceType, String couponId, Long count) {
	PaymentApi api = ApiClient.createService(PaymentApi.class);
	api.createPayment(productId, provider, deviceType, couponId, count).enqueue(new Callback<ResultDTO>() {
	    @Override
	    public void onFailure(Call<ResultDTO> call, Throwable t) {
		// Failures are only printed to the log.
		t.printStackTrace();
	    }

	    @Override
	    public void onResponse(Call<ResultDTO> call, Response<ResultDTO> response) {
		ResultDTO dto = response.body();
		// An empty body or missing data ends the flow with no payment step.
		if (dto == null || dto.getData() == null) {
		    return;
		}
		Gson gson = new GsonBuilder().create();
		switch (provider) {
		case Constants.PROVIDER_ALIPAY:
		    AlipayActivity.open(context, (String) dto.getData());
		    break;
		case Constants.PROVIDER_WECHAT:
		    // For WeChat the data is a JSON string, not an object, so it is parsed here before
		    // use.
		    WechatPaymentDTO paymentDTO = gson.fromJson((String) dto.getData(), WechatPaymentDTO.class);
		    payWithWechat(context, paymentDTO);
		    break;
		}
	    }
	});
    }
}
