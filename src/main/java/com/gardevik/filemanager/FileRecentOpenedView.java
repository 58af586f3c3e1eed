package com.gardevik.filemanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 最近打开的文件列表：按 FavoritesManager 记录的顺序（最新在前）列出仍存在的文件，点击打开
 */
public class FileRecentOpenedView extends FileBrowserListView {

	public FileRecentOpenedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileEntry item = (FileEntry) getAdapter().getItem(position);
				openFile(item.path);
			}
		});
	}

	public void loadRecentFiles() {
		List<FileEntry> list = new ArrayList<FileEntry>();
		List<String> paths = FavoritesManager.getInstance().getRecentOpened();
		if (paths != null) {
			for (String path : paths) {
				File file = new File(path);
				if (file.exists()) {
					list.add(new DocumentEntry(file, true, true, false));
				}
			}
		}
		setItemList(list);
	}
}
