/*
 * Local storage paths, computed once at class load from the external storage directory; both end
 * with a separator so names append directly.
 */
package com.gardevik.norm;

import android.os.Environment;

import java.io.File;

public class CommonConfig {

	public static class LocalStorage {
		// 本地资料根目录, 以分隔符结尾
		public static final String APP_ROOT_PATH = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "norm" + File.separator;
		// 未分类资料目录
		public static final String NOT_CLASSIFIED = APP_ROOT_PATH + "未分类" + File.separator;
	}
}
