/*
 * Supplies the login tabs. TAB_TITLES and fragments are parallel arrays: position 0 is password
 * login with LoginFragment, and position 1 is SMS login with SmsLoginFragment. The constructor
 * creates both fragments once, and getItem returns those same instances.
 */
package com.gardevik.yuntu.mallandroid.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gardevik.norm.R;
import com.gardevik.yuntu.mallandroid.fragment.LoginFragment;
import com.gardevik.yuntu.mallandroid.fragment.SmsLoginFragment;

public class LoginPagerAdapter extends FragmentPagerAdapter {

    /**
     * String resource ids resolved through the stored context in getPageTitle; this array must be
     * as long as fragments, or getPageTitle indexes past its end.
     */
    private final static int[] TAB_TITLES = {
            R.string.password_login,
            R.string.sms_login
    };
    private final Context context;
    private final Fragment[] fragments;

    public LoginPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        fragments = new Fragment[]{
                new LoginFragment(),
                new SmsLoginFragment()
        };
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getResources().getString(TAB_TITLES[position]);
    }
}
