/*
 * Opens the material list page, filtered by up to three category ids that travel as one string
 * array extra. onCreate pairs each array slot with the key at the same index in CATE_PARAM_KEYS.
 * It skips null ids and joins the rest into the query string.
 */
package com.gardevik.yuntu.mallandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gardevik.norm.R;
import com.gardevik.yuntu.mallandroid.view.StoreWebView;
import com.gardevik.yuntu.mallandroid.view.TopNavBar;

public class MaterialListActivity extends AppCompatActivity {
    /**
     * The order must match the array built in start: primaryId to tid, groupId to sid, classId to
     * cid.
     */
    private static final String[] CATE_PARAM_KEYS = {"tid", "sid", "cid"};

    private StoreWebView webView;
    private TopNavBar navBar;

    /**
     * 打开资料列表页面
     */
    public static void start(Context context, String primaryId, String groupId, String classId) {
        Intent intent = new Intent(context, MaterialListActivity.class);
        intent.putExtra("cateInfo", new String[]{primaryId, groupId, classId});
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_list_store);

        webView = (StoreWebView) findViewById(R.id.store_webview);
        navBar = (TopNavBar) findViewById(R.id.top_nav);
        navBar.setTitle("资料列表");

        String[] cateInfo = getIntent().getStringArrayExtra("cateInfo");
        String queryStr = "";
        // Example: ids (5, null, 9) build "&tid=5&cid=9", which becomes "?tid=5&cid=9". All null
        // leaves the query empty. Ids are inserted without URL encoding.
        for (int i = 0; i < cateInfo.length; i++) {
            String id = cateInfo[i];
            String key = CATE_PARAM_KEYS[i];
            if (id != null) {
                queryStr += String.format("&%s=%s", key, id);
            }
        }
        if (!queryStr.isEmpty()) {
            queryStr = "?" + queryStr.substring(1);
        }
        webView.loadRelative("/material/list" + queryStr);
    }
}
