/*
 * Holds the app's server base URLs, version values, timeouts, keys and fixed page addresses as
 * shared static constants.
 */
package com.gardevik.yuntu.mallandroid.config;

public class AppConstants {

    /**
     * Each base URL is passed through ServerSetting.url rather than used directly.
     */
    public static final String API_BASE_URL = com.gardevik.util.ServerSetting.url("http://store.example");

    public static final String WEB_BASE_URL = com.gardevik.util.ServerSetting.url("http://store.example");

    public static final String STATIC_BASE_URL = com.gardevik.util.ServerSetting.url("http://store.example");

    public static final int VERSION_CODE = 11;

    public static final String CONNECT_TIMEOUT_MS = "50000";

    public static final String READ_TIMEOUT_MS = "60000";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String CURRENT_USER_KEY = "currentuser";
    public static final String NORM_ZILIAO_KEY = "norm_ziliao";
    public static final String NORM_CATEGORY_URL = "http://norms.example/app/page/data/category.html?id=0";

    /**
     * Gives "?version=v2"; StoreActivity appends it to the home tab's URL.
     */
    public static final String VERSION_QUERY = String.format("?version=%s", "v2");
}
