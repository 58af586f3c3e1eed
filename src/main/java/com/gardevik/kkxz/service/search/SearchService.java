/*
 * Fetches a list of hot search keywords over HTTP and hands it to one registered listener. A
 * caller gets the shared instance from getIns, registers an ISearchService with setISearchService,
 * then calls getHotWordsList. That method enqueues an asynchronous GET through the GetHotWords
 * Retrofit interface. Both outcomes report through getHotWord, with a network failure passing
 * null.
 */
package com.gardevik.kkxz.service.search;

import android.util.Log;

import com.gardevik.kkxz.service.base.HttpClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

public class SearchService {
    private static SearchService mInstance;
    /**
     * Only one listener is held, so a later setISearchService call replaces the earlier one.
     */
    private ISearchService mSearchCallback;

    public static SearchService getIns() {
        if (mInstance == null) {
            // Locks on HttpClient.class, the same monitor TaskService.getIns uses.
            synchronized (HttpClient.class) {
                if (mInstance == null)
                    mInstance = new SearchService();
            }
        }
        return mInstance;
    }

    public void getHotWordsList() {
        Call<ArrayList<String>> hotWordsCall = HttpClient.getIns().Builder().createService(GetHotWords.class).GetHotWords();
        hotWordsCall.enqueue(new Callback<ArrayList<String>>() {
            @Override
            public void onFailure(Call<ArrayList<String>> call, Throwable t) {
                Log.d("nonet", "faild");
                if (mSearchCallback != null)
                    mSearchCallback.getHotWord(null);
            }

            @Override
            public void onResponse(Call<ArrayList<String>> call, Response<ArrayList<String>> response) {
                // Retrofit leaves the body null for a non-2xx response, so the listener can
                // receive null here as well as from onFailure.
                List<String> result = response.body();
                Log.d("productdata", result + "");
                if (mSearchCallback != null)
                    mSearchCallback.getHotWord(result);
            }
        });
    }

    public interface ISearchService {
        void getHotWord(List<String> list);
    }

    public void setISearchService(ISearchService callback) {
        mSearchCallback = callback;
    }

    public interface GetHotWords {
        @GET("/update/pc/hot_keywords.json")
        Call<ArrayList<String>> GetHotWords();
    }
}
