package com.gardevik.yuntu.mallandroid.service.impl;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.c.b.k;
import com.c.b.m;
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

	public static final int REQUEST_CODE = 100;
	public static final int SETTINGS_REQUEST_CODE = 300;

	private m createRationaleListener(final Activity activity) {
		return new m() {
			@Override
			public void a(int requestCode, final k rationale) {
				com.c.a.a.a(activity).a(activity.getString(R.string.friendly_prompt))
						.b(activity.getString(R.string.permission_prompt_content))
						.a(activity.getString(R.string.agree), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								rationale.b();
							}
						}).b(activity.getString(R.string.disagree), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								rationale.a();
							}
						}).c();
			}
		};
	}

	@Override
	public void onPermissionsGranted(Activity activity, List<String> list) {
        // create folders if permission is granted
	    FileUtil.createFolder(StoragePaths.getInstance().getNewDir());
        FileUtil.createFolder(StoragePaths.getInstance().getCacheDir());
        FileUtil.createFolder(StoragePaths.getInstance().getExternalDir());		
	}

	@Override
	public boolean hasStoragePermission(Activity activity) {
		int readPermissionGranted = android.support.v4.content.d.b(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
		int writePermissionGranted = android.support.v4.content.d.b(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return readPermissionGranted != PackageManager.PERMISSION_GRANTED
				|| writePermissionGranted != PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void requestStoragePermission(Activity activity) {
		if (com.c.b.a.a(activity, new String[]{})) {
            FileUtil.createFolder(StoragePaths.getInstance().getNewDir());
            FileUtil.createFolder(StoragePaths.getInstance().getCacheDir());
            FileUtil.createFolder(StoragePaths.getInstance().getExternalDir());
		} else {
			com.c.b.a.a(activity).a(REQUEST_CODE)
					.a(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
					.a(createRationaleListener(activity)).a();
		}
	}

	@Override
	public void onPermissionsDenied(Activity activity, List<String> list) {
		if (com.c.b.a.a(activity, list)) {
			com.c.b.a.a(activity, SETTINGS_REQUEST_CODE)
					.a(activity.getString(R.string.permission_request_failed))
					.b(activity.getString(R.string.permission_request_failed_content))
					.c(activity.getString(R.string.goto_settings)).a();
		}
	}
}
