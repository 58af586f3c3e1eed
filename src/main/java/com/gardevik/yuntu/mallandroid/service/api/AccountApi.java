/*
 * Retrofit endpoint definitions for account operations; each returns a Call<ResultDTO> that
 * callers enqueue, as AccountServiceImpl and UpdateServiceImpl do. GETs pass values as query
 * parameters, while the form-encoded POSTs send their arguments as body fields, several with a
 * fixed deviceType in the query string. Besides captcha, registration, password reset,
 * verification code and the two login methods, it also carries a version check and an entry-switch
 * query.
 */
package com.gardevik.yuntu.mallandroid.service.api;

import com.gardevik.yuntu.mallandroid.dto.ResultDTO;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Account service APIs
 * 
 */
public interface AccountApi {
	/**
	 * AccountServiceImpl sends the current time in milliseconds as ts and reads captchaKey and a
	 * Base64 imageContent from the result data.
	 */
	@GET("/account/get_image_captcha")
	Call<ResultDTO> getImageCaptcha(@Query("ts") String ts, @Query("requestType") String requestType);

	@FormUrlEncoded
	@POST("/account/regist?deviceType=11")
	Call<ResultDTO> register(@Field("mobile") String mobile, @Field("password") String password,
			@Field("captcha") String captcha);

	@FormUrlEncoded
	@POST("/account/reset_password?deviceType=11")
	Call<ResultDTO> resetPassword(@Field("mobile") String mobile, @Field("password") String password,
			@Field("captcha") String captcha);

	@FormUrlEncoded
	@POST("/account/send_verification_code")
	Call<ResultDTO> sendVerificationCode(@Field("mobile") String mobile, @Field("captchaKey") String captchaKey,
			@Field("captchaValue") String captchaValue, @Field("captchaType") String captchaType);

	@FormUrlEncoded
	@POST("/account/passwd_login?deviceType=11")
	Call<ResultDTO> loginWithPassword(@Field("username") String username, @Field("password") String password);

	@FormUrlEncoded
	@POST("/account/sms_login?deviceType=11")
	Call<ResultDTO> loginWithSms(@Field("mobile") String mobile, @Field("smsCode") String smsCode);
	
	@GET("/query/norm_android/old_entry_switch")
	Call<ResultDTO> getOldEntrySwitch();
	
	@GET("/query/update/norm_android")
	Call<ResultDTO> checkVersion();
}
