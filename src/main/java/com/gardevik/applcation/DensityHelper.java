package com.gardevik.applcation;

import android.util.DisplayMetrics;

/**
 * dp/px conversion on the app's display metrics.
 */
public class DensityHelper {

    private static DensityHelper instance;

    public static synchronized DensityHelper getInstance() {
        if (instance == null) {
            instance = new DensityHelper();
        }
        return instance;
    }

    private DisplayMetrics metrics() {
        return NormApplication.getAppContext().getResources().getDisplayMetrics();
    }

    public int dip2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    /** a text size in px to sp, for setTextSize(float) */
    public float scale(float px) {
        return px / metrics().scaledDensity;
    }
}
