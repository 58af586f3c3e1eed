/*
 * Search screen that reloads the material search page as the query text changes. start can seed a
 * keyword. onCreate attaches the text watcher, then fills the field with that keyword, or an empty
 * string when none was passed, and loads its results. The back image only finishes the activity.
 */
package com.gardevik.yuntu.mallandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.gardevik.norm.R;
import com.gardevik.yuntu.mallandroid.common.BaseActivity;
import com.gardevik.yuntu.mallandroid.view.StoreWebView;

public class SearchActivity extends BaseActivity {
    private StoreWebView webView;
    private EditText queryInput;

    /**
     * 打开搜索窗口
     */
    public static void start(Context context) {
        // An empty keyword opens the unfiltered page "/material/search?q=".
        start(context, "");
    }

    /**
     * 打开搜索窗口，并且搜索关键词
     */
    public static void start(Context context, String keyword) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("query", keyword);
        context.startActivity(intent);
    }

    public void search(String query) {
        // The query is appended without URL encoding; for example, typing "a b" requests
        // "/material/search?q=a b".
        webView.loadRelative("/material/search?q=" + query);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_store);

        webView = (StoreWebView) findViewById(R.id.store_webview);
        queryInput = (EditText) findViewById(R.id.search_query);
        ImageView backButton = (ImageView) findViewById(R.id.back_btn);

        queryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, deletions included, with the field's full current text, so
                // each keystroke starts a new page load.
                search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });

        String query = getIntent().getStringExtra("query");
        // Guards a launch without the extra; otherwise the URL would read "q=null".
        if (query == null) {
            query = "";
        }
        queryInput.setText(query);
        search(query);
    }
}
