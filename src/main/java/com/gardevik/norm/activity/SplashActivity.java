/*
 * Start screen. It picks a layout by requested orientation, stores the screen size in pixels and
 * dp on NormApplication, starts location, and with a network connection asks the remote service
 * for getVersionInfo. A newer version shows an update prompt; every other outcome opens
 * MainActivity after one second. Leaving the prompt by OK or by dismissal also starts MainActivity
 * and finishes this screen.
 */
package com.gardevik.norm.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.gardevik.frame.activity.BaseActivity;
import com.gardevik.frame.engine.RemoteService;
import com.gardevik.frame.entity.VersionInfo;
import com.gardevik.frame.net.RequestCallback;
import com.gardevik.applcation.NormApplication;
import com.gardevik.norm.R;
import com.gardevik.norm.util.ConfirmDialog;
import com.gardevik.norm.util.LocationManager;
import com.gardevik.util.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

/**
 * the start page of APP
 */

public class SplashActivity extends BaseActivity {
	private static final String TAG = "SplashActivity";

	@SuppressWarnings("unused")
	protected static final int NO_LAYOUT = 0;
	protected int getLayoutId() {
        int layoutId = R.layout.splash_view_portrait;
        // Only an explicitly requested landscape orientation gets the landscape layout; every
        // other value keeps portrait.
        if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            layoutId = R.layout.splash_view_landscape;
        }else if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
        }
        return layoutId;
	}
	   @Override
       public void onResume() {
           super.onResume();
           MobclickAgent.onPageStart("SplashActivity");
           MobclickAgent.onResume(this);
       }
	   @Override
       public void onPause() {
           super.onPause();
           MobclickAgent.onPageEnd("SplashActivity");
           MobclickAgent.onPause(this);
       }
	@Override
	protected void initVariables() {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		int id = getLayoutId();
		// setContentView is skipped only when the layout id is NO_LAYOUT.
		if (id != NO_LAYOUT)
			setContentView(getLayoutId());
		//Get the device density
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		NormApplication.width = metric.widthPixels;     // 屏幕宽度（像素）
		NormApplication.height = metric.heightPixels;   // 屏幕高度（像素）
		float density = metric.density;      // 屏幕密度（0.75 / 1.0 / 1.5）
		// Pixels divided by density gives dp; for example, 1080 px at density 3.0 is 360 dp, and
		// the int cast drops any fraction.
		NormApplication.widthdp = (int)(NormApplication.width/density);     // 屏幕宽度(dp)，单位为dp
		NormApplication.heightdp = (int)(NormApplication.height/density);   // 屏幕高度(dp)
        new LocationManager().startLocationOption();
		/**
		 * 判断是否断网
		 */
		if (NetworkUtil.isConnected(SplashActivity.this)){
		RequestCallback callback = new RequestCallback() {
			
			@Override
			public void onSuccess(String content) {

				Gson gson = new Gson();
				VersionInfo parsed = null;
				try {
					// Gson returns null for an empty body and throws on malformed JSON, and both
					// cases end as null.
					parsed = gson.fromJson(content, VersionInfo.class);
				} catch (JsonParseException e) {
					// left null, as for an empty body
				}
				final VersionInfo info = parsed;
			    
                // Only an update prompt holds the user here. Otherwise, or when the request fails or
                // its body is empty or no JSON, the main screen opens after one second.
                if(info != null && compareVersion(info.getVersion())){
                    ConfirmDialog.build(SplashActivity.this, null, info.getDescription(), new ConfirmDialog.OnOkClickListener() {

                        @Override
                        public void onOkClick() {
                            try {
                                Intent app_recom_intent = new Intent();
                                app_recom_intent.setAction(Intent.ACTION_VIEW);
                                // A URL that can't be parsed or opened is caught and shows a
                                // toast.
                                Uri content_url = Uri.parse(info.getUrl());
                                
                                app_recom_intent.setData(content_url);
                                startActivity(app_recom_intent);
                            } catch (Exception e) {
                                Toast.makeText(SplashActivity.this, "错误", 1000).show();
                            }

                            // The main screen opens after OK whether or not the URL opened.
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onDismiss() {

                        	// Closing the prompt without accepting opens the main screen at once.
                        	// After OK the activity is already finishing and MainActivity started.
                        	if (!isFinishing()) JumpStart();
                        }
                    }).show();
                }
                else{
                	JumpStartDelayed();
                }
			}
			
			@Override
			public void onFail(String errorMessage) {
				JumpStartDelayed();
			}
		};
		
		// Called with no parameters; the callback then goes to onSuccess or onFail.
		RemoteService.getInstance().invoke(this, "getVersionInfo", null, callback);
		}
		else{
			// no network to jumpStart
			JumpStartDelayed();
		}
	}
public void JumpStartDelayed(){
	
	// The Handler is bound to the calling thread's looper, and the runnable runs after 1000 ms.
	new Handler().postDelayed(new Runnable() {
		public void run() {
			/* Create an intent that will start the main activity. */
			Intent mainIntent = new Intent(SplashActivity.this,
					MainActivity.class);
			SplashActivity.this.startActivity(mainIntent);
			SplashActivity.this.finish();
		}		
	}, 1000);
	
}
/**
 * Same hand-off as JumpStartDelayed, but immediate.
 */
public void JumpStart(){
	Intent intent = new Intent(
			SplashActivity.this, MainActivity.class);
	startActivity(intent);

	finish();
}
	@Override
	protected void loadData() {

	}
    /**
     * Compares only the first two dot-separated numbers. With current 1.2, a new 1.3 or 2.0 gives
     * true, while 1.2.5 or 1.1 gives false. A part that is missing or not a number lands in the
     * catch and gives true.
     */
    private boolean compareVersion(String newVersion){
        boolean ret=false;
        try {
            String[] oldV = NormApplication.getCurrentVersion().split("\\.");
            String[] newV = newVersion.split("\\.");
            int oldx = Integer.valueOf(oldV[0]);
            int oldy = Integer.valueOf(oldV[1]);
            int newx = Integer.valueOf(newV[0]);
            int newy = Integer.valueOf(newV[1]);
            if(newx > oldx){
                ret = true;
            }
            else if(newx == oldx && newy > oldy){
                ret =true;
            }
        } catch (Exception e) {
            // an unparsable version is treated as newer
            ret = true;
        }
        return ret;
    }
}
