/*
 * Activity that browses storage volumes. At depth 0 it lists the paths from
 * FileUtils.listDocumentFiles as non-selectable folders. Deeper levels list currentPath with
 * folders first, each entry marked by FavoritesManager.isFavorite. currentPath and depth are
 * restored from SharedPreferences in onCreate and saved in onPause, so browsing resumes at the
 * last location. A click on a folder descends and a click on a file is opened by the list view;
 * upToOneLevel steps back one level and backToDefault finishes the activity.
 */
package com.gardevik.filemanager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.norm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocaleFilesActivity extends Activity {
	private final String pathSeparator = " > ";

	private List<File> rootItems;
	// 路径、深度
	private String currentPath;
	private int depth;
	private TextView pathView;
	// 可以浏览的文件列表
	private FileBrowserListView listView;

	/**
	 * An empty or unreadable directory gives an empty list, never null, and every entry here is
	 * selectable and removable.
	 */
	private List<FileEntry> buildItems(File directory) {
		List<File> files = FileUtils.listVisibleFiles(directory);
		List<FileEntry> folderEntries = new ArrayList<FileEntry>();
		List<FileEntry> docEntries = new ArrayList<FileEntry>();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					FileEntry entry = new FolderEntry(file, true);
					entry.marked = FavoritesManager.getInstance().isFavorite(
							file);
					folderEntries.add(entry);
				} else {
					FileEntry entry = new DocumentEntry(file, true, true, true);
					entry.marked = FavoritesManager.getInstance().isFavorite(
							file);
					docEntries.add(entry);
				}
			}

			Collections.sort(folderEntries);
			Collections.sort(docEntries);
			folderEntries.addAll(docEntries);
		}
		return folderEntries;
	}

	private void loadLastPath() {
		SharedPreferences sp = getSharedPreferences("share", MODE_PRIVATE);
		// The keys must match saveState. Missing values give a null path and depth 0, which shows
		// the root list.
		currentPath = sp.getString("Last_Open_Path", null);
		depth = sp.getInt("Last_Open_Path_Level", 0);
	}

	private void saveState() {
		SharedPreferences sp = getSharedPreferences("share", MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putString("Last_Open_Path", currentPath);
		e.putInt("Last_Open_Path_Level", depth);
		// commit writes synchronously, so the state is stored before onPause returns.
		e.commit();
	}

	private String getPathText() {
		StringBuilder sb = new StringBuilder();
		sb.append("storage");
		sb.append(pathSeparator);
		if (depth != 0) {
			// Keeps the last depth segments of currentPath after the "storage > " prefix, as in
			// LocalFileView.
			String[] paths = currentPath.split(File.separator);
			int len = paths.length;
			for (int i = len - depth; i < len; i++) {
				sb.append(paths[i]);
				sb.append(pathSeparator);
			}
		}
		return sb.toString();
	}

	private void refreshList() {
		pathView.setText(getPathText());
		List<FileEntry> list;
		if (depth == 0) {
			list = new ArrayList<FileEntry>();
			for (File file : rootItems) {
				// Volume roots are created non-selectable, which selects the other folder icon in
				// FolderEntry.
				FileEntry f = new FolderEntry(file, false);
				list.add(f);
			}
		} else {
			list = buildItems(new File(currentPath));
		}
		listView.setItemList(list);
	}

	public void backToDefault(View v) {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_localfiles);
		pathView = (TextView) findViewById(R.id.tvFilePath);
		listView = (FileBrowserListView) findViewById(R.id.lvFileList);
		// rootItems must be loaded before refreshList, which reads it at depth 0. The saved path
		// is restored first so the first list opens at the last location.
		rootItems = FileUtils.listDocumentFiles(this);
		loadLastPath();
		refreshList();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FileEntry item = (FileEntry) listView.getAdapter().getItem(
						position);
				File itemFile = new File(item.path);
				if (!itemFile.exists()) {
					Toast.makeText(LocaleFilesActivity.this,
							R.string.file_or_dir_not_exist, Toast.LENGTH_SHORT)
							.show();
					return;
				}

				if (item.type == FileEntry.TYPE_FOLDER) {
					depth++;
					currentPath = itemFile.getAbsolutePath();
					refreshList();
				} else {
					listView.openFile(item.path);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		saveState();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On resume only listView.refresh runs; the item list itself is rebuilt by refreshList at
		// creation and on each navigation.
		listView.refresh();
	}

	public void upToOneLevel(View v) {
		if (depth == 0) {
			Toast.makeText(LocaleFilesActivity.this, R.string.already_root_dir,
					Toast.LENGTH_SHORT).show();
		} else {
			depth--;

			// Leaving depth 1 clears currentPath, so the root list ignores it and saveState then
			// stores null.
			if (depth == 0) {
				currentPath = null;
			} else {
				File f = new File(currentPath);
				// getParent of /storage/emulated/0, for example, gives /storage/emulated.
				currentPath = f.getParent();
			}
			refreshList();
		}
	}
}
