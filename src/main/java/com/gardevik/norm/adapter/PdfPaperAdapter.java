/*
 * Feeds a ViewPager one PdfFragment per file, each built from the file's absolute path and the
 * shared file name.
 */
package com.gardevik.norm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gardevik.norm.fragment.PdfFragment;

import java.io.File;

public class PdfPaperAdapter extends FragmentStatePagerAdapter {
	private static final String TAG = "PdfPaperAdapter";
	File[] files;
	String fileName;

	public PdfPaperAdapter(FragmentManager fm, File[] files, String fileName) {
		super(fm);
		this.files = files;
		this.fileName = fileName;
	}

	@Override
	public Fragment getItem(int position) {
		return PdfFragment.newInstance(files[position].getAbsolutePath(),
				fileName);
	}

	@Override
	public int getCount() {
		return files.length;
	}
	
	/**
	 * POSITION_NONE makes the pager treat every fragment as stale, so notifyDataSetChanged
	 * rebuilds all pages.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
