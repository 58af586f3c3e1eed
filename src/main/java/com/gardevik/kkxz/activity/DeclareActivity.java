/*
 * Shows the disclaimer page under a common-style navigation bar titled 免责声明. Only the text view is
 * set up in initViews, and nothing is loaded.
 */
package com.gardevik.kkxz.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.gardevik.common.BaseActivity;
import com.gardevik.kkxz.view.DetailNavBar;
import com.gardevik.norm.R;

/**
 * 免责声明的页面
 */
public class DeclareActivity extends BaseActivity{
    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_declare_layout);
        DetailNavBar toolBar = (DetailNavBar)findViewById(R.id.toolbar);
        toolBar.setTitle("免责声明");
        // Uses the same common toolbar style as the other secondary pages in this package.
        toolBar.setToolBarStyle(DetailNavBar.COMMON_STYLE);

        TextView tv = (TextView) findViewById(R.id.declare_content);
        // A scrolling movement method lets the text view scroll its own content by touch, so text
        // taller than the view can still be read within it.
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void loadData() {

    }

}
