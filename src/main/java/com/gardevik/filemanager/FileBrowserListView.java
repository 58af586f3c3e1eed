package com.gardevik.filemanager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.Toast;

import com.gardevik.norm.MuPdfActivity;
import com.gardevik.yuntu.mallandroid.helper.FileUriProvider;

import java.io.File;
import java.net.URLConnection;
import java.util.List;

/**
 * File list backed by a FileListAdapter. Opens files the way DownloadFileAdapter.OpenFile does.
 */
public class FileBrowserListView extends ListView {
	private FileListAdapter adapter;

	public FileBrowserListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new FileListAdapter(context);
		setAdapter(adapter);
	}

	@Override
	public FileListAdapter getAdapter() {
		return adapter;
	}

	public void setItemList(List<FileEntry> list) {
		adapter.setItems(list);
		adapter.notifyDataSetChanged();
	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * 文件已不存在时从列表中去掉该项
	 */
	public void updateItem(FileEntry entry) {
		if (!new File(entry.path).exists()) {
			adapter.removeItem(entry);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 记入最近打开；pdf 用阅读器打开，其他文件交给系统
	 */
	public void openFile(String path) {
		FavoritesManager.getInstance().addRecentOpened(path);
		File file = new File(path);
		Intent intent;
		if (path.toLowerCase().endsWith(StoragePaths.PDF_SUFFIX)) {
			intent = new Intent(getContext(), MuPdfActivity.class);
		} else {
			intent = new Intent();
		}
		intent.setAction(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(FileUriProvider.getUriForFile(getContext(), file),
				URLConnection.guessContentTypeFromName(file.getName()));
		try {
			getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getContext(), "打开失败", Toast.LENGTH_SHORT).show();
		}
	}
}
