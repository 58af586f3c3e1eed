package com.gardevik.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gardevik.kkxz.data.GWebViewPool;

/**
 * Template activity: onCreate runs initVariables, initViews and loadData in that order.
 * Each activity owns a pool of HtmlViews, made before initVariables.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private GWebViewPool mWebViewPool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebViewPool = new GWebViewPool(this);
        initVariables();
        initViews(savedInstanceState);
        loadData();
    }

    protected abstract void initVariables();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void loadData();

    public GWebViewPool getWebViewPool() {
        return mWebViewPool;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebViewPool.destory();
    }
}
