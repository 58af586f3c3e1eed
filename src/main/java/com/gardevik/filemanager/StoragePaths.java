/*
 * Computes fixed absolute paths under the external storage root once, when the single instance is
 * created, and exposes them along with paths built from them. Later changes to the storage root
 * are not picked up.
 */
package com.gardevik.filemanager;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
	private static final StoragePaths instance = new StoragePaths();
	
	private String newDir;
	private String normDir;
	private String cacheDir;
    private String externalDir;
	
	private static final String ROOT_DIR_NAME = "norm";
	
	public static final String PDF_SUFFIX = ".pdf";
	
	public static final String NEW_DIR_NAME = "norm_new";
	private static final String CACHE_DIR_NAME = "norm_cache";
    public static final String EXTERNAL_DIR_NAME = "norm_external";

	private static final String HISTORY_FAVORITES_FILE = "history_favorites.txt";
	private static final String SEARCH_RECORDS_FILE = "search_records.txt";
	private static final String DOWNLOAD_LIST_NAME = "downloadlist";
	
	public static final String SUBDIR_ONE = "未分类资料";
	public static final String SUBDIR_TWO = "旧版本下载资料";
	public static final String SUBDIR_THREE = "小站资料";
	
	public static StoragePaths getInstance() {
		return instance;
	}
	
	private StoragePaths() {
		newDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + NEW_DIR_NAME;
		normDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ROOT_DIR_NAME;
		cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + CACHE_DIR_NAME;
        externalDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + EXTERNAL_DIR_NAME;
	}
	
	/**
	 * Returns the text after the last separator, e.g. "/a/b/doc.pdf" gives "doc.pdf". With no
	 * separator, lastIndexOf is -1 and the whole string comes back.
	 */
	public String getFileName(String filePath) {
		int pos = filePath.lastIndexOf(File.separator);
		return filePath.substring(pos + 1);
	}

	public String getNewDir() {
		return this.newDir;
	}
	
	public String getNormDir() {
		return this.normDir;
	}
	
	public String getCacheDir() {
		return this.cacheDir;
	}
	
	/**
	 * This and getSubDirTwo end with a separator, ready for a file name to be appended.
	 * getSmallSiteDir does not, so callers must add one themselves.
	 */
	public String getSubDirOne() { 
		return this.newDir + File.separator + SUBDIR_ONE + File.separator;
	}
	
	public String getSubDirTwo() {
		return this.newDir + File.separator + SUBDIR_TWO + File.separator;
	}
	
	public String getSmallSiteDir(){
		return this.newDir + File.separator + SUBDIR_THREE;
	}
	
	/**
	 * Both cache-based paths are rebuilt from cacheDir on each call, and neither call creates the
	 * directory.
	 */
	public String getHistoryFavoritesPath() {
		return getCacheDir() + File.separator + HISTORY_FAVORITES_FILE;
	}

	public String getDownloadListPath() {
		return getCacheDir() + File.separator + DOWNLOAD_LIST_NAME;
	}
    
    public String getExternalDir() {
        return this.externalDir;
    }
	
}
