/*
 * Builds the absolute storage paths the app uses. One eager singleton computes four base
 * directories under the external storage root from its field initializers, so they are fixed once
 * the class loads. Accessors return those bases or join them with fixed folder and file names. The
 * unclassified and old-version folder paths end with a separator so a file name can be appended
 * directly, but the website folder path does not. Cache file paths are built on the cache
 * directory.
 */
package com.gardevik.filemanager;

import android.os.Environment;

import java.io.File;

public class GPDFPathConfig {
	private static final GPDFPathConfig pathConfig = new GPDFPathConfig();
	
	public static GPDFPathConfig instance() {
	    return pathConfig;
	}
	
	public static final String rootDirname = "norm_new";
	private static final String rootoldDirname = "norm";
	private static final String rootCachename = "norm_cache";
	public static final String externalDirname = "norm_external";
	
	public static final String NOT_CLASSIFIED = "未分类资料";
	public static final String OLD_CLASSIFIED = "旧版本下载资料";
	public static final String WEBSITE = "小站资料";
	public static final String postfix = ".pdf";
	
	private static final String hfFileName = "history_favorites.txt";	// 历史与收藏纪录文件名称
	private static final String srFileName = "search_records.txt";	// 搜索记录文件名称
	private static final String downloadlist = "downloadlist";	// 下载列表缓存文件名称
	
	private String rootPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + rootDirname;
	private String rootOldPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + rootoldDirname;
	private String rootCachePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + rootCachename;
	/**
	 * Base folder for saved external files, returned by getExtranalFileSavePath.
	 */
	private String extrenalPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + externalDirname;
	
	private GPDFPathConfig() {}
	
	public String getRootDir() {
		return rootPath;
	}
	
	public String getOldRootDir() {
		return rootOldPath;
	}
	
	public String getRootCacheDir() {
		return rootCachePath;
	}
	
	public String getNotClassifiedDir() {
		return rootPath+ File.separator + NOT_CLASSIFIED + File.separator;
	}
	
	public String getOldClassifiedDir() {
		return rootPath+ File.separator + OLD_CLASSIFIED + File.separator;
	}
	
	public String getWebSiteDir() {
		return rootPath + File.separator + WEBSITE;
	}
	
	public String getHistoryAndFavoritesFileName() {
		return getRootCacheDir() + File.separator + hfFileName;
	}

	public String getDownloadFilesCache(){
		return getRootCacheDir() + File.separator + downloadlist;
	}
	
	/**
	 * Returns the text after the last separator: "/a/b/c.pdf" gives "c.pdf". A path with no
	 * separator comes back whole, since lastIndexOf gives -1 and substring starts at 0. A path
	 * ending in a separator gives "".
	 */
	public String getRelativeDir(String path) {
		return path.substring(path.lastIndexOf(File.separator) + 1);
	}
	
	public String getExtranalFileSavePath() {
		return extrenalPath;
	}
}
