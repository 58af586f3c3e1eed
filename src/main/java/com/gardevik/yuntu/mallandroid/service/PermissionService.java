package com.gardevik.yuntu.mallandroid.service;

import android.app.Activity;

import java.util.List;

/**
 * 权限管理
 * 
 */
public interface PermissionService {
	/**
	 * 获取存储权限
	 * 
	 * @param activity
	 */
	void requestStoragePermission(Activity activity);

	/**
	 * 读或写存储权限未获取时返回 true
	 * 
	 * @param activity
	 */
	boolean hasStoragePermission(Activity activity);
	
	/**
	 * 权限通过时触发
	 * 
	 * @param activity
	 * @param list
	 */
	public void onPermissionsGranted(Activity activity, List<String> list);

	/**
	 * 权限不通过时触发
	 * 
	 * @param activity
	 * @param list
	 */
	public void onPermissionsDenied(Activity activity, List<String> list);
}
