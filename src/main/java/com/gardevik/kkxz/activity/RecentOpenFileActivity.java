/*
 * Shows a screen titled with recently opened files: it sets the layout and toolbar, then asks the
 * FileRecentOpenedView in that layout to load its list. initVariables and loadData do nothing.
 */
package com.gardevik.kkxz.activity;

import android.os.Bundle;

import com.gardevik.common.BaseActivity;
import com.gardevik.filemanager.FileRecentOpenedView;
import com.gardevik.kkxz.view.DetailNavBar;
import com.gardevik.norm.R;

public class RecentOpenFileActivity extends BaseActivity {

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recentfiles);

        DetailNavBar mDetailNavBar=(DetailNavBar)findViewById(R.id.toolbar);
        mDetailNavBar.setTitle("最近打开");
        mDetailNavBar.setToolBarStyle(DetailNavBar.COMMON_STYLE);

        FileRecentOpenedView fileOpenedView=(FileRecentOpenedView)findViewById(R.id.recentOpened);
        // Loading is started only here in initViews, not in loadData.
        fileOpenedView.loadRecentFiles();
    }

    @Override
    protected void loadData() {

    }
}
