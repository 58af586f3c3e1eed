/*
 * Gives FileInfo records the generic database operations inherited from DataBaseUtil, with no
 * queries of its own.
 */
package com.gardevik.norm.database;

import com.gardevik.common.model.DataBaseUtil;
import com.gardevik.norm.entity.FileInfo;

public class WebFileDBUtil extends DataBaseUtil<FileInfo> {
    private static final String TAG="RecentlyViewedDBUtil";
    protected WebFileDBUtil(Class<FileInfo> clazz) {
       super(clazz);
    }
    public WebFileDBUtil() {
       super(FileInfo.class);
    }
}
