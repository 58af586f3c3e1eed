/*
 * Runs a name search against the online classify store on a background thread as soon as an
 * instance is constructed. The result list is written by that thread and read through getFc, which
 * returns null until the search has finished; nothing signals completion.
 */
package com.gardevik.norm.adapter;

import android.content.Context;
import android.os.AsyncTask;

import com.gardevik.norm.controller.WebClassifyController;
import com.gardevik.norm.entity.FileClassify;

import java.util.List;

/**
 * 在线搜索异步操作
 * 
 */
public abstract class SearchCloudTask
{

    private final Context mContext;
    private AsyncTask<Integer, Integer, String> mSearchTask = null;
    private WebClassifyController webClassifyController = new WebClassifyController();
    private List<FileClassify> fileClassifies;
    private String mContent;
    
    public SearchCloudTask(Context context, String content)
    {
        mContext = context;
        mContent = content;
        beginSearch();
    }

    public void beginSearch()
    {
    	// Each call starts a new task, which overwrites the stored result when it finishes.
    	mSearchTask = new SearchTask();
        mSearchTask.execute();
    }

    public List<FileClassify> getFc() {
    	return fileClassifies;
    }
    
    public class SearchTask extends AsyncTask<Integer, Integer, String> {
    	@Override
    	protected String doInBackground(Integer... params) {
    		fileClassifies = webClassifyController.searchfileByName(mContent);
    		return null;
    	}
    	@Override
    	protected void onPostExecute(String result) {
    	}
    	@Override
    	protected void onProgressUpdate(Integer... values) {
    	}
    }

}
