/*
 * Declares Retrofit endpoints for captcha, SMS code, login, registration, password reset and
 * version queries. Each call returns a ResultDTO, and the login, registration and reset paths
 * carry deviceType as a fixed query parameter.
 */
package com.gardevik.yuntu.mallandroid.service.http;

import com.gardevik.yuntu.mallandroid.config.Constants;
import com.gardevik.yuntu.mallandroid.dto.ResultDTO;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 账户相关的Retrofit2接口
 */
public interface AccountHttptService {
    /**
     * 获取图片验证码.
     */
    @GET("/account/get_image_captcha")
    Call<ResultDTO> getImageCaptcha(@Query("ts") String ts, @Query("requestType") String requestType);

    /**
     * 发送短信验证码
     */
    @FormUrlEncoded
    @POST("/account/send_verification_code")
    Call<ResultDTO> sendSmsV12nCode(@Field("mobile") String mobile,
                                    @Field("captchaKey") String captchaKey,
                                    @Field("captchaValue") String captchaValue,
                                    @Field("captchaType") String captchaType);

    /**
     * SMS login: the path resolves to "/account/sms_login?deviceType=11", and the mobile and code
     * go in the form-encoded body. A leading slash makes Retrofit resolve each path against the
     * host root rather than the base URL's path.
     */
    @FormUrlEncoded
    @POST("/account/sms_login?deviceType="+ Constants.DEVICE_TYPE)
    Call<ResultDTO> smsLogin(@Field("mobile") String mobile,
                             @Field("smsCode") String smsCode);

    /**
     * 用户登录请求
     */
    @FormUrlEncoded
    @POST("/account/passwd_login?deviceType="+ Constants.DEVICE_TYPE)
    Call<ResultDTO> login(@Field("username") String username, @Field("password") String password);

    /**
     * 用户注册请求
     */
    @FormUrlEncoded
    @POST("/account/regist?deviceType="+ Constants.DEVICE_TYPE)
    Call<ResultDTO> regist(@Field("mobile") String mobile,
                           @Field("password") String password,
                           @Field("captcha") String captcha);

    /**
     * 重置密码请求
     */
    @FormUrlEncoded
    @POST("/account/reset_password?deviceType="+ Constants.DEVICE_TYPE)
    Call<ResultDTO> passwordReset(@Field("mobile") String mobile,
                                  @Field("password") String newPassword,
                                  @Field("captcha") String captcha);
    /**
     * Parameterless GET whose ResultDTO carries the version data; no deviceType is attached here.
     */
    @GET("/query/update/norm_android")
    Call<ResultDTO> getVersion();

}
