/*
 * Login screen with two tabs, password login and SMS login, supplied by LoginPagerAdapter to a
 * ViewPager that the TabLayout follows. start opens it for a result under REQUEST_CODE 1.
 * BuyCoinActivity and MaterialDetailActivity match that code in onActivityResult and reload their
 * pages when the user comes back, without looking at the resultCode.
 */
package com.gardevik.yuntu.mallandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.gardevik.norm.R;
import com.gardevik.yuntu.mallandroid.adapter.LoginPagerAdapter;
import com.gardevik.yuntu.mallandroid.common.BaseActivity;
import com.gardevik.yuntu.mallandroid.view.TopNavBar;

/**
 * 登录Activity
 */
public class LoginActivity extends BaseActivity {
    public static final int REQUEST_CODE = 1;

    public static void start(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, LoginActivity.class);
        fromActivity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_store);

        LoginPagerAdapter pagerAdapter = new LoginPagerAdapter(getSupportFragmentManager(), this);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.nav_tabs);
        // The ViewPager already has its adapter here, so the tabs are created with the adapter's
        // page titles.
        tabLayout.setupWithViewPager(viewPager);

        TopNavBar navBar = (TopNavBar) findViewById(R.id.top_nav);
        navBar.setBackToOldVisible(true);
        navBar.setTitle("用户登录");
    }
}
