/*
 * Guards access to external storage by checking read and write permission, asking for them through
 * AndPermission when they are missing, and creating the app's root, cache and external save
 * folders once access is held. requestPermission either makes the folders at once or sends a
 * request under code 100, showing a custom rationale dialog first when the system asks for one.
 * onSucceed and onFailed handle the result: success makes the same three folders, while a
 * permanent denial opens a dialog leading to system settings under code 300. One eagerly built
 * instance is shared through getIns.
 */
package com.gardevik.yuntu.mallandroid.service.impl;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.gardevik.filemanager.GPDFPathConfig;
import com.gardevik.norm.R;
import com.gardevik.utils.FileUtil;
import com.gardevik.yuntu.mallandroid.service.PermissionService;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class StoragePermissionServiceImpl implements PermissionService {
    /**
     * Private so the instance returned by getIns is the only one.
     */
    private StoragePermissionServiceImpl(){}
    public static StoragePermissionServiceImpl getIns(){
        return storagePermissionService;
    }

    /**
     * Tags the storage permission request sent by requestPermission.
     */
    public static final int EXTERNAL_STORAGE_REQUEST_CODE = 100;

    /**
     * Tags the settings dialog opened from onFailed, so a return from the settings screen can be
     * told apart from the permission request.
     */
    public static final int SETTING_REQUEST_CODE = 300;

    private static final StoragePermissionServiceImpl storagePermissionService = new StoragePermissionServiceImpl();

    /**
     * Returns true when either permission is missing, not when both are held, so true means a
     * request is still needed.
     */
    @Override
    public boolean checkPermission(Activity context) {
        //获取读写mm卡权限
        return (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void requestPermission(Activity activity) {
        // Both permissions must be held; with only one granted the request path runs.
        if (AndPermission.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // 有权限，直接do anything.
            FileUtil.foundFolder(GPDFPathConfig.instance().getRootDir());
            FileUtil.foundFolder(GPDFPathConfig.instance().getRootCacheDir());
            FileUtil.foundFolder(GPDFPathConfig.instance().getExtranalFileSavePath());
        } else {
            // 申请权限。
            AndPermission.with(activity)
                    .requestCode(EXTERNAL_STORAGE_REQUEST_CODE)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .rationale(getRationaleListener(activity))
                    .send();
        }
    }

    @Override
    public void onSucceed(Activity activity, List<String> grantPermissions) {
        // 申请成功回调。
        FileUtil.foundFolder(GPDFPathConfig.instance().getRootDir());
        FileUtil.foundFolder(GPDFPathConfig.instance().getRootCacheDir());
        FileUtil.foundFolder(GPDFPathConfig.instance().getExtranalFileSavePath());
    }

    @Override
    public void onFailed(Activity activity, List<String> deniedPermissions) {
        // 申请失败回调。
        if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
            // Only a denial the user marked as permanent gets this dialog, since the system will
            // no longer prompt; an ordinary denial is dropped silently, and a later
            // requestPermission call asks again.
            AndPermission.defaultSettingDialog(activity, SETTING_REQUEST_CODE)
                    .setTitle(activity.getString(R.string.permission_request_failed))
                    .setMessage(activity.getString(R.string.permission_request_failed_content))
                    .setPositiveButton(activity.getString(R.string.goto_settings))
                    .show();
        }
    }

    /**
     * Builds the dialog shown when the system wants the reason explained: agreeing resumes the
     * pending request, disagreeing cancels it.
     */
    private RationaleListener getRationaleListener(Activity activity) {
        RationaleListener rationaleListener = new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                // 自定义对话框。
                AlertDialog.build(activity)
                        .setTitle(activity.getString(R.string.friendly_prompt))
                        .setMessage(activity.getString(R.string.permission_prompt_content))
                        .setPositiveButton(activity.getString(R.string.agree), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Continues the paused request so the system prompt appears.
                                rationale.resume();
                            }
                        })
                        .setNegativeButton(activity.getString(R.string.disagree), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                rationale.cancel();
                            }
                        }).show();
            }
        };
        return rationaleListener;
    }
}
