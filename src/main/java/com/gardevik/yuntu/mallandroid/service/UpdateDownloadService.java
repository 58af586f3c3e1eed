/*
 * Checks for a new app version and downloads a recommended one described by a map.
 */
package com.gardevik.yuntu.mallandroid.service;

import android.app.Activity;

import java.util.Map;

public interface UpdateDownloadService {
    void checkVersion(Activity activity);

    void downloadRecommendedVersion(final Map<String, String> updateInfo, Activity activity);
}
