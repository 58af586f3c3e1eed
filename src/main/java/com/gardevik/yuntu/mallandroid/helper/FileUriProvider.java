package com.gardevik.yuntu.mallandroid.helper;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The app's FileProvider (declared in the manifest with res/xml/file_paths). Files under external
 * storage or the app's files folder are handed out as content Uris.
 */
public class FileUriProvider extends FileProvider {

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
