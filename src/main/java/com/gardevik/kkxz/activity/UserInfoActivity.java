/*
 * Shows the current user's profile from UserChange, refreshed by updateUI on every onResume. Text
 * fields are filled directly. The avatar is downloaded on a worker thread by getURLimage and
 * passed to the main-thread handler as a message with what 0, which sets it on the image view.
 */
package com.gardevik.kkxz.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.common.BaseActivity;
import com.gardevik.kkxz.model.user.UserChange;
import com.gardevik.kkxz.model.user.UserModel;
import com.gardevik.kkxz.view.DetailNavBar;
import com.gardevik.kkxz.view.DetailNavBarListener;
import com.gardevik.norm.R;
import com.umeng.socialize.utils.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView userIcon_small;
	private TextView nickName;
	private TextView description;
	private String iconurl;

	private TextView area;
	private TextView job;
	private TextView sex;

	/**
	 * Created during activity construction with the no-argument constructor, so handleMessage runs
	 * on the main thread and may touch views.
	 */
	private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.d("icon", "loadicon3");
                    Bitmap bit = (Bitmap) msg.obj;
                    userIcon_small.setImageBitmap(bit);
                    break;
            }
        }
    };

	/**
	 * Loads only the first entry of the icon list; a null list leaves the avatar unchanged. Sex
	 * "m" and "f" map to display labels, and other values leave the text as it was. A null or
	 * empty remark shows a default line.
	 */
	private void updateUI() {
		String[] temp = UserChange.getInstance().getIconList();
		if (temp != null) {
			iconurl = temp[0];
			setUserIconImg();
		}
		UserModel model = UserChange.getInstance().getCurrentUserModel();
		if (model.getUsername() != null) {
			nickName.setText(model.getUsername());
		}
		if (model.getSex() != null) {
			if (model.getSex().equals("m")) {
				sex.setText("帅哥");
			} else if (model.getSex().equals("f")) {
				sex.setText("美女");
			}

		}

		if (model.getRemark() != null && !model.getRemark().equals("")) {
			description.setText(model.getRemark());
		} else
			description.setText("这个人很懒,什么也没留下");

		if (model.getArea() != null) {
			area.setText(model.getArea());
		}

		if (model.getProfession() != null) {
			job.setText(model.getProfession());
		}
	}

	// 得到网络图片
	public Bitmap getURLimage(String url) {
		// Blocks on the network, so it runs off the main thread. It returns null when any step
		// throws or the stream cannot be decoded.
		Bitmap bmp = null;
		try {
			URL myurl = new URL(url);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
			conn.setConnectTimeout(6000);// 设置超时时间为6000毫秒
			conn.setDoInput(true);
			conn.setUseCaches(false);// 不缓存本地
			conn.connect();
			InputStream is = conn.getInputStream();// 得到网络返回的输入流
			bmp = BitmapFactory.decodeStream(is);
			is.close();
			Log.d("icon", "loadicon1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}

	@Override
	protected void initVariables() {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.user_info_layout);
        DetailNavBar bar = (DetailNavBar) findViewById(R.id.toolbar);
        bar.setTitle("用户信息");
		bar.setToolBarStyle(DetailNavBar.COMMON_STYLE);
		bar.setDetalNavBarListener(new DetailNavBarListener() {
            @Override
            public void gotoBack() {
                UserInfoActivity.this.finish();
            }

            @Override
            public void gotoSearch() {
                Intent intent = new Intent(UserInfoActivity.this, SearchFirstActivity
                        .class);
                startActivity(intent);
            }
        });

		userIcon_small = (ImageView) findViewById(R.id.user_icon);
		nickName = (TextView) findViewById(R.id.nickname);
		description = (TextView) findViewById(R.id.description);
		job = (TextView) findViewById(R.id.job);
		area = (TextView) findViewById(R.id.area);
		sex = (TextView) findViewById(R.id.sex);
	}

	@Override
	protected void loadData() {
	}

	@Override
	public void onClick(View view) {
		// Clears the stored user info before closing.
		UserChange.getInstance().resetUserInfo();
        finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUI();
	}

	/**
	 * Each call starts a new thread and posts the bitmap, possibly null, as message 0, so only the
	 * handler touches the view.
	 */
	public void setUserIconImg() {
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = getURLimage(iconurl);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = bitmap;
				Log.d("icon", "loadicon2");
				handle.sendMessage(msg);
			}
		}).start();
	}

}
