/*
 * Shows toasts. The two-argument form is always short and at the default position, and each
 * showToast forwards to the show with the same arguments.
 */
package com.gardevik.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast helper.
 * duration: 0 short, otherwise long. gravity: 0 top, 1 centre, otherwise the default (bottom).
 */
public class Toaster {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String msg, int duration, int gravity) {
        // Any non-zero duration means long: show(ctx, msg, 5, 2) gives a long toast at the default
        // position, since 2 matches neither gravity case.
        Toast toast = Toast.makeText(context, msg, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        if (gravity == 0) {
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (gravity == 1) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showToast(Context context, String msg, int duration, int gravity) {
        show(context, msg, duration, gravity);
    }
}
