package com.gardevik.yuntu.mallandroid.common;

import android.support.v7.app.AppCompatActivity;

/**
 * 云商城页面的基类
 */
public class BaseActivity extends AppCompatActivity {
}
