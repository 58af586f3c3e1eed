/*
 * Shows one material's detail page, whose path is built from the id in the "materialId" extra. It
 * reacts to two child screens. Returning from LoginActivity reloads the page, whatever the result.
 * A RESULT_OK from BuyCoinActivity calls the page's JavaScript exchange function with the same id.
 */
package com.gardevik.yuntu.mallandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.gardevik.norm.R;
import com.gardevik.yuntu.mallandroid.common.BaseActivity;
import com.gardevik.yuntu.mallandroid.view.StoreWebView;
import com.gardevik.yuntu.mallandroid.view.TopNavBar;

public class MaterialDetailActivity extends BaseActivity {
    private StoreWebView webView;
    private Button passButton;
    private Button exchangeButton;
    private TopNavBar navBar;
    private Long materialId;

    /**
     * 打开资料详情页面
     */
    public static void start(Context context, Long materialId) {
        Intent intent = new Intent(context, MaterialDetailActivity.class);
        intent.putExtra("materialId", materialId);
        context.startActivity(intent);
    }

    private void loadDetail(Long materialId) {
        webView.loadRelative("/material/detail/" + materialId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case LoginActivity.REQUEST_CODE:
                loadDetail(materialId);
                break;
            case BuyCoinActivity.REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The id is spliced into the script text; for example, id 42 runs
                    // exchange(42);.
                    webView.runScript("exchange(" + materialId + ");");
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_detail_store);

        // A missing extra yields -1, which then goes into the path as "/material/detail/-1".
        materialId = getIntent().getLongExtra("materialId", -1L);

        webView = (StoreWebView) findViewById(R.id.store_webview);
        navBar = (TopNavBar) findViewById(R.id.top_nav);
        navBar.setTitle("资料详情");

        loadDetail(materialId);
    }
}
