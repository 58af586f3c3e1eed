/*
 * Keeps in-memory lists of favorite directories, favorite files, recently opened files and search
 * records behind one eagerly created instance. Recently opened entries are read lazily from shared
 * preferences as a serialized list and written back there. loadConfig and saveConfig move the two
 * favorites lists and the recent list to and from a JSON file, and loadConfig records that file's
 * path. saveConfig therefore depends on loadConfig having run first. The lists are plain linked
 * lists with no synchronization.
 */
package com.gardevik.filemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.gardevik.applcation.NormApplication;
import com.gardevik.util.ObjectSerializer;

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

public class FavoritesManager {
	private static final FavoritesManager instance = new FavoritesManager();
	
	public static FavoritesManager getInstance() {
		return instance;
	}
	
	private FavoritesManager() {
		enabled = false;
		
		searchRecords = new LinkedList<String>();
		
		dirFavorites = new LinkedList<String>();
		fileFavorites = new LinkedList<String>();
		recentOpened = new LinkedList<String>();
}
	
	/**
	 * Only stored and returned here; nothing in this class reads it to change behavior.
	 */
	private boolean enabled;
	
	private List<String> searchRecords;
	private List<String> dirFavorites;
	private List<String> fileFavorites;
	private List<String> recentOpened;
	
	public final String QQ_RECV_DIR_NAME = "QQfile_recv";
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Set by loadConfig even when the file is missing. saveConfig derives the parent directory
	 * from it and hits a null pointer if loadConfig never ran.
	 */
	private String configPath;
	
	/**
	 * Name of the private preferences file. saveRecentOpened clears every key in it before
	 * writing, so it holds only the recent-opened entry afterwards.
	 */
	private static final String PREF_NAME = "FileCofnig";
    private static final String DIR_FAVORITES_KEY = "DirFavorites";
    private static final String FILE_FAVORITES_KEY = "FileFavorites";
    private static final String RECENT_OPENED_KEY = "RecentOpened";
    private static final String VERSION_KEY = "Version";
    private static final String FILES_KEY = "Files";
    private static final String FILE_NAME_KEY = "FileName";
    
    private static final int CURRENT_VERSION = 1;
    /**
     * Upper bound kept by addRecentOpened: when the list already holds this many, the last entry
     * is dropped before a new one goes to the front.
     */
    private static final int MAX_RECENT_COUNT = 10;
	
	public void initStorage(Context context) {
        // Touching StoragePaths makes sure its singleton has computed its directory paths; the
        // returned path itself is discarded.
        StoragePaths.getInstance().getNewDir();
	}

	@SuppressWarnings("unchecked")
	public List<String> getRecentOpened() {
		// Reloads only when the in-memory list is null or empty, so a list already filled by
		// loadConfig takes precedence. The deserialized object replaces the field entirely.
		if (recentOpened == null || recentOpened.size() == 0){
			SharedPreferences settings = NormApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			if(settings != null) {				
				recentOpened = (List<String>) ObjectSerializer.deserialize(settings.getString(RECENT_OPENED_KEY, "")) ;
			}
		}
		return this.recentOpened;
	}
	
	@SuppressWarnings("unchecked")
	public void saveRecentOpened() {
		SharedPreferences preferences = NormApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit = preferences.edit();
	    // Wipes every key in the preferences file and then writes the single recent-opened entry;
	    // apply persists asynchronously.
	    edit.clear();
	    // Copies into an ArrayList so the serialized value is a standard list independent of the
	    // live one.
	    ArrayList<String> files = new ArrayList<String>(this.recentOpened);
	    edit.putString(RECENT_OPENED_KEY, ObjectSerializer.serialize(files));
	    edit.apply();
	}
	
	public List<String> getSearchRecords() {
		return this.searchRecords;
	}

	public List<String> getDirFavorites() {
		return this.dirFavorites;
	}

	public List<String> getFileFavorites() {
		return this.fileFavorites;
	}

