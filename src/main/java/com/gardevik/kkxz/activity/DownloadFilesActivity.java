/*
 * Lists downloaded files in a tabbed pager and passes on a download request from the launching
 * intent to the download service. The static helpers start the page, either plainly or with file
 * name, URL and directory extras. initVariables starts the service if it is not running and binds
 * to it. When the connection arrives, the service loads its files, and the listener gets the
 * service and the DownloadFile built from the extras; the listener is the first pager page, if
 * that page implements the interface. The file list is saved on each stop, and the binding is
 * released on destroy.
 */
package com.gardevik.kkxz.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.webkit.MimeTypeMap;

import com.gardevik.util.StringUtil;
import com.gardevik.common.BaseActivity;
import com.gardevik.filemanager.StoragePaths;
import com.gardevik.kkxz.adapter.DownloadPageAdapter;
import com.gardevik.kkxz.data.Message;
import com.gardevik.kkxz.data.MessageCenter;
import com.gardevik.kkxz.model.file.DownloadFile;
import com.gardevik.kkxz.service.FileDownloadService;
import com.gardevik.kkxz.view.DetailNavBar;
import com.gardevik.kkxz.view.GPagerSlidingTabStrip;
import com.gardevik.norm.R;

import java.io.File;

public class DownloadFilesActivity extends BaseActivity {


    DownloadPageAdapter mPageAdpapter;

    /**
     * Receives the bound service together with the file requested by the launching intent; the
     * file is null when the intent held no complete request.
     */
    public interface IDownloadServiceListener{
        public void onConnected(FileDownloadService service, DownloadFile downloadFile);
    }

    /**
     * The listener is called only if one was set by the time the connection arrives; otherwise the
     * intent's request is never built or passed on.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadService = ((FileDownloadService.FileDownLoadProxy)service).getDefault();
            downloadService.LoadFiles();
            if (null != mlistener && null != downloadService) {
                mlistener.onConnected(downloadService,getDownloadFile());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    FileDownloadService downloadService;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, DownloadFilesActivity.class);
        context.startActivity(intent);
    }

    /**
     * Carries the request in three extras; path is the target directory, to which getDownloadFile
     * appends the file name.
     */
    public static void downloadFile(Context context, String filename, String downloadurl, String path) {
        Intent intent = new Intent(context, DownloadFilesActivity.class);
        intent.putExtra("Filename", filename);
        intent.putExtra("DownloadUrl", downloadurl);
        intent.putExtra("LocalUrl", path);
        context.startActivity(intent);
    }

    /**
     * The name gets the extension that MimeTypeMap reads from the URL; for example, name 表格 and a
     * URL ending in a.xls give 表格.xls, stored under the 建工资料 folder of the StoragePaths new
     * directory.
     */
    public static void downloadZiliaoFile(Context context, final String url, final String filename) {
        downloadFile(context,
                filename+ "." + MimeTypeMap.getFileExtensionFromUrl(url),
                url,
                StoragePaths.getInstance().getNewDir() + File.separator + "建工资料");
    }

    /**
     * Returns null unless all three extras are non-empty. The local path is directory, separator
     * and name; for example, /x/建工资料 and a.pdf give /x/建工资料/a.pdf. Each successful build also
     * posts the download tip-dot message.
     */
    private DownloadFile getDownloadFile() {
        Intent intent = getIntent();
        if (null != intent) {
            String filename = intent.getStringExtra("Filename");
            String downloadUrl = intent.getStringExtra("DownloadUrl");
            String local = intent.getStringExtra("LocalUrl");
            if (!StringUtil.isEmpty(filename) && !StringUtil.isEmpty(downloadUrl) && !StringUtil.isEmpty(local)) {
                DownloadFile downloadfile = new DownloadFile();
                downloadfile.setFileName(filename);
                downloadfile.setFileUrl(downloadUrl);
                downloadfile.setLocal(local + File.separator + filename);
                downloadfile.setLocalDir(StoragePaths.getInstance().getFileName(local));
                MessageCenter.getInstance().notify(Message.MSG_SHOW_DOWNLOADFILE_TIPDOT);
                return downloadfile;
            }
        }
        return null;
    }


    @Override
    protected void initVariables() {
        // Created here because initViews hands the adapter to the pager and reads its first page.
        mPageAdpapter = new DownloadPageAdapter(getSupportFragmentManager());
        // Starting the service before binding keeps it running after this activity unbinds, rather
        // than tying its life to the binding alone.
        if (!FileDownloadService.isServiceRun(this)) {
            startService(new Intent(this, FileDownloadService.class));
        }
        Intent intent = new Intent(this, FileDownloadService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_downloadfiles);
        DetailNavBar toolBar = (DetailNavBar)findViewById(R.id.toolbar);
        toolBar.setTitle("我的文档");
        toolBar.setToolBarStyle(DetailNavBar.COMMON_STYLE);

        ViewPager viewpager = (ViewPager) findViewById(R.id.pager);
        viewpager.setAdapter(mPageAdpapter);

        GPagerSlidingTabStrip tabs = (GPagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setShouldExpand(true);
        tabs.setViewPager(viewpager);
        tabs.updateView();

        // Only the first page can receive the service, and only if it implements the listener
        // interface.
        if (mPageAdpapter.getItem(0) instanceof IDownloadServiceListener) {
            setDownloadServiceListener((IDownloadServiceListener) mPageAdpapter.getItem(0));
        }
        viewpager.setCurrentItem(0);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mConnection) {
            // Matches the bind in initVariables; the started service keeps running afterwards.
            unbindService(mConnection);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the service's file list on every stop, but only once the connection has delivered
        // the service.
        if (null != downloadService) {
            downloadService.SaveFiles();
        }
    }

    IDownloadServiceListener mlistener;
    public void setDownloadServiceListener(IDownloadServiceListener listener) {
        mlistener = listener;
    }
}
