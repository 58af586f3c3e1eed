/*
 * Contract for starting a purchase by product, provider, coupon and count, and for handing
 * prepared WeChat payment data to the client.
 */
package com.gardevik.yuntu.mallandroid.service;

import android.content.Context;

import com.gardevik.yuntu.mallandroid.dto.WechatPaymentDTO;

/**
 * Payment domain services
 * 
 */
public interface PaymentService {

	void payWithWechat(Context context, WechatPaymentDTO dto);

	void pay(Context context, Long productId, String provider, int deviceType, String couponId, Long count);

}
