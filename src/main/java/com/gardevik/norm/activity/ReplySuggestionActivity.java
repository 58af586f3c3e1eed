/*
 * Collects feedback text and optional contact text and sends them through ReplySuggestionService
 * on a background task, reporting the outcome with a toast. A second control copies the WXNO text
 * to the clipboard. Layout, views, parameters and listeners come through overrides of BaseActivity
 * hooks.
 */
package com.gardevik.norm.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.common.util.Utils;
import com.gardevik.norm.BaseActivity;
import com.gardevik.norm.R;
import com.gardevik.norm.service.ReplySuggestionService;
import com.umeng.analytics.MobclickAgent;

public class ReplySuggestionActivity extends BaseActivity {

	private static final String TAG = "ReplySuggestionActivity";
	private EditText contentText;
	private EditText contactText;
	private TextView limitHint;
	private TextView copyWeixin;
	private Button btnSubmit;
	private int num = 150;
	private static final String WXNO="CAD快速看图";
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ReplySuggestionActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReplySuggestionActivity");
        MobclickAgent.onPause(this);
    }
	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_content;
	}

	@Override
	protected void initView(Context ctx) {
		btnSubmit = (Button) findViewById(R.id.suggest_submit);
		contentText = (EditText) findViewById(R.id.suggest_content);
		contactText = (EditText) findViewById(R.id.suggest_contacts);
		limitHint = (TextView) findViewById(R.id.limithint);
		copyWeixin=(TextView)findViewById(R.id.suggest_copy);
	}

	@Override
	protected void initParam(Context ctx) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
	}

	@Override
	protected Handler initHandler() {
		// This screen posts no messages, so it supplies no Handler.
		return null;
	}

	@Override
	protected void initListener(Context ctx) {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only an exactly empty string blocks sending; text of spaces alone is sent.
				if ("".equals(contentText.getText().toString())) {
					Utils.showToast(ReplySuggestionActivity.this, "请填写反馈内容后提交！");
				} else {
					UploadDateToWeb uploadtask = new UploadDateToWeb();
					// The empty argument array is unused, as doInBackground reads both fields
					// itself.
					uploadtask.execute(new String[][] {});
				}
			}
		});
       copyWeixin.setClickable(true);
       copyWeixin.setFocusable(true);
       copyWeixin.setOnClickListener(new View.OnClickListener()
       {
        @Override
        public void onClick(View v)
        {
            ClipboardManager clip=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            // Uses the older text-only clipboard API to place the WXNO text.
            clip.setText(WXNO);
            Toast.makeText(ReplySuggestionActivity.this, "已复制至剪贴板！", Toast.LENGTH_SHORT).show();
        }
        
       });
	}
	class UploadDateToWeb extends AsyncTask<String[], Integer, String> {
		protected String doInBackground(String[]... p) {

			// The service's Boolean travels as its string form and is parsed back in
			// onPostExecute.
			Boolean ret = ReplySuggestionService.getInstance().responseFromWeb(
					contentText.getText().toString(),
					contactText.getText().toString());
			return ret.toString();
		}

		@Override
		protected void onPostExecute(String res) {

			try {
				// parseBoolean is true only for "true", ignoring case; any other string counts as
				// a failure.
				boolean result = Boolean.parseBoolean(res);
				if (result) {
					Utils.showToast(ReplySuggestionActivity.this,
							"您的建议已经送达，感谢您的参与！！！");
					// The fields are cleared only on success, so text that failed to send stays
					// for a retry.
					contentText.setText("");
					contactText.setText("");
				} else {
					Utils.showToast(ReplySuggestionActivity.this, "反馈提交失败，请重试！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