	/**
	 * Picks the list by whether the path is currently a directory, so a path that does not exist
	 * is looked up among file favorites. The comparison ignores case, so "/Sdcard/A.pdf" matches a
	 * stored "/sdcard/a.pdf".
	 */
	public boolean isFavorite(File file){
		String path = file.getAbsolutePath();
		if (file.isDirectory()){
			for (String temp : this.dirFavorites){
				if (temp.compareToIgnoreCase(path) == 0)
					return true;
			}
			return false;
		} else{
			for (String temp : this.fileFavorites){
				if (temp.compareToIgnoreCase(path) == 0)
					return true;
			}
			return false;
		}
	}
	
	/**
	 * Case-sensitive substring test against each stored record. An empty keyword matches as soon
	 * as any record exists, because indexOf("") is 0.
	 */
	public boolean matchesSearchRecord(String keyword) {
		for (String temp : this.searchRecords){
			if(temp.indexOf(keyword) >=0)
				return true;
		}
		return false;
	}
	
	/**
	 * Keeps the list most-recent-first. If the name is already first (ignoring case), nothing
	 * changes and nothing is saved. Otherwise an existing match is removed and the name is
	 * inserted at the front. Example: [a, b, c] plus "B" removes b at position 1, gives [B, a, c],
	 * then persists.
	 */
	public void addRecentOpened(String fileName) {
		int pos = 0;
		Iterator<String> itr = getRecentOpened().iterator();
		while (itr.hasNext())
		{
			if (itr.next().compareToIgnoreCase(fileName) == 0){
				if (pos == 0)
					return;
				itr.remove();
				break;
			}
			pos++;
		}
		
		// The duplicate has already been removed, so this trims only when the list is truly full,
		// keeping at most MAX_RECENT_COUNT entries.
		if (this.recentOpened.size() >=FavoritesManager.MAX_RECENT_COUNT)
			this.recentOpened.remove(this.recentOpened.size() - 1);
		this.recentOpened.add(0, fileName);
		saveRecentOpened();
	}
	
