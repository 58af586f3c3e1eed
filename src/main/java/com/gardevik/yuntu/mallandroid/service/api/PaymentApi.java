/*
 * Retrofit definition for creating a payment order, enqueued by PaymentServiceImpl.pay.
 */
package com.gardevik.yuntu.mallandroid.service.api;

import com.gardevik.yuntu.mallandroid.dto.ResultDTO;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Payment APIs
 * 
 */
public interface PaymentApi {
	/**
	 * productId fills the {productId} path segment; the other four arguments become form fields in
	 * the request body.
	 */
	@FormUrlEncoded
	@POST("/payment/add/{productId}")
	Call<ResultDTO> createPayment(@Path("productId") Long productId,
			@Field("provider") String provider, @Field("deviceType") int deviceType,
			@Field("couponId") String couponId, @Field("count") Long count);
}
