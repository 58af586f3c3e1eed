/*
 * Supplies one HtmlFragment per TabCategory to a ViewPager, each fragment loading that category's
 * URL and titled by it. getItem builds fragments lazily into a position-keyed cache.
 * updateFragment swaps the whole tab list: it removes every cached fragment from the
 * FragmentManager, fills the cache with fresh fragments and then notifies the pager. Because
 * getItemPosition always reports POSITION_NONE, that notification makes the pager drop and
 * re-request every page instead of keeping old ones.
 */
package com.gardevik.kkxz.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.gardevik.kkxz.fragment.HtmlFragment;
import com.gardevik.kkxz.model.ui.TabCategory;

import java.util.List;

public class HtmlPageAdapter extends FragmentPagerAdapter{

    private List<TabCategory> mConfigs = null;

    private FragmentManager mFragmentManager;

    /**
     * Position-keyed cache of the fragments handed out; getItem and updateFragment both fill it,
     * so a position's fragment is reused across calls.
     */
    private SparseArray<Fragment> mFragments = new SparseArray<Fragment>();
    public HtmlPageAdapter(FragmentManager fm, List<TabCategory> configs) {
        super(fm);
        mConfigs = configs;
        mFragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = mFragments.get(position);
        // A cached fragment is reused but re-pointed at the current URL, so it follows a changed
        // list even if it was created for an earlier one.
        if(fragment ==null){
            fragment = HtmlFragment.newInstance(mConfigs.get(position).getUrl());
            mFragments.put(position, fragment);
        }else{
            ((HtmlFragment)fragment).setUrl(mConfigs.get(position).getUrl());
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages rather than an exception.
        return mConfigs != null ? mConfigs.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mConfigs.get(position).getTitle();
    }

    public void updateFragment(List<TabCategory> configs) {
        mConfigs = configs;
        if(mFragments != null){
            FragmentTransaction ft = this.mFragmentManager.beginTransaction();
            // Every cached fragment, whatever positions were cached.
            for(int i=0;i<mFragments.size();i++){
                ft.remove(mFragments.valueAt(i));
            }
            ft.commit();
            // Runs the removal at once, so the old fragments are gone from the manager before the
            // new ones are created and the pager asks for them.
            this.mFragmentManager.executePendingTransactions();
        }

        // Each position from 0 to the new size minus one gets a new fragment, replacing the cache
        // entry at that index.
        for (int i = 0; i < this.mConfigs.size(); i++) {
            HtmlFragment webFragment = HtmlFragment.newInstance(configs.get(i).getUrl());
            mFragments.put(i, webFragment);
        }

        this.notifyDataSetChanged();
    }
}
