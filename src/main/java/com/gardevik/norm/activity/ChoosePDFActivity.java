/*
 * Lists one directory at a time, keeping mFiles in the same order as the adapter's names so a
 * clicked position maps straight to its File. Directories open in place, and a PDF is handed to
 * MuPdfActivity as a Uri holding only its path.
 */
package com.gardevik.norm.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gardevik.norm.MuPdfActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 导入本地文件: 从存储卡逐级选择一个 PDF, 在阅读器中打开。
 */
public class ChoosePDFActivity extends ListActivity {
	private static final String PARENT = "..";

	private final List<File> mFiles = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showDir(Environment.getExternalStorageDirectory());
	}

	private void showDir(File dir) {
		setTitle(dir.getPath());
		mFiles.clear();
		List<String> names = new ArrayList<String>();
		// The parent entry appears only when it exists and is readable, so browsing stops at the
		// topmost readable directory.
		if (dir.getParentFile() != null && dir.getParentFile().canRead()) {
			mFiles.add(dir.getParentFile());
			names.add(PARENT);
		}
		// listFiles returns null when the directory cannot be read; the list then shows at most
		// the parent entry.
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			// 先列目录, 再列 PDF 文件
			for (File f : files) {
				if (f.isDirectory()) {
					mFiles.add(f);
					names.add(f.getName() + File.separator);
				}
			}
			for (File f : files) {
				// The extension check ignores case, so REPORT.PDF is listed too.
				if (f.isFile() && f.getName().toLowerCase().endsWith(".pdf")) {
					mFiles.add(f);
					names.add(f.getName());
				}
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File f = mFiles.get(position);
		if (f.isDirectory()) {
			showDir(f);
			return;
		}
		Intent intent = new Intent(this, MuPdfActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(f.getPath()));
		startActivity(intent);
	}
}
