package com.gardevik.kkxz.service.base;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClient {

    public static final String DEBUGHOST="https://app-main.example";
    public static final String PRODHOST = "https://app-main.example";


    public static final String NORMHOST = "http://standards-lib.example";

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


    public HttpClient Builder(){
        if(kkxzEndPorint==null) {
            kkxzEndPorint = new Retrofit.Builder()
                    .baseUrl(PRODHOST)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(OkHttpHelper.create(false))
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
                    .build();
        }
        return this;
    }


    public <T> T createNormService(Class<T> Uclass){
        return  normEndPorint.create(Uclass);
    }

    public <T> T createService(Class<T> Uclass){
        return  kkxzEndPorint.create(Uclass);
    }
}
