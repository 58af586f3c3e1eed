/*
 * Static helpers for storage work: finding storage volume roots, listing a directory's children,
 * copying files and directory trees, deleting recursively and checking extensions. Volume paths
 * come from StorageManager through reflection, with a fallback to the children of the external
 * storage's parent. The copy methods report success as a boolean and catch exceptions instead of
 * throwing.
 */
package com.gardevik.filemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils {
	public static List<File> listDocumentFiles(Context context) {
		List<File> result = new ArrayList<File>();
		String[] paths = getStorageVolumePaths(context);
		// isDisplayable returns true for every File, so every volume path is kept.
		for (String path : paths) {
			File f = new File(path);
			if (isDisplayable(f)) {
				result.add(f);
			}
		}
		return result;
	}

	public static boolean isDisplayable(File f) {
		return true;
	}

	public static boolean copyFile(File srcFile, String targetPath) {
		boolean result = false;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {

			// A missing source returns false without creating the target. An existing target is
			// truncated and overwritten by FileOutputStream.
			if (srcFile.exists()) {
				fis = new FileInputStream(srcFile);
				fos = new FileOutputStream(targetPath);
				// Copies in 5 KB chunks and writes only the count actually read, so the last
				// partial chunk is not padded.
				byte[] buffer = new byte[1024 * 5];
				int read = 0;
				while ((read = fis.read(buffer)) != -1) {
					fos.write(buffer, 0, read);
				}
				fos.flush();
				result = true;
			}
		} catch (Exception e) {
		} finally {
			try {
				fis.close();
				fos.close();
			} catch (Exception e) {
			}

		}
		return result;
	}

	private static String[] DOC_EXTENSIONS = { "pdf", "doc", "docx" };

	/**
	 * Compares the text after the last dot, ignoring case, so "Report.PDF" matches. A name without
	 * a dot gives an empty extension and never matches.
	 */
	public static boolean isDocumentFile(String name) {
		boolean result = false;
		for (String ext : DOC_EXTENSIONS) {
			if (getFileExtension(name).compareToIgnoreCase(ext) == 0) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 复制整个目录的内容
	 * 
	 * @param srcDir
	 *            源文件目录
	 * @param targetDir
	 *            目标目录
	 * @return 成功返回true，失败返回false
	 */
	public static boolean copyDirectory(String srcDir, String targetDir) {
		// Returns false when any child fails to copy or an exception escapes; the other children
		// are still copied.
		boolean result = true;
		try {
			File[] files = (new File(srcDir)).listFiles();
			if (files != null) {
				(new File(targetDir)).mkdirs(); // 如果目标目录不存在，则创建
				for (int i = 0; i < files.length; i++) {
					String fileName = files[i].getName();
					// A separator is appended only when missing, so srcDir "/a" with child "x"
					// joins to "/a/x" rather than "/ax".
					if (!srcDir.endsWith(File.separator)) {
						srcDir += File.separator;
					}
					File childFile = new File(srcDir + fileName);
					if (!targetDir.endsWith(File.separator)) {
						targetDir += File.separator;
					}
					String childSrcPath = srcDir + fileName;
					String childTargetPath = targetDir + fileName;
					// Entries that are neither a file nor a directory are skipped and do not
					// change the result.
					if (childFile.isFile()) {
						result &= copyFile(childFile, childTargetPath);
					}
					if (childFile.isDirectory()) {
						result &= copyDirectory(childSrcPath, childTargetPath);
					}
				}
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	private static String[] getRootPaths() {
		// Lists the parent of external storage so that sibling volumes appear. When there is no
		// parent, the storage directory's own children are listed instead.
		File parentPath = Environment.getExternalStorageDirectory()
				.getParentFile();
		if (parentPath == null) {
			parentPath = Environment.getExternalStorageDirectory();
		}

		File[] paths = parentPath.listFiles();
		// listFiles returns null for an unreadable directory, which yields an empty array here.
		int len = paths == null ? 0 : paths.length;
		String[] filePaths = new String[len];
		for (int i = 0; i < len; i++) {
			filePaths[i] = paths[i].getAbsolutePath();
		}
		return filePaths;
	}

	public static String getFileExtension(String path) {
		String ext = "";
		// The last dot anywhere in the path counts, so "/a.b/c" gives "b/c".
		int index = path.lastIndexOf(".");
		if (index != -1) {
			ext = path.substring(index + 1);
		}
		return ext;
	}

	public static List<File> listVisibleFiles(File directory) {
		File[] files = directory.listFiles();
		// An empty or unreadable directory returns null rather than an empty list, so callers must
		// check for null.
		if (files == null || files.length < 1) {
			return null;
		}
		directory.getAbsolutePath().equals(
				StoragePaths.getInstance().getNewDir());
		List<File> result = new ArrayList<File>();
		for (File file : files) {
			if (file.exists() && isDisplayable(file)) {
				result.add(file);
			}
		}
		return result;
	}

	@SuppressLint("InlinedApi")
	private static String[] getStorageVolumePaths(Context context) {
		try {
			StorageManager sm = (StorageManager) context
					.getSystemService(Context.STORAGE_SERVICE);
			// getVolumePaths is looked up by reflection. Any failure, including a missing method,
			// falls through to getRootPaths.
			Method method = sm.getClass().getMethod("getVolumePaths");
			return (String[]) method.invoke(sm);
		} catch (Exception e) {
		}
		return getRootPaths();
	}

	/**
	 * 删除给定文件目录下的文件，如果有子目录则递归删除
	 * 
	 * @param file
	 *            文件目录路径
	 * @return 成功返回true，失败返回false
	 */
	public static boolean deleteRecursively(File file) {
		boolean recusive = true;
		// Children go first because File.delete removes a directory only when it is empty. A plain
		// file has null listFiles, so it skips the loop and is deleted directly.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					recusive = f.delete();
				} else if (f.isDirectory()) {
					recusive = deleteRecursively(f);
				}
			}
		}
		// 执行删除当前目录
		if (recusive) {
			recusive = file.delete();
		}
		return recusive;
	}

	public static boolean isEmptyDir(String path) {
		// A missing path or a plain file also counts as empty, because listFiles returns null for
		// both.
		File directory = new File(path);
		File[] files = directory.listFiles();
		if (files != null && files.length > 0) {
			return false;
		}
		return true;
	}
}