	public boolean loadConfig(String path) {
		// The lists are cleared before any check, so a missing or empty file leaves all three
		// empty.
		dirFavorites.clear();
		fileFavorites.clear();
		recentOpened.clear();
		this.configPath = path;
		File file = new File(configPath);
		if (!file.exists())
		{
			return false;
		}
		
		char[] buffer = new char[1024];
		String jsonString = "";
		BufferedReader reader = null;
		try {
            reader = new BufferedReader(new FileReader(configPath));
            // Reads in 1024-char chunks, appending each buffer to the accumulated text.
            while ((reader.read(buffer)) != -1) {
                jsonString += new String(buffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
		// Returns false only when nothing was read; once text exists, the method returns true even
		// if the parsing below throws.
		if (jsonString.length() < 1)
			return false;
		
        try {
        	// Expects an object with DirFavorites, FileFavorites and RecentOpened sections, each
        	// shaped as {"Files":[{"FileName":...}]}. Sections are read in that order. A missing
        	// or malformed section stops parsing, so later lists stay empty while earlier ones
        	// keep their entries.
        	JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();
        	
        	JSONArray filesArray = jsonObject.getJSONObject(DIR_FAVORITES_KEY).getJSONArray(FILES_KEY);
        	for (int i = 0; i < filesArray.length(); i++) {
        		JSONObject fileObject = filesArray.getJSONObject(i);
        		String fileName = fileObject.getString(FILE_NAME_KEY);
        		dirFavorites.add(fileName);
        	}
        	
        	filesArray = jsonObject.getJSONObject(FILE_FAVORITES_KEY).getJSONArray(FILES_KEY);
        	for (int i = 0; i < filesArray.length(); i++) {
        		JSONObject fileObject = filesArray.getJSONObject(i);
        		String fileName = fileObject.getString(FILE_NAME_KEY);
        		fileFavorites.add(fileName);
        	}
        	
        	filesArray = jsonObject.getJSONObject(RECENT_OPENED_KEY).getJSONArray(FILES_KEY);
        	for (int i = 0; i < filesArray.length(); i++) {
        		JSONObject fileObject = filesArray.getJSONObject(i);
        		String fileName = fileObject.getString(FILE_NAME_KEY);
        		recentOpened.add(fileName);
        	}
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return true;
	}
	
	/**
	 * Writes the recent list in the same section shape that loadConfig reads back; the two helpers
	 * below do the same for the favorites lists.
	 */
	private void putRecentOpened(JSONObject jsonObject) throws JSONException {
		JSONObject filesObject = new JSONObject();
		JSONArray filesArray = new JSONArray();
		for (int i = 0; i < recentOpened.size(); i++){
			JSONObject fileObject = new JSONObject();
			fileObject.put(FILE_NAME_KEY, this.recentOpened.get(i));
			filesArray.put(fileObject);
		}		
		filesObject.put(FILES_KEY, filesArray);
		jsonObject.put(RECENT_OPENED_KEY, filesObject);
	}

	private void putFileFavorites(JSONObject jsonObject) throws JSONException {
		JSONObject filesObject = new JSONObject();
		JSONArray filesArray = new JSONArray();
		for (int i = 0; i < fileFavorites.size(); i++){
			JSONObject fileObject = new JSONObject();
			fileObject.put(FILE_NAME_KEY, this.fileFavorites.get(i));
			filesArray.put(fileObject);
		}		
		filesObject.put(FILES_KEY, filesArray);
		jsonObject.put(FILE_FAVORITES_KEY, filesObject);
	}

	private void putDirFavorites(JSONObject jsonObject) throws JSONException {
		JSONObject filesObject = new JSONObject();
		JSONArray filesArray = new JSONArray();
		for (int i = 0; i < dirFavorites.size(); i++){
			JSONObject fileObject = new JSONObject();
			fileObject.put(FILE_NAME_KEY, this.dirFavorites.get(i));
			filesArray.put(fileObject);
		}		
		filesObject.put(FILES_KEY, filesArray);
		jsonObject.put(DIR_FAVORITES_KEY, filesObject);
	}
	
	public void saveConfig() {
		// The parent directory is the text before the last separator, e.g.
		// "/storage/x/norm_cache/history_favorites.txt" gives "/storage/x/norm_cache". If that
		// directory is missing, nothing is written.
		int pos = configPath.lastIndexOf(File.separator);
		String dirPath = configPath.substring(0, pos);
		File dir = new File(dirPath);
		if (!dir.exists())
			return;
		
		BufferedWriter writer = null;
		File file = new File(configPath);
		try {
			if (!file.exists())
			    file.createNewFile();
			
			// FileWriter truncates the file, and any exception from here on is swallowed, so the
			// caller gets no signal whether the save succeeded.
			writer = new BufferedWriter(new FileWriter(file));
			JSONObject jsonObject = new JSONObject();
			putDirFavorites(jsonObject);
			putFileFavorites(jsonObject);
			putRecentOpened(jsonObject);
			
			// The version is written but loadConfig does not read it.
			jsonObject.put(VERSION_KEY, CURRENT_VERSION);
			writer.write(jsonObject.toString());
		} catch (Exception e) {
		} finally {		
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e2) {
				}
			}
		}
	}

	/**
	 * Adds a fixed folder under external storage as a directory favorite when the folder exists
	 * and no current directory favorite ends with its name. Returns true whenever the folder
	 * exists, even if it was already present. It does not save; saveConfig is needed to persist
	 * the change.
	 */
	public boolean addDefaultDirFavorite() {
		StringBuilder sb = new StringBuilder();
		sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
		sb.append(File.separator);
		sb.append("Tencent/QQfile_recv");
		File newDir = new File(sb.toString());
		if (newDir.exists()){
		    boolean has_exist = false;
		    for(String temp : dirFavorites){
		    	if (temp.endsWith("QQfile_recv")){
		    		has_exist = true;
		    		break;
		    	}
		    }
		    if (!has_exist)
		        dirFavorites.add(sb.toString());
		    return true;
		}
		return false;
	}
	
}
