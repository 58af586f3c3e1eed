/*
 * Shows one document entry that arrives as JSON in the "norm_object" extra and lets the user
 * download or share it. initVariables parses the entry into mNormFile, and initViews fills the
 * name, category and size views from it and adds a pooled WebView bound to the configured doc URL.
 * The download button and a finished share both call gotoDownload. gotoDownload checks the two
 * storage permissions, requests them through AndPermission when needed, and on success hands the
 * file name, server URL and local folder to DownloadFilesActivity. mNormFile is the state every
 * path shares; while it is null, the detail fields stay unfilled and downloads do nothing.
 */
package com.gardevik.kkxz.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gardevik.common.BaseActivity;
import com.gardevik.filemanager.StoragePaths;
import com.gardevik.kkxz.data.GShareAction;
import com.gardevik.kkxz.model.file.NormFile;
import com.gardevik.kkxz.model.ui.UiconfigModel;
import com.gardevik.kkxz.model.user.UserChange;
import com.gardevik.kkxz.model.user.UserModel;
import com.gardevik.kkxz.service.UiconfigService;
import com.gardevik.kkxz.view.DetailNavBar;
import com.gardevik.kkxz.view.DetailNavBarListener;
import com.gardevik.norm.R;
import com.gardevik.util.FileUtil;
import com.gardevik.util.Toaster;
import com.google.gson.Gson;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 规范文件详情页面
 */
public class NormDetailActivity extends BaseActivity implements UMShareListener{

    /**
     * Request codes tell the shared PermissionListener which request it is answering: 100 leads to
     * a download and 101 only to a toast. 300 is passed on to the settings dialog.
     */
    private final static int REQUEST_CODE_PERMISSION_SD = 100; // SD卡读写权限申请 请求码
    private final static int REQUEST_CODE_PERMISSION_OTHER = 101; // 其他
    private static final int REQUEST_CODE_SETTING = 300;   //设置页面请求码

