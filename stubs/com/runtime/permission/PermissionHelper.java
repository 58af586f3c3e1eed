// Stand-in for the runtime-permission helper library (com.runtime.permission): sorts Android's permission results for a listener.
package com.runtime.permission;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * Hands the results of Activity.onRequestPermissionsResult on: onGranted when every permission
     * was granted, else onDenied with the denied ones.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionListener listener) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onGranted(requestCode, granted);
        } else {
            listener.onDenied(requestCode, denied);
        }
    }
}
