package com.gardevik.kkxz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gardevik.common.BaseActivity;
import com.gardevik.kkxz.main.MainActivity;
import com.gardevik.norm.R;

/**
 * First-run screen, opened by SplashActivity instead of MainActivity on the first start.
 * Its button goes on to MainActivity.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.welcome_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void loadData() {

    }
}
