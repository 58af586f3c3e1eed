/*
 * Holds a process-wide HttpClient that lazily builds two Retrofit instances, one for PRODHOST and
 * one for NORMHOST. Each uses RxJava and Gson adapters, an OkHttp client from OkHttpHelper and
 * main-thread callbacks. Callers chain getIns(), then Builder() or NormBuilder(), then
 * createService or createNormService to get a Retrofit proxy for an endpoint interface.
 */
package com.gardevik.kkxz.service.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClient {

    public static final String DEBUGHOST=com.gardevik.util.ServerSetting.url("https://app-main.example");
    public static final String PRODHOST = com.gardevik.util.ServerSetting.url("https://app-main.example");


    public static final String NORMHOST = com.gardevik.util.ServerSetting.url("http://standards-lib.example");

    // Retrofit answers on the main thread on a device; said here so that every host does the same
    public static final Executor MAIN_THREAD = new Executor() {
        // Handler bound to the main looper; execute posts each callback to it, so Retrofit
        // callbacks run on the UI thread.
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private static HttpClient mInstance;
    private Retrofit kkxzEndPorint;
    private Retrofit normEndPorint;

    public HttpClient() {
    }

    public static HttpClient getIns() {
        if (mInstance == null) {
            synchronized (HttpClient.class) {
                mInstance = new HttpClient();
            }
        }
        return mInstance;
    }


    /**
     * Builds the main Retrofit only on the first call and returns this so createService can be
     * chained; later calls reuse the same instance.
     */
    public HttpClient Builder(){
        if(kkxzEndPorint==null) {
            kkxzEndPorint = new Retrofit.Builder()
                    .baseUrl(PRODHOST)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(OkHttpHelper.create(false))
                    .callbackExecutor(MAIN_THREAD)
                    .build();
        }
        return this;
    }

    public HttpClient NormBuilder(){
        if(normEndPorint==null) {
            normEndPorint = new Retrofit.Builder()
                    .baseUrl(NORMHOST)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(OkHttpHelper.create(false))
                    .callbackExecutor(MAIN_THREAD)
                    .build();
        }
        return this;
    }


    /**
     * Requires NormBuilder to have run on this instance first, since normEndPorint stays null
     * until then.
     */
    public <T> T createNormService(Class<T> Uclass){
        return  normEndPorint.create(Uclass);
    }

    /**
     * Requires Builder to have run first, for the same reason.
     */
    public <T> T createService(Class<T> Uclass){
        return  kkxzEndPorint.create(Uclass);
    }
}
