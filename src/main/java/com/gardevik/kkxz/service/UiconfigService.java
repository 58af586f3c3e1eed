/*
 * Keeps one UiconfigModel per process, reached through getInstance. The constructor restores it
 * from the JSON cached in preferences. initUiConfig requests a fresh copy asynchronously; only
 * when that copy parses does it store the raw text, swap the model and notify observers.
 * getUiconfigModel and getSplashAds return null until a valid configuration has been cached or
 * fetched.
 */
package com.gardevik.kkxz.service;

import android.util.Log;

import com.gardevik.applcation.NormApplication;
import com.gardevik.kkxz.data.SPOperator;
import com.gardevik.kkxz.model.ui.UiconfigModel;
import com.gardevik.kkxz.service.base.HttpClient;
import com.gardevik.util.PreferenceUtil;
import com.gardevik.util.StringUtil;
import com.google.gson.Gson;

import java.util.Observable;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * UI configuration (page URLs, home tabs, splash ads) from the kkxz API host.
 * The last JSON received is kept under SPOperator.SP_UICONFIG and read back at start;
 * observers are notified each time a new configuration arrives.
 */
public class UiconfigService extends Observable {
    private static UiconfigService mInstance;
    private UiconfigModel mUiconfigModel;

    private UiconfigService() {
        // A missing or unparsable cache leaves the model null instead of failing construction.
        mUiconfigModel = parse(PreferenceUtil.getString(NormApplication.getInstance(), SPOperator.SP_UICONFIG));
    }

    public static UiconfigService getInstance() {
        if (mInstance == null) {
            synchronized (UiconfigService.class) {
                if (mInstance == null)
                    mInstance = new UiconfigService();
            }
        }
        return mInstance;
    }

    /**
     * Returns null both for an empty string and for any text Gson cannot map, so callers need only
     * one null check.
     */
    private static UiconfigModel parse(String json) {
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, UiconfigModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void initUiConfig() {
        Call<ResponseBody> call = HttpClient.getIns().Builder().createService(GetUiconfig.class).GetUiconfig();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("uiconfig", "faild");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null) {
                    return;
                }
                String json;
                try {
                    // The body is read into a string once, because the same text is both parsed
                    // and written to the cache.
                    json = response.body().string();
                } catch (Exception e) {
                    return;
                }
                // Parsing before saving keeps a malformed response from overwriting the last good
                // cached JSON.
                UiconfigModel model = parse(json);
                if (model == null) {
                    return;
                }
                PreferenceUtil.putString(NormApplication.getInstance(), SPOperator.SP_UICONFIG, json);
                mUiconfigModel = model;
                // Observable only delivers notifyObservers after setChanged, so without this call
                // observers would never hear of the new model.
                setChanged();
                notifyObservers();
            }
        });
    }

    public UiconfigModel getUiconfigModel() {
        return mUiconfigModel;
    }

    public UiconfigModel.SplashAdsModel getSplashAds() {
        return mUiconfigModel == null ? null : mUiconfigModel.getSplashAds();
    }

    public interface GetUiconfig {
        @GET("/update/android/uiconfig.json")
        Call<ResponseBody> GetUiconfig();
    }
}
