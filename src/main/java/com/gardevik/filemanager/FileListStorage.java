/*
 * Keeps the app-wide favourites and recently opened lists in one shared instance. The lists are
 * loaded from and written to a JSON file whose path readFromFile records, so saveToFile relies on
 * readFromFile having run first. The recent list is also stored separately in SharedPreferences as
 * a serialized string. Callers get the live lists, so their changes appear in the next save.
 */
package com.gardevik.filemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.gardevik.applcation.NormApplication;
import com.gardevik.utils.SerializationUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FileListStorage {
	/**
	 * Name suffix that addQQFolderToFavourites uses to tell whether the folder is already a
	 * favourite.
	 */
	public final String QQFolderName = "QQfile_recv";

	private final String FILECONFIG = "FileCofnig";

	private final String DIR_FAVORITES_TAG = "DirFavorites";

	private final String FILE_FAVORITES_TAG = "FileFavorites";

	private final String RECENTOPENED_TAG = "RecentOpened";

	private final String VERSION_TAG = "Version";

	private final String FILES_TAG = "Files";

	private final String FILENAME_TAG = "FileName";

	private final int Version = 1;
	/**
	 * Upper bound on recentOpenedFiles, enforced by addRecentOpenedFile.
	 */
	private final int recentOpenedMaxSize = 10;
	/**
	 * Changed only through setFavoritesChanged; nothing else in this class writes it after
	 * construction.
	 */
	private boolean isFavoritesChanged;
	// /<summary>
	// /是否从cloudclient下载的文件列表
	// /</summary>
	private List<String> dirFromDownload;

	// /<summary>
	// /收藏夹数据
	// /</summary>
	private List<String> dirFavorites;
	private List<String> fileFavorites;

	// /<summary>
	// /最近使用的文件数据
	// /</summary>
	private List<String> recentOpenedFiles;

	private String fileName;

	private FileListStorage() {
		isFavoritesChanged = false;
		dirFromDownload = new LinkedList<String>();
		dirFavorites = new LinkedList<String>();
		fileFavorites = new LinkedList<String>();
		recentOpenedFiles = new LinkedList<String>();
	}

	/**
	 * Created eagerly; the constructor is private, so instance() is the only way to get it.
	 */
	private static final FileListStorage storage = new FileListStorage();

	public static FileListStorage instance() {
		return storage;
	}

	public List<String> getDonwloadDir() {
		return dirFromDownload;
	}

	/**
	 * Substring test, so the path "/sdcard/dl" matches a recorded entry "/sdcard/dl/a.pdf".
	 */
	public boolean IsCloudFile(String path) {
		boolean retVal = false;

		for (String cloudPath : dirFromDownload) {
			if (cloudPath.indexOf(path) >= 0) {
				retVal = true;
				break;
			}
		}

		return retVal;
	}

	public List<String> getDirFavorites() {
		return dirFavorites;
	}

	public List<String> getFileFavorites() {
		return fileFavorites;
	}

	public boolean getFavoritesChanged() {
		return isFavoritesChanged;
	}

	public void setFavoritesChanged(boolean value) {
		isFavoritesChanged = value;
	}

	public List<String> getRecentOpenedFiles() {
		// Reloads from the FILECONFIG preferences whenever the in-memory list is empty, including
		// after readFromFile has cleared it and found no recent entries.
		if (recentOpenedFiles == null || recentOpenedFiles.size() == 0) {
			SharedPreferences sp = NormApplication.getContext().getSharedPreferences(FILECONFIG, Context.MODE_PRIVATE);
			if (sp != null) {
				String recentFileStr = sp.getString(RECENTOPENED_TAG, "");
				Object object = SerializationUtil.stringToList(recentFileStr);
				// The stored string is expected to deserialize to a list of strings; the cast is
				// unchecked.
				this.recentOpenedFiles = (List<String>) object;
			}
		}

		return recentOpenedFiles;
	}

	public void addRecentOpenedFile(String filepath) {
		// Matching ignores case. A match at the front returns without saving, and a match
		// elsewhere is removed so it can be put back at the front.
		Iterator<String> itor = recentOpenedFiles.iterator();
		int index = 0;
		while (itor.hasNext()) {
			if (itor.next().compareToIgnoreCase(filepath) == 0) {
				// already the most recent entry
				if (index == 0)
					return;
				itor.remove();
				break;
			}
			index++;
		}

		int size = recentOpenedFiles.size();
		// Drops the last entry before inserting, to stay within recentOpenedMaxSize. For example,
		// [a,b,c] plus "B" gives [B,a,c], and with ten entries plus a new path the tenth entry is
		// dropped.
		if (size >= recentOpenedMaxSize) {
			recentOpenedFiles.remove(size - 1);
		}

		recentOpenedFiles.add(0, filepath);
		this.saveRecentFile();
	}

	public void saveRecentFile() {
		SharedPreferences sp = NormApplication.getInstance().getSharedPreferences(FILECONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// clear() removes every key in these preferences, so RECENTOPENED_TAG is the only key once
		// the edit is applied.
		editor.clear();

		ArrayList<String> copy = new ArrayList<String>(recentOpenedFiles);
		String openedlist = SerializationUtil.objectToSerializableString(copy);
		editor.putString(RECENTOPENED_TAG, openedlist);
		editor.apply();
	}

	/**
	 * Directories are looked up in dirFavorites and everything else in fileFavorites, comparing
	 * absolute paths with case ignored.
	 */
	public boolean isFileInFavorities(File file) {
		boolean result = false;

		String str = file.getAbsolutePath();
		if (file.isDirectory()) {
			Iterator<String> itor = dirFavorites.iterator();

			while (itor.hasNext()) {
				if (itor.next().compareToIgnoreCase(str) == 0) {
					result = true;
					break;
				}
			}
		} else {
			Iterator<String> itor = fileFavorites.iterator();
			while (itor.hasNext()) {
				if (itor.next().compareToIgnoreCase(str) == 0) {
					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Replaces all three lists from the JSON file and keeps the path for saveToFile. In the
	 * expected layout, each of DIR_FAVORITES_TAG, FILE_FAVORITES_TAG and RECENTOPENED_TAG maps to
	 * an object whose FILES_TAG array holds objects with a FILENAME_TAG string.
	 */
	public boolean readFromFile(String fileName) {
		boolean loaded = true;

		// Cleared before the existence check, so a missing file leaves the lists empty and returns
		// false.
		dirFavorites.clear();
		fileFavorites.clear();
		recentOpenedFiles.clear();
		this.fileName = fileName;

		File file = new File(this.fileName);
		if (!file.exists()) {
			loaded = false;
		} else {
			char[] buffer = new char[1024];

			BufferedReader bufferIn = null;

			String data = "";
			try {
				bufferIn = new BufferedReader(new FileReader(fileName));
				while (bufferIn.read(buffer) != -1)
					data += new String(buffer);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bufferIn != null)
					try {
						bufferIn.close();
					} catch (IOException e) {
					}
			}

			if (data.length() < 1) {
				loaded = false;
			} else {
				try {
					// A parse error stops filling at the failing section, and lists filled before
					// it keep their entries.
					JSONObject wholeObj = (JSONObject) new JSONTokener(data).nextValue();

					JSONObject dirFavouritesObj = wholeObj.getJSONObject(DIR_FAVORITES_TAG);
					JSONArray objList = dirFavouritesObj.getJSONArray(FILES_TAG);

					for (int i = 0; i < objList.length(); ++i) {
						JSONObject obj = objList.getJSONObject(i);
						String fname = obj.getString(FILENAME_TAG);
						dirFavorites.add(fname);
					}

					JSONObject fileFavouritesObj = wholeObj.getJSONObject(FILE_FAVORITES_TAG);
					objList = fileFavouritesObj.getJSONArray(FILES_TAG);

					for (int i = 0; i < objList.length(); ++i) {
						JSONObject obj = objList.getJSONObject(i);
						String fname = obj.getString(FILENAME_TAG);
						fileFavorites.add(fname);
					}

					JSONObject recentOpenedObj = wholeObj.getJSONObject(RECENTOPENED_TAG);
					objList = recentOpenedObj.getJSONArray(FILES_TAG);

					for (int i = 0; i < objList.length(); ++i) {
						JSONObject obj = objList.getJSONObject(i);
						String fname = obj.getString(FILENAME_TAG);
						recentOpenedFiles.add(fname);
					}

					loaded = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return loaded;
	}

	/**
	 * Does nothing when the parent directory of fileName is missing; write and JSON errors are
	 * swallowed, so no result is reported.
	 */
	public void saveToFile() {
		String dirName = fileName.substring(0, fileName.lastIndexOf(File.separator));
		File dir = new File(dirName);

		BufferedWriter writer = null;

		if (dir.exists()) {
			File saveFile = new File(fileName);
			try {
				if (!saveFile.exists()) {
					saveFile.createNewFile();
				}

				writer = new BufferedWriter(new FileWriter(saveFile));
				JSONObject wholeObj = new JSONObject();
				// Writes the same three sections that readFromFile parses, plus VERSION_TAG set to
				// Version, replacing the file's previous contents.
				saveDirFavourites(wholeObj);
				saveFileFavourites(wholeObj);
				saveRecentOpenedFiles(wholeObj);
				wholeObj.put(VERSION_TAG, Version);

				String str = wholeObj.toString();
				writer.write(str);
			} catch (Exception e) {

			} finally {
				try {
					if (writer != null) writer.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public void initDefValue(Context context) {
		GPDFPathConfig.instance().getRootDir();
	}

	/**
	 * Adds a fixed folder under external storage to dirFavorites unless a favourite already ends
	 * with QQFolderName. Returns true whenever the folder exists, whether or not it was added, and
	 * does not save.
	 */
	public boolean addQQFolderToFavourites() {
		String qqFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "Tencent/QQfile_recv";

		File file = new File(qqFolderPath);
		if (file.exists()) {
			Iterator<String> itor = dirFavorites.iterator();

			boolean bExisted = false;
			while (itor.hasNext()) {
				if (itor.next().endsWith(QQFolderName)) {
					bExisted = true;
					break;
				}
			}

			if (!bExisted) {
				dirFavorites.add(qqFolderPath);
			}

			return true;
		}

		return false;
	}

	/**
	 * The three save helpers share one layout: each writes its list in order as FILENAME_TAG
	 * objects under FILES_TAG.
	 */
	private void saveDirFavourites(JSONObject wholeObj) throws JSONException {
		JSONObject dirObj = new JSONObject();
		JSONArray files = new JSONArray();

		for (int i = 0; i < dirFavorites.size(); ++i) {
			JSONObject file = new JSONObject();
			String fileName = dirFavorites.get(i);
			file.put(FILENAME_TAG, fileName);
			files.put(file);
		}

		dirObj.put(FILES_TAG, files);
		wholeObj.put(DIR_FAVORITES_TAG, dirObj);
	}

	private void saveFileFavourites(JSONObject wholeObj) throws JSONException {

		JSONObject fileObj = new JSONObject();
		JSONArray files = new JSONArray();

		for (int i = 0; i < fileFavorites.size(); ++i) {
			JSONObject file = new JSONObject();
			String fileName = fileFavorites.get(i);
			file.put(FILENAME_TAG, fileName);
			files.put(file);
		}

		fileObj.put(FILES_TAG, files);
		wholeObj.put(FILE_FAVORITES_TAG, fileObj);
	}

	private void saveRecentOpenedFiles(JSONObject wholeObj) throws JSONException {
		JSONObject fileObj = new JSONObject();
		JSONArray files = new JSONArray();

		for (int i = 0; i < this.recentOpenedFiles.size(); ++i) {
			JSONObject file = new JSONObject();
			String fileName = this.recentOpenedFiles.get(i);
			file.put(FILENAME_TAG, fileName);
			files.put(file);
		}

		fileObj.put(FILES_TAG, files);
		wholeObj.put(RECENTOPENED_TAG, fileObj);
	}
}
