package com.gardevik.yuntu.mallandroid.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public class AppMarket {

    public static String getManufacturer() {
        // A null MANUFACTURER becomes "", so isSamsungDevice can call toLowerCase without a null
        // check.
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.trim();
    }

    public static void openSamsungApp(Context context, String pkgname, String fallbackUrl) {
        Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + pkgname);
        Intent intent = new Intent();
        // The explicit component means that, without that store app installed, startActivity
        // throws ActivityNotFoundException rather than showing a chooser.
        intent.setClassName("com.sec.android.app.samsungapps","com.sec.android.app.samsungapps.Main");
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Samsung store is not installed: open the fallback page instead
            if(! TextUtils.isEmpty(fallbackUrl)) {
                uri = Uri.parse(fallbackUrl);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        }
    }

    public static void openAppMarket(Context context, String pkgname, String fallbackUrl) {
        if (isSamsungDevice()) {
            openSamsungApp(context, pkgname, fallbackUrl);
        } else {
            Uri uri = Uri.parse("market://details?id=" + pkgname);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(intent);
            } catch (Exception ex) {
                if(! TextUtils.isEmpty(fallbackUrl)) {
                    uri = Uri.parse(fallbackUrl);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            }
        }
    }

    public static boolean isSamsungDevice() {
        // Lower-casing before contains makes the match case-insensitive, so any capitalisation of
        // the vendor name in Build.MANUFACTURER matches.
        return getManufacturer().toLowerCase().contains("samsung");
    }
}
