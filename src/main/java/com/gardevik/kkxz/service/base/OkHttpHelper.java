/*
 * Builds an OkHttpClient with BASIC logging, 8000 ms connect and read timeouts,
 * HttpCacheInterceptor as a network interceptor and a disk cache under the app cache directory.
 */
package com.gardevik.kkxz.service.base;

import com.gardevik.applcation.NormApplication;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpHelper {
    /**
     * Both branches build the same configuration, so fg does not change the result; each call
     * makes a new client and a new Cache on the same directory.
     */
    public static OkHttpClient create(boolean fg) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BASIC keeps auth tokens and login credentials out of the log
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // NormApplication.getInstance() must be set before the first client is built.
        File httpCacheDirectory = new File(NormApplication.getInstance().getCacheDir(), "android-test");
        //设置缓存 100M
        int cacheSize = 100 * 1024 * 1024;
        Cache cache = new Cache(httpCacheDirectory, cacheSize);
        OkHttpClient mOkHttpClient;
        if (fg) {
            mOkHttpClient = new OkHttpClient.Builder().addInterceptor(logging).connectTimeout(8000, TimeUnit.MILLISECONDS)
                    .readTimeout(8000, TimeUnit.MILLISECONDS)
                    .addNetworkInterceptor(new HttpCacheInterceptor())
                    .cache(cache)
                    .build();

        } else {
            mOkHttpClient = new OkHttpClient.Builder().addInterceptor(logging).connectTimeout(8000, TimeUnit.MILLISECONDS)
                    .readTimeout(8000, TimeUnit.MILLISECONDS)
                    .addNetworkInterceptor(new HttpCacheInterceptor())
                    .cache(cache)
                    .build();

        }
        return mOkHttpClient;
    }
}
