/*
 * Two static helpers built on Android system services. isAppAlive scans ActivityManager's running
 * process list for a process with the given name and logs the outcome. startDetailActivity opens
 * HtmlActivity with extras describing what to show.
 */
package com.gardevik.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gardevik.kkxz.activity.HtmlActivity;

import java.util.List;

public class SystemUtils {
	public static boolean isAppAlive(Context context, String packageName) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager
				.getRunningAppProcesses();

		// The match needs exact equality, so a process named "pkg:remote" does not count as "pkg".
		// A null from getRunningAppProcesses would throw here.
		for (int i = 0; i < processInfos.size(); i++) {
			if (processInfos.get(i).processName.equals(packageName)) {
				Log.i("NotificationLaunch",
						String.format("the %s is running, isAppAlive return true",
								packageName));
				return true;
			}
		}
		Log.i("NotificationLaunch",
				String.format("the %s is not running, isAppAlive return false",
						packageName));
		return false;
	}

	public static void startDetailActivity(Context mContext, String type,String content, String title, String btnType, String other) {

		// content, btnType and other are set for every type, but title is added only for "text".
		// For any type other than "text" or "web", the intent is built and nothing is started.
		Intent intent = new Intent(mContext, HtmlActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("btnType", btnType);
		intent.putExtra("other", other);
		
		// A null type throws here, because equals is called on it.
		if(type.equals("text")){
			intent.putExtra("type", "text");
			intent.putExtra("title", title);			
			mContext.startActivity(intent);
			Log.d("nofication","text");
		}
		if(type.equals("web")){
			intent.putExtra("type", "web");
			mContext.startActivity(intent);
			Log.d("nofication","web");
		}
	}
}
