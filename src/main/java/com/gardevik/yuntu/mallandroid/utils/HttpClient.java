/*
 * Builds one shared Retrofit client whose OkHttp interceptor adds the current user's auth token,
 * user id and device type headers to every request made while that user is logged in. getService
 * turns a Retrofit interface into a live service bound to the base host, with Gson reading and
 * writing bodies.
 */
package com.gardevik.yuntu.mallandroid.utils;

import com.gardevik.yuntu.mallandroid.config.Constants;
import com.gardevik.yuntu.mallandroid.model.CurrentUserInfo;
import com.gardevik.yuntu.mallandroid.service.AccountService;
import com.gardevik.yuntu.mallandroid.service.impl.AccountServiceImpl;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClient {

    private static final String BASE_HOST = com.gardevik.util.ServerSetting.url("https://files.example");

    private static final HttpClient clientIns = new HttpClient();
    private Retrofit retrofitClient;

    /**
     * Used inside the interceptor, so the account service is consulted at request time rather than
     * when the client is built.
     */
    private AccountService accountService = AccountServiceImpl.getInstance();

    private HttpClient(){
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // attach the logged-in user's credentials to every request
        httpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder requestBuilder = chain.request().newBuilder();
                // Login state is read on each request, so logging in or out takes effect for later
                // calls without rebuilding the client; logged-out requests go out unchanged.
                if (accountService.getCurrentUser().isLoggedIn()){
                    CurrentUserInfo currentUserInfo = accountService.getCurrentUser();
                    requestBuilder.addHeader("auth-token", currentUserInfo.getAuthToken());
                    requestBuilder.addHeader("user-id", currentUserInfo.getUserId());
                    requestBuilder.addHeader("device-type", String.valueOf(Constants.DEVICE_TYPE));
                }
                return chain.proceed(requestBuilder.build());
            }
        });
        retrofitClient = new Retrofit.Builder()
                .baseUrl(BASE_HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClientBuilder.build())
                .build();
    }

    public static HttpClient getIns(){
        return clientIns;
    }

    public static <T> T  getService(Class<T> serviceClass){
        // Each call returns a new proxy from Retrofit.create, all sharing the one OkHttp client
        // and interceptor.
        return getIns().retrofitClient.create(serviceClass);
    }
}
