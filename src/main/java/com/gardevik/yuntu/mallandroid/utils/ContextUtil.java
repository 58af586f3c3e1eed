/*
 * Keeps one app-wide Context statically for code that has none of its own.
 */
package com.gardevik.yuntu.mallandroid.utils;

import android.content.Context;

public class ContextUtil {

    private static Context applicationContext = null;

    public static void setApplicationContext(Context context){
        // Only the first non-null value sticks; later calls are ignored.
        if (applicationContext == null) {
            applicationContext = context;
        }
    }

    public static Context getApplicationContext(){
        return applicationContext;
    }

    /**
     * Throws NullPointerException if setApplicationContext has not run yet.
     */
    public static String getString(int id){
        return applicationContext.getString(id);
    }
}
