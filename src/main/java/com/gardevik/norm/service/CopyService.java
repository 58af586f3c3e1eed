/*
 * Runs as a started service whose creation copies the bundled liguang.pdf asset into the
 * not-classified storage folder on a background AsyncTask, replacing any earlier copy. The task
 * reads assets through the assetManager field, which it sets itself.
 */
package com.gardevik.norm.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.IBinder;

import com.gardevik.common.util.LogUtil;
import com.gardevik.norm.CommonConfig;
import com.gardevik.norm.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CopyService extends Service {
    private static final String TAG = "CopyService";
    @Override
    public IBinder onBind( Intent intent )
    {
        // Null means no client can bind; the service can only be started.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        LogUtil.d(TAG, "service create");
        new AsyncTask<String, String, String> () {

            @Override
            protected String doInBackground(String... params) {
                assetManager = getAssets();
                // The folder and its parents are created first so the target path exists before
                // the copy.
                File file = new File(CommonConfig.LocalStorage.NOT_CLASSIFIED);
                if(!file.exists()) {
                    file.mkdirs();
                }
                try {
                    File guide = new File(CommonConfig.LocalStorage.NOT_CLASSIFIED + "使用说明.pdf");
                    if(guide.exists()) {
                        guide.delete();
                    }
                    InputStream is;
                    is = assetManager.open("liguang.pdf");
                    FileUtil.copy(is, guide);
                } catch (IOException e) {
                    LogUtil.e(TAG, "", e);
                }
                //copy assets
                return null;
            }
        }.execute("");
    }
    AssetManager assetManager;
}
