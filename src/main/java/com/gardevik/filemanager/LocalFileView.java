/*
 * Compound view that browses folders. At depth 0 it shows a root list built from FavoritesManager
 * search records, folder favourites and file favourites. Deeper levels list currentDir with
 * folders before files. A click on a folder increments depth, sets currentDir and refreshes; a
 * click on a file hands its path to the list view to open, and the up button reverses one step.
 * depth and currentDir must change together, because getPathText reads the last depth segments of
 * currentDir. The view also receives the rows' delete requests and confirms each through a dialog.
 */
package com.gardevik.filemanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.kkxz.view.CommonDialog;
import com.gardevik.norm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalFileView extends LinearLayout implements FileItemView.OnFileDeleteListener {
	private final String pathSeparator = " > ";
	private TextView pathView;
	private FileBrowserListView listView;
	// 当前深度
	private int depth;
	// 当前目录
	private File currentDir;

	public LocalFileView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.local_view_layout, this);
		// 创建此视图控件对象
		pathView = (TextView) findViewById(R.id.tvPath);
		listView = (FileBrowserListView) findViewById(R.id.lvFiles);

		// 设置item的option
		listView.getAdapter().setOptionListener(this);

		depth = 0;
		// 监听点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FileEntry item = (FileEntry) listView.getAdapter().getItem(
						position);
				File itemFile = new File(item.path);
				// The file may have gone since the list was built, so it is checked before
				// navigating or opening.
				if (!itemFile.exists()) {
					Toast.makeText(getContext(),
							R.string.file_or_dir_not_exist, Toast.LENGTH_SHORT)
							.show();
					return;
				}

				if (item.type == FileEntry.TYPE_FOLDER) {
					depth++;
					currentDir = itemFile;
					refresh();
				} else {
					listView.openFile(item.path);
				}
			}
		});

		Button upToParent = (Button) findViewById(R.id.btnUpOneLevel);
		upToParent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (depth == 0) {
					Toast.makeText(getContext(), R.string.already_root_dir,
							Toast.LENGTH_SHORT).show();
				} else {
					depth--;
					// currentDir is updated even when depth reaches 0; refresh then ignores it and
					// rebuilds the root list.
					currentDir = currentDir.getParentFile();
					refresh();
				}
			}
		});
	}

	// 遍历指定目录，返回可显示的pdf和文件夹列表对象
	private synchronized List<FileEntry> buildItems(File directory) {
		// 目录下所有文件列表
		List<File> files = FileUtils.listVisibleFiles(directory);
		// The null is passed on, so an empty or unreadable folder gives setItemList a null list.
		if (files == null) {
			return null;
		}
		// 目录下文件夹列表
		List<FileEntry> folderEntries = new ArrayList<FileEntry>();
		// 目录下文件列表
		List<FileEntry> docEntries = new ArrayList<FileEntry>();
		boolean dirVisible;
		// 遍历目录下所有文件文件夹，分类
		for (File file : files) {
			// When a path matches a search record, the folder is created non-selectable or the
			// document non-removable. Documents here are never selectable.
			dirVisible = !FavoritesManager.getInstance().matchesSearchRecord(
					file.getAbsolutePath());
			if (file.isDirectory()) {
				// 正在搜索/导出中的标记为不可选状态
				folderEntries.add(new FolderEntry(file, dirVisible));
			} else {
				// 正在搜索/导出中的标记为不可选状态
				docEntries.add(new DocumentEntry(file, false, true, dirVisible));
			}
		}
		// 文件夹排序
		Collections.sort(folderEntries);
		// 文件列表排序
		Collections.sort(docEntries);
		// 先添加文件夹，再添加文件
		folderEntries.addAll(docEntries);
		// Folders come before files, and each group is sorted by name ignoring case.
		return folderEntries;
	}

	private String getPathText() {
		StringBuilder sb = new StringBuilder();
		sb.append("/");
		sb.append(pathSeparator);
		if (depth != 0) {
			// Keeps only the last depth segments. For example, /storage/emulated/0/Download at
			// depth 2 splits into five parts, and the loop starts at index 3, giving "/ > 0 >
			// Download > ".
			String[] paths = currentDir.getAbsolutePath().split(File.separator);
			int len = paths.length;
			for (int i = len - depth; i < len; i++) {
				if (paths[i]
						.equals(FavoritesManager.getInstance().QQ_RECV_DIR_NAME))
					;
				sb.append(paths[i]);
				sb.append(pathSeparator);
			}
		}
		return sb.toString();
	}

	/**
	 * 刷新列表
	 */
	public synchronized void refresh() {
		pathView.setText(getPathText());
		List<FileEntry> list;
		// The root list has three groups in order: search records, then folder favourites, then
		// file favourites. Paths that no longer exist are skipped, and every entry is marked.
		if (depth == 0) {
			list = new ArrayList<FileEntry>();
			// 先添加当前正在搜索和转换文件中带关键字的目录项
			for (String path : FavoritesManager.getInstance()
					.getSearchRecords()) {
				File file = new File(path);
				if (!file.exists()) {
					continue;
				}

				// Folders whose path matches a search record are created non-selectable.
				boolean opEnabled = !FavoritesManager.getInstance()
						.matchesSearchRecord(path);
				FileEntry f = new FolderEntry(file, opEnabled);
				f.marked = true;
				if (path
						.endsWith(FavoritesManager.getInstance().QQ_RECV_DIR_NAME)) {
				}
				list.add(f);
			}

			for (String path : FavoritesManager.getInstance().getDirFavorites()) {
				File file = new File(path);
				if (!file.exists()) {
					continue;
				}

				boolean opEnabled = !FavoritesManager.getInstance()
						.matchesSearchRecord(path);
				FileEntry f = new FolderEntry(file, opEnabled);
				f.marked = true;
				list.add(f);
			}
			for (String path : FavoritesManager.getInstance()
					.getFileFavorites()) {
				File file = new File(path);
				if (!file.exists()) {
					continue;
				}

				boolean opEnabled = !FavoritesManager.getInstance()
						.matchesSearchRecord(path);
				// Favourite files are selectable and show their size. They are removable unless
				// they match a search record.
				FileEntry f = new DocumentEntry(file, true, true, opEnabled);
				f.marked = true;
				list.add(f);
			}
		} else {
			list = buildItems(currentDir);
		}
		listView.setItemList(list);
	}

	@Override
	public void onDelete(final FileEntry entry) {
		final CommonDialog dialog = new CommonDialog(getContext());
		dialog.bulider().setTitle("文件是否确认删除!").setLeftButtonClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						File f = new File(entry.path);
						if (f.exists()) {
							f.delete();
						}
						listView.updateItem(entry);
						dialog.dismiss();
					}
				}).show();
		dialog.setContentViewShow(false);

	}

	public void reload() {
		// The root list is rebuilt only while FavoritesManager is enabled. Clearing the flag
		// afterwards means the next reload only refreshes the list view.
		if (depth == 0 && FavoritesManager.getInstance().isEnabled()) {
			// 重新添加当前正在搜索和转换文件中带关键字的目录项
			refresh();
			FavoritesManager.getInstance().setEnabled(false);
		} else {
			listView.refresh();
		}
	}
	
	public FileBrowserListView getListView() {
		return listView;
	}
}
