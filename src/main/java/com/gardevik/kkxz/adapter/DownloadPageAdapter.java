/*
 * Supplies the two tabs of the download screen: the downloading list first and the downloaded
 * files second, with titles at the same indexes.
 */
package com.gardevik.kkxz.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gardevik.kkxz.fragment.downloadfilefragment.DownloadedFragment;
import com.gardevik.kkxz.fragment.downloadfilefragment.DownloadingFragment;

public class DownloadPageAdapter extends FragmentPagerAdapter {
	private DownloadedFragment mDownloadedFragment = new DownloadedFragment();
	/**
	 * Both fragments are created with the adapter and declared above mList, so the array built
	 * from them holds non-null entries.
	 */
	private DownloadingFragment mDownloadingFragment = new DownloadingFragment();

	public DownloadPageAdapter(FragmentManager fm) {
		super(fm);
	}

	//外层结构（标识符）
	String[] CONTENT = new String[] { "下载列表", "本地资料" };
	//内层结构
	Fragment[] mList = new Fragment[] { mDownloadingFragment,
			 mDownloadedFragment };

	@Override
	public int getCount() {
		return CONTENT.length;
	}

	@Override
	public Fragment getItem(int position) {
		return mList[position];
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return CONTENT[position];
	}
}
