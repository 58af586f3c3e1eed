package com.gardevik.norm.util;

import java.io.File;
import java.io.InputStream;

/**
 * The norm-era names of file helpers; the work is done by com.gardevik.util.FileUtil.
 */
public class FileUtil {

	public static String FormetFileSize(long size) {
		return com.gardevik.util.FileUtil.formatSize(size);
	}

	/**
	 * 文件的大小, 目录为其下所有文件之和
	 */
	public static long getFileSizes(File file) {
		return file.isDirectory() ? com.gardevik.util.FileUtil.getDirectorySize(file) : file.length();
	}

	public static void copy(InputStream in, File file) {
		com.gardevik.util.FileUtil.writeStreamToFile(in, file);
	}
}
