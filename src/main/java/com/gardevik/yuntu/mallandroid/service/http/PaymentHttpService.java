/*
 * Declares the Retrofit call that creates a payment for a product.
 */
package com.gardevik.yuntu.mallandroid.service.http;

import com.gardevik.yuntu.mallandroid.dto.ResultDTO;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PaymentHttpService {

    /**
     * Product 7 posts to "/payment/add/7"; provider, deviceType, couponId and count travel as form
     * fields.
     */
    @FormUrlEncoded
    @POST("/payment/add/{productId}")
    Call<ResultDTO> paymentAdd(@Path("productId") Long productId,
                               @Field("provider") String provider,
                               @Field("deviceType") int deviceType,
                               @Field("couponId") String couponId,
                               @Field("count") Long count);
}
