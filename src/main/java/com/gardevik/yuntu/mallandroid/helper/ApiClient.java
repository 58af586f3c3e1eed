/*
 * One Retrofit instance, built when the class is first used, makes every API interface the screens
 * call, through createService. Its OkHttp interceptor checks AccountService's current user on each
 * request and adds auth-token, user-id and device-type headers only while that user is logged in,
 * so login calls go out without them. Responses are parsed with Gson, and callbacks are delivered
 * on HttpClient.MAIN_THREAD.
 */
package com.gardevik.yuntu.mallandroid.helper;

import com.gardevik.yuntu.mallandroid.config.Constants;
import com.gardevik.yuntu.mallandroid.service.AccountService;
import com.gardevik.yuntu.mallandroid.service.impl.AccountServiceImpl;
import com.gardevik.yuntu.mallandroid.model.CurrentUserInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Computed once at class load by passing the literal through ServerSetting.url.
     */
    private static final String baseUrl = com.gardevik.util.ServerSetting.url("https://app.example");
    /**
     * Eager creation inside class initialisation gives every caller the same Retrofit and OkHttp
     * client without locking.
     */
    private static final ApiClient instance = new ApiClient();
    private Retrofit retrofit;
    private AccountService userStore;

    private ApiClient() {
        userStore = AccountServiceImpl.getInstance();

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // Attach the session headers to every request while a user is logged in
        client.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder();
                // The user is checked per request, not when the client is built, so headers follow
                // login and logout without rebuilding anything.
                if (userStore.getCurrentUser().isLoggedIn()) {
                    CurrentUserInfo currentUserInfo = userStore.getCurrentUser();
                    builder.header("auth-token", currentUserInfo.getAuthToken());
                    builder.header("user-id", currentUserInfo.getUserId());
                    builder.header("device-type", String.valueOf(Constants.DEVICE_TYPE));
                }
                return chain.proceed(builder.build());
            }
        });

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client.build())
                // Retrofit answers on the main thread on a device; said here so that every host does the same
                .callbackExecutor(com.gardevik.kkxz.service.base.HttpClient.MAIN_THREAD)
                .build();
    }

    public static ApiClient getInstance() {
        return instance;
    }

    /**
     * Each call returns a new proxy from the shared Retrofit; the proxies hold no state, so the
     * screens create one per tap.
     */
    public static <T> T createService(Class<T> clazz) {
        return getInstance().retrofit.create(clazz);
    }
}
