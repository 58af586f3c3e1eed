/*
 * Opens a customer-service link with ACTION_VIEW. The Activity overload reads the link from
 * resources. The Context overload builds the intent, and shows a toast when no installed app can
 * handle it.
 */
package com.gardevik.kkxz.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.gardevik.norm.R;
import com.gardevik.util.Toaster;

/**
 * QQ客服：用 ACTION_VIEW 打开 QQ 客服链接，由 QQ 应用接手
 */
public class QQServicer {

    public static void connectUs(Activity activity) {
        connectUs(activity, activity.getString(R.string.qq_service_link));
    }

    public static void connectUs(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // A context that is not an Activity has no task to start into, so startActivity needs
        // FLAG_ACTIVITY_NEW_TASK here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toaster.show(context, "请先安装QQ");
        }
    }
}
