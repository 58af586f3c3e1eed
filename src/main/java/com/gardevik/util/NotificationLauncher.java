/*
 * Opens HtmlActivity with extras taken from a notification, and checks whether a named process
 * appears among the running app processes. launchNotification always sets content, btnType and
 * other, then adds type text with a title, or type web. Any other urlType builds the intent but
 * starts nothing.
 */
package com.gardevik.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gardevik.kkxz.activity.HtmlActivity;

import java.util.List;

public class NotificationLauncher {

	
	public static void launchNotification(Context context, String urlType,
			String launchUrl, String title,String activityType,
			String price) {
		
		Intent i = new Intent(context,HtmlActivity.class);
		i.putExtra("content",launchUrl);
		i.putExtra("btnType", activityType);
		i.putExtra("other", price);

		// The two checks are separate ifs, but the values differ, so at most one start happens; a
		// null urlType throws here.
		if (urlType.equals("text")) {
			i.putExtra("type","text");
			i.putExtra("title", title);
			context.startActivity(i);
			Log.d("nofication", "text");
		}
		if (urlType.equals("web")) {
			i.putExtra("type", "web");
			context.startActivity(i);
			Log.d("nofication", "web");
		}
	}
	/***
	 * @param context
	 * @param processName
	 */
	public static boolean isAppAlive(Context context, String processName) {
		boolean isAppRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = activityManager
				.getRunningAppProcesses();
		// Stops at the first process whose name matches exactly.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).processName.equals(processName)) {
				isAppRunning = true;
				Log.i("NotificationLaunch",
						String.format("the %s is running, isAppAlive return true", processName));
				break;
			}
		}
		if(!isAppRunning){
			Log.i("NotificationLaunch",
					String.format("the %s is not running, isAppAlive return false", processName));
		}
		return isAppRunning;
	}

}
