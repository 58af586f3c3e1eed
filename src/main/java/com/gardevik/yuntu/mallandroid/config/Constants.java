/*
 * Holds app-wide constants: device type, payment provider codes, server hosts and local storage
 * keys.
 */
package com.gardevik.yuntu.mallandroid.config;

/**
 * 保存一些常量
 */
public class Constants {
    /**
     * Appended as deviceType to account request URLs, giving for example "?deviceType=11".
     */
    public static final int DEVICE_TYPE = 11;

    public static final String APP_WC_ID = "YOUR_WECHAT_APP_ID";
    public static final String PROVIDER_ALIPAY = "50000";
    public static final String PROVIDER_WECHAT = "60000";

    /**
     * All three hosts are resolved through ServerSetting.url from the same input.
     */
    public static final String BASE_HOST = com.gardevik.util.ServerSetting.url("http://mall.example");
    public static final String DEBUG_HOST = com.gardevik.util.ServerSetting.url("http://mall.example");
    public static final String PROD_HOST = com.gardevik.util.ServerSetting.url("http://mall.example");

    /**
     * Formats to the query string "?version=v2".
     */
    public static final String APPVERSION = String.format("?version=%s", "v2");

    public static final String NORM_TAB_URL = "http://catalog.example/app/page/data/category.html?id=0";


    /** 当前用户信息的sp键key */
    public static final String CURRENT_USER_SPKEY = "currentuser";

    /**
     * 默认的本地下载文件夹
     */
    public static final String LOCAL_FILES_DIR = "norm_ziliao";
}
