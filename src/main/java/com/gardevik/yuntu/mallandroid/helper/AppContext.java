/*
 * Holds one process-wide Context: setContext keeps only the first one stored, and getString reads
 * resources from it, so setContext must run first.
 */
package com.gardevik.yuntu.mallandroid.helper;

import android.content.Context;

public class AppContext {
    private static Context appContext = null;

    public static Context getContext(){
        return appContext;
    }
    public static String getString(int id){
        return appContext.getString(id);
    }

    public static void setContext(Context context){
        if (appContext == null) {
            appContext = context;
        }
    }
}
