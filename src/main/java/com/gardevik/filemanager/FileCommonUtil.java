/*
 * Static helpers for browsing storage: listing a directory, finding storage volume roots, matching
 * document extensions, and copying or deleting recursively. Volume roots come from the storage
 * service through reflection, and the children of the external storage directory's parent are used
 * when that call fails.
 */
package com.gardevik.filemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class FileCommonUtil {
	private static String[] extFilter = { "pdf", "doc", "docx" };

	/**
	 * Returns true for every file, so the checks in getFiles and getSDDirs let every entry
	 * through.
	 */
	public static boolean isFileValid(File file) {
		return true;
	}

	public static boolean isPdfFile(String filename) {
		boolean result = false;

		// Compares against each entry of extFilter with case ignored, so "Report.DOCX" matches as
		// well as "a.pdf".
		for (String extStr : extFilter) {
			if (FileCommonUtil.getFileExt(filename).compareToIgnoreCase(extStr) == 0) {
				result = true;
				break;
			}
		}

		return result;
	}

	public static String getFileExt(String filename) {
		String ext = "";
		// Takes the text after the last dot: "a.tar.gz" gives "gz", while "README" and "name."
		// both give an empty string.
		int index = filename.lastIndexOf(".");
		if (index != -1) {
			ext = filename.substring(index + 1);
		}

		return ext;
	}

	/**
	 * Returns null, not an empty list, when the directory cannot be listed or has no entries;
	 * entries that no longer exist are skipped.
	 */
	public static List<File> getFiles(File dir) {
		List<File> fileList = null;
		File[] files = dir.listFiles();

		if (files != null && files.length >= 1) {
			dir.getAbsolutePath().equals(GPDFPathConfig.instance().getRootDir());

			fileList = new ArrayList<File>();
			for (File currentFile : files) {
				if (!currentFile.exists() || !isFileValid(currentFile))
					continue;

				fileList.add(currentFile);
			}
		}

		return fileList;
	}

	@SuppressLint("InlinedApi")
	private static String[] getSDPaths(Context context) {
		String[] paths = null;

		try {
			StorageManager sm = (StorageManager) context
					.getSystemService(Context.STORAGE_SERVICE);
			// getVolumePaths is looked up by name at runtime, and any failure, such as a missing
			// method, drops to the environment-based listing.
			Method methodGetPaths = sm.getClass().getMethod("getVolumePaths");

			paths = (String[]) methodGetPaths.invoke(sm);
		} catch (Exception e) {
			paths = getSDPathsByEnvironment();
		}

		return paths;
	}

	private static String[] getSDPathsByEnvironment() {
		// Uses the parent of the external storage directory so that sibling volumes are listed, or
		// the directory itself when it has no parent.
		File rootDir = Environment.getExternalStorageDirectory()
				.getParentFile();
		if (rootDir == null) {
			rootDir = Environment.getExternalStorageDirectory();
		}

		File[] files = rootDir.listFiles();
		int size = files == null ? 0 : files.length;
		String[] paths = new String[size];
		for (int i = 0; i < size; i++) {
			paths[i] = files[i].getAbsolutePath();
		}

		return paths;
	}
	
	public static List<File> getSDDirs(Context context){
		List<File> fileList = new ArrayList<File>();
		String[] paths = getSDPaths(context);
		
		for (String str : paths){
            File tmpFile = new File(str);
            
            if(isFileValid(tmpFile)){
            	fileList.add(tmpFile);
            }
		}
		
		return fileList;
	}

	/**
	 * Creates or overwrites newPath and copies in 5120-byte chunks; returns false when the source
	 * does not exist or an exception is thrown.
	 */
	public static boolean copyFile(File oldfile, String newPath) {
		boolean result = true;
		InputStream inStream = null;
		FileOutputStream outStream = null;

		try {
			if (oldfile.exists()) {
				int byteCount = 0;
				inStream = new FileInputStream(oldfile);
				outStream = new FileOutputStream(newPath);

				byte[] buffer = new byte[5120];

				while ((byteCount = inStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, byteCount);
				}

				outStream.flush();
			} else {
				result = false;
			}

		} catch (Exception e) {
			result = false;
		} finally {
			try {
				inStream.close();
				outStream.close();
			} catch (Exception e) {
			}
		}

		return result;
	}

	/**
	 * Copies recursively. Each separator is appended once, so "/a" and child "x" join as "/a/x".
	 * False when any child fails to copy or an exception reaches this level.
	 */
	public static boolean copyFolder(String oldPath, String newPath) {
		boolean result = true;

		try {
			File oldDir = new File(oldPath);
			String[] file = oldDir.list();
			if (file != null) {
				(new File(newPath)).mkdirs(); // 如果文件夹不存在 则建立新文件夹
				File temp = null;
				for (int i = 0; i < file.length; i++) {
					if (!oldPath.endsWith(File.separator)) {
						oldPath += File.separator;
					}
					temp = new File(oldPath + file[i]);

					if (!newPath.endsWith(File.separator)) {
						newPath += File.separator;
					}

					String toFilePath = newPath + file[i];
					String fromFilePath = oldPath + file[i];
					if (temp.isFile()) {
						// Files and subfolders both AND into result, so one failure makes the call
						// false while the remaining entries are still copied.
						result &= copyFile(temp, toFilePath);
					}
					if (temp.isDirectory()) {// 如果是子文件夹
						result &= copyFolder(fromFilePath, toFilePath);
					}
				}
			}
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	/**
	 * True when the path does not exist or is not a directory, because listFiles then returns
	 * null.
	 */
	public static boolean isDirEmpty(String dirPath) {
		File tmpFile = new File(dirPath);
        File[] childs = tmpFile.listFiles();

        return ((childs == null) || (childs.length <= 0));
	}
	
	/**
	 * Deletes children depth-first because a directory must be empty before File.delete can remove
	 * it; the directory itself is deleted only while result is true.
	 */
	public static boolean deleteDir(File dirFile) {
		boolean result = true;
        File[] childs = dirFile.listFiles();
        if (childs != null){
	        for(File tmpFile : childs){
	        	if (tmpFile.isFile()){
	        		result = tmpFile.delete();
	        	} else if (tmpFile.isDirectory()){
	        		result = deleteDir(tmpFile);
	        	}
	        }
        }
        
        if (result){
        	result = dirFile.delete();
        }
		
		return result;
	}
}
