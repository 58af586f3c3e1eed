/*
 * Displays one page image: newInstance stores the page file's path and a file name in the argument
 * bundle, which Android keeps when it recreates the fragment. onCreateView decodes that file into
 * an ImageView.
 */
package com.gardevik.norm.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 文档的一页: 显示一个页文件的图像
 */
public class PdfFragment extends Fragment {
	private static final String PAGE_FILE_PATH = "page_file_path";
	private static final String FILE_NAME = "file_name";

	public static Fragment newInstance(String pageFilePath, String fileName) {
		PdfFragment fragment = new PdfFragment();
		Bundle args = new Bundle();
		args.putString(PAGE_FILE_PATH, pageFilePath);
		args.putString(FILE_NAME, fileName);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView page = new ImageView(getActivity());
		page.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// decodeFile returns null when the file is missing or not an image, which leaves the page
		// blank.
		page.setImageBitmap(BitmapFactory.decodeFile(getArguments().getString(PAGE_FILE_PATH)));
		return page;
	}
}
