/*
 * Shows the about page under a common-style navigation bar titled 关于我们, opens the disclaimer page
 * when the declaration text is tapped, and prints the app version. All setup happens in initViews;
 * the variable and data hooks of the base activity are left empty.
 */
package com.gardevik.kkxz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gardevik.applcation.NormApplication;
import com.gardevik.common.BaseActivity;
import com.gardevik.kkxz.view.DetailNavBar;
import com.gardevik.norm.R;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends BaseActivity{

    /**
     * 版本号View
     */
    private TextView appVersion;
    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.aboutus_layout);
        //设置导航条样式
        DetailNavBar navBar = (DetailNavBar) findViewById(R.id.toolbar);
        navBar.setTitle("关于我们");
        navBar.setToolBarStyle(DetailNavBar.COMMON_STYLE);
        // Tapping the declaration text opens DeclareActivity as a separate screen on top of this
        // one.
        TextView tv = (TextView) findViewById(R.id.recommend_declare);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutUsActivity.this,DeclareActivity.class);
                startActivity(intent);
            }
        });
        appVersion = (TextView) findViewById(R.id.appversion);
        // The version text is the fixed label 规范查阅 followed by the name from NormApplication; for
        // example, a version name of 2.1 shows as 规范查阅 2.1.
        appVersion.setText("规范查阅 " + NormApplication.getVersionName());

    }

    @Override
    protected void loadData() {

    }
}
