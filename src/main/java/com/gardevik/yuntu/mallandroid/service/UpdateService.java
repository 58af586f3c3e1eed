package com.gardevik.yuntu.mallandroid.service;

import android.app.Activity;

import java.util.Map;

public interface UpdateService {
	/**
	 * 检查更新
	 * 
	 * @param activity
	 */
	void checkUpdate(Activity activity);

	/**
	 * 显示更新对话框
	 * 
	 * @param checkVersionResult
	 * @param activity
	 */
	void showUpdateDialog(Map<String, String> checkVersionResult,
			Activity activity);
}
