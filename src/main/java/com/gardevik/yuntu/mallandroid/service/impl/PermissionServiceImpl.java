/*
 * Handles external storage read and write permissions with AndPermission. requestStoragePermission
 * creates the app's storage folders at once when both permissions are held. Otherwise it starts a
 * request tagged REQUEST_CODE, with a rationale dialog whose buttons resume or cancel it.
 * onPermissionsGranted creates the same three folders, while onPermissionsDenied offers a settings
 * dialog tagged SETTINGS_REQUEST_CODE, but only for permanently denied permissions.
 * hasStoragePermission reports true when access is missing, not when it is held.
 */
package com.gardevik.yuntu.mallandroid.service.impl;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.gardevik.filemanager.StoragePaths;
import com.gardevik.norm.R;
import com.gardevik.util.FileUtil;
import com.gardevik.yuntu.mallandroid.service.PermissionService;

import java.util.List;

public class PermissionServiceImpl implements PermissionService {

	private PermissionServiceImpl() {
	}

	public static PermissionServiceImpl getInstance() {
		return instance;
	}

	private static final PermissionServiceImpl instance = new PermissionServiceImpl();

	/**
	 * Public request codes: REQUEST_CODE tags the permission request, and SETTINGS_REQUEST_CODE
	 * tags the settings dialog.
	 */
	public static final int REQUEST_CODE = 100;
	public static final int SETTINGS_REQUEST_CODE = 300;

	/**
	 * Used when AndPermission decides an explanation is due: agree calls rationale.resume() to
	 * continue the request, and disagree calls rationale.cancel() to abandon it.
	 */
	private RationaleListener createRationaleListener(final Activity activity) {
		return new RationaleListener() {
			@Override
			public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
				AlertDialog.build(activity).setTitle(activity.getString(R.string.friendly_prompt))
						.setMessage(activity.getString(R.string.permission_prompt_content))
						.setPositiveButton(activity.getString(R.string.agree), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								rationale.resume();
							}
						}).setNegativeButton(activity.getString(R.string.disagree), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								rationale.cancel();
							}
						}).show();
			}
		};
	}

	@Override
	public void onPermissionsGranted(Activity activity, List<String> list) {
        // create folders if permission is granted
	    FileUtil.createFolder(StoragePaths.getInstance().getNewDir());
        // Same three folders as the already-granted branch of requestStoragePermission, so they
        // exist whichever way access is obtained.
        FileUtil.createFolder(StoragePaths.getInstance().getCacheDir());
        FileUtil.createFolder(StoragePaths.getInstance().getExternalDir());		
	}

	@Override
	public boolean hasStoragePermission(Activity activity) {
		int readPermissionGranted = android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
		int writePermissionGranted = android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Example: read granted and write denied gives true; only both granted gives false.
		return readPermissionGranted != PackageManager.PERMISSION_GRANTED
				|| writePermissionGranted != PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void requestStoragePermission(Activity activity) {
		// Both permissions must already be held for the folders to be created directly.
		if (AndPermission.hasPermission(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            FileUtil.createFolder(StoragePaths.getInstance().getNewDir());
            FileUtil.createFolder(StoragePaths.getInstance().getCacheDir());
            FileUtil.createFolder(StoragePaths.getInstance().getExternalDir());
		} else {
			// Asks for write and read together, with the rationale dialog from
			// createRationaleListener.
			AndPermission.with(activity).requestCode(REQUEST_CODE)
					.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
					.rationale(createRationaleListener(activity)).send();
		}
	}

	@Override
	public void onPermissionsDenied(Activity activity, List<String> list) {
		// Only permissions the user has permanently refused lead to the settings dialog; an
		// ordinary refusal does nothing here.
		if (AndPermission.hasAlwaysDeniedPermission(activity, list)) {
			AndPermission.defaultSettingDialog(activity, SETTINGS_REQUEST_CODE)
					.setTitle(activity.getString(R.string.permission_request_failed))
					.setMessage(activity.getString(R.string.permission_request_failed_content))
					.setPositiveButton(activity.getString(R.string.goto_settings)).show();
		}
	}
}
