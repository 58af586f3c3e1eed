/*
 * Eager singleton for the norm files in the StoragePaths norm folder: hasLocalNorms checks whether
 * that folder has entries, and openLocalNorms starts LocaleFilesActivity to browse it.
 */
package com.gardevik.yuntu.mallandroid.data.norm;

import android.app.Activity;
import android.content.Intent;

import com.gardevik.filemanager.LocaleFilesActivity;
import com.gardevik.filemanager.StoragePaths;

import java.io.File;

/**
 * 本地规范：旧版本规范目录下的文件
 */
public class LocalNormManager {
    private static final LocalNormManager instance = new LocalNormManager();
    private boolean localMode;

    private LocalNormManager() {
    }

    public static LocalNormManager getInstance() {
        return instance;
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    /**
     * 本地规范目录下有文件时返回 true
     */
    public boolean hasLocalNorms(Activity activity) {
        // list gives null when the folder is missing, which counts as no norms; any entry counts,
        // subfolders included.
        String[] files = new File(StoragePaths.getInstance().getNormDir()).list();
        return files != null && files.length > 0;
    }

    /**
     * 打开本地文件浏览
     */
    public void openLocalNorms(Activity activity) {
        activity.startActivity(new Intent(activity, LocaleFilesActivity.class));
    }
}