    Button download_btn;
    /**
     * Set only in initVariables; it stays null if the extra is missing or cannot be parsed.
     */
    NormFile mNormFile = null;

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initVariables() {
        Intent intent = getIntent();
        if(intent != null){
            String objStr = intent.getStringExtra("norm_object");
            Gson gson = new Gson();
            // Gson returns null for a null string, and any parse exception is swallowed, so either
            // failure leaves mNormFile null rather than stopping the screen.
            try {
                mNormFile = gson.fromJson(objStr, NormFile.class);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_normdetail);


        DetailNavBar navBar = (DetailNavBar) findViewById(R.id.toolbar);
        navBar.setToolBarStyle(DetailNavBar.ARTICLE_STYLE);
        // Back closes the page; share goes to onShare, whose share result later triggers a
        // download through onResult.
        navBar.setDetalNavBarListener(new DetailNavBarListener() {
            @Override
            public void gotoBack() {
                super.gotoBack();
                finish();
            }

            @Override
            public void gotoShare() {
                super.gotoShare();
                onShare();
            }
        });

        // Only a parsed file gets its fields filled and a click handler on the button, so the
        // button does nothing when parsing failed.
        if(mNormFile != null){
            TextView norm_name =  (TextView) findViewById(R.id.norm_name);
            norm_name.getPaint().setFakeBoldText(true); //加粗
            TextView norm_category =  (TextView) findViewById(R.id.norm_category);
            TextView norm_size =  (TextView) findViewById(R.id.norm_size);
            norm_size.getPaint().setFakeBoldText(true);
            download_btn = (Button) findViewById(R.id.download_btn);

            download_btn.setText("");

            norm_name.setText(mNormFile.getFileName());
            norm_category.setText(mNormFile.getCategoryName());
            // The raw size is turned into display text by FileUtil.formatSize.
            norm_size.setText(FileUtil.formatSize(mNormFile.getFileSize()));

            download_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoDownload();
                }
            });
        }

        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.suggest_layout);
        UiconfigModel uiconfigModel = UiconfigService.getInstance().getUiconfigModel();
        // Falls back to an empty URL when no UI configuration is loaded, so the pooled WebView is
        // still bound and added.
        String url = "";
        if(uiconfigModel != null){
            url = uiconfigModel.getDocurl();
        }
        viewGroup.addView(getWebViewPool().bind(url));
    }

    @Override
    protected void loadData() {
        // Reads the current user and stores the same object back, so whatever the setter does runs
        // again on each load.
        UserModel userModel = UserChange.getInstance().getCurrentUserModel();
        UserChange.getInstance().setCurrentUserModel(userModel);
    }

    /**
     * 同意分享
     */

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // A completed share takes the same permission-checked download path as the button; errors
        // and cancellations are ignored.
        gotoDownload();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
    }


    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale request) {
            // Shown when storage access was denied earlier: the positive button resumes the
            // pending request and the negative one cancels it.
            AlertDialog.build(NormDetailActivity.this)
                    .setTitle("")
                    .setMessage("您已拒绝过SD卡读写权限，如果没有授权您将无法下载及阅读文档,请把权限赐给我吧！")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request.resume();
                        }
                    })
                    .setNegativeButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request.cancel();
                        }
                    })
                    .show();
        }
    };
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // Only request 100 starts the download, since it is the code gotoDownload uses.
            if (requestCode == REQUEST_CODE_PERMISSION_SD) {
                downloadFile();
            } else if (requestCode == REQUEST_CODE_PERMISSION_OTHER) {
                Toaster.showToast(NormDetailActivity.this, "", 2, 1);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // Only a permanent denial leads to the settings dialog; a plain denial ends silently
            // and a later tap asks again.
            if (AndPermission.hasAlwaysDeniedPermission(NormDetailActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(NormDetailActivity.this, REQUEST_CODE_SETTING)
                        .setTitle("")
                        .setMessage("我们需要的读写SD卡权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则资料下载及阅读将无法使用.")
                        .setPositiveButton("")
                        .show();
            }
        }
    };

    /**
     * The file's server-side path is put into the %s of the download template after
     * ServerSetting.url has processed it. The local folder is the new-files directory plus the
     * category name, so category "X" gives "<newDir>/X". DownloadFilesActivity reads these through
     * the keys "Filename", "DownloadUrl" and "LocalUrl".
     */
    private void downloadFile(){
        final String fileName = mNormFile.getFileName();
        String downUrl = String.format(com.gardevik.util.ServerSetting.url("http://files.example/download/%s"), mNormFile.getFileUrl());
        final String localUrl = StoragePaths.getInstance().getNewDir() + File.separator + mNormFile.getCategoryName();

        Intent intent = new Intent(NormDetailActivity.this, DownloadFilesActivity.class);
        intent.putExtra("Filename", fileName);
        intent.putExtra("DownloadUrl", downUrl);
        intent.putExtra("LocalUrl", localUrl);
        startActivity(intent);
    }

    private void gotoDownload() {

        if(mNormFile != null){
            // Both permissions are checked together; if either is missing, both are requested
            // again.
            if (AndPermission.hasPermission(NormDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                downloadFile();
            } else {
                AndPermission.with(NormDetailActivity.this)
                        .requestCode(REQUEST_CODE_PERMISSION_SD)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .rationale(rationaleListener)
                        .callback(listener)
                        .send();
            }
        }
    }
    private void onShare() {
        try {
            // Name and category are URL-encoded as UTF-8, so "A B" becomes "A+B". The %d
            // conversion needs getFileSize to return an integral type, or format throws
            // IllegalFormatConversionException.
            String shareUrl = String.format("%s/app/page/data/share.html?type=norm&name=%s&category=%s&size=%d",
                    getResources().getString(R.string.BaseUrl),
                    URLEncoder.encode(mNormFile.getFileName(),"utf-8"),
                    URLEncoder.encode(mNormFile.getCategoryName(), "utf-8"),
                    mNormFile.getFileSize()
            );
            // The share dialog reports back to this activity's UMShareListener callbacks.
            new GShareAction(NormDetailActivity.this)
                    .WithTitle(mNormFile.getFileName())
                    .WithText("我在规范查阅上下载了此文档，更有万份资料等你来下")
                    .WithTargetUrl(shareUrl)
                    .open(false);
        } catch (UnsupportedEncodingException e) {

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // AndPermission 1.1 reports the result to the callback given to the request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }




}
