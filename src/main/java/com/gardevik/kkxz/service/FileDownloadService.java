package com.gardevik.kkxz.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.gardevik.filemanager.StoragePaths;
import com.gardevik.kkxz.model.file.DownloadFile;
import com.gardevik.kkxz.model.file.DownloadFile.DOWNSTATUS;
import com.gardevik.util.ServerSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the download list and runs each download on its own thread. Progress goes to the UI
 * handler as Messages with obj = DOWNSTATUS and arg1 = the file's row in the list.
 */
public class FileDownloadService extends Service {

    private final ArrayList<DownloadFile> mDownloadFiles = new ArrayList<DownloadFile>();
    // the thread now downloading each file; a restarted file leaves its old thread behind
    private final Map<DownloadFile, Thread> mRunning = new HashMap<DownloadFile, Thread>();
    private Handler mUiHandler;
    private boolean mLoaded = false;
    private volatile boolean mStopped = false;

    public class FileDownLoadProxy extends Binder {
        public FileDownloadService getDefault() {
            return FileDownloadService.this;
        }
    }

    public static boolean isServiceRun(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (FileDownloadService.class.getName().equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new FileDownLoadProxy();
    }

    @Override
    public void onDestroy() {
        // running downloads stop and drop their partial files
        mStopped = true;
        super.onDestroy();
    }

    public void setUihandler(Handler handler) {
        mUiHandler = handler;
    }

    /**
     * A copy of the list: the adapter clears the list it held before taking a new one.
     */
    public List<DownloadFile> getDownloadFiles() {
        synchronized (mDownloadFiles) {
            return new ArrayList<DownloadFile>(mDownloadFiles);
        }
    }

    /**
     * True when a file of that name is already in the download list.
     */
    public boolean HasDownloaded(String fileName) {
        return find(fileName) != null;
    }

    /**
     * Drops the file from the list; a download still running stops there.
     */
    public void remove(String fileName) {
        synchronized (mDownloadFiles) {
            DownloadFile file = find(fileName);
            if (file != null) {
                mDownloadFiles.remove(file);
            }
        }
    }

    public void startDownload(final DownloadFile file, Handler handler) {
        mUiHandler = handler;
        file.setProgress(0);
        file.setStatus(DOWNSTATUS.DOWNING);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download(file);
            }
        });
        synchronized (mDownloadFiles) {
            mDownloadFiles.add(file);
            mRunning.put(file, thread);
        }
        thread.start();
    }

    /**
     * Saved to StoragePaths' download list file, so the list survives a restart.
     */
    public void SaveFiles() {
        File listFile = new File(StoragePaths.getInstance().getDownloadListPath());
        listFile.getParentFile().mkdirs();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(listFile));
            out.writeObject(getDownloadFiles());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * Read once per service life; later calls keep the running list. Downloads cut off by the
     * restart show as failed so they can be started again.
     */
    @SuppressWarnings("unchecked")
    public void LoadFiles() {
        if (mLoaded) {
            return;
        }
        mLoaded = true;
        File listFile = new File(StoragePaths.getInstance().getDownloadListPath());
        if (!listFile.exists()) {
            return;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(listFile));
            List<DownloadFile> files = (List<DownloadFile>) in.readObject();
            synchronized (mDownloadFiles) {
                for (DownloadFile file : files) {
                    if (file.getStatus() != DOWNSTATUS.FINISH) {
                        file.setStatus(DOWNSTATUS.ERROR);
                    }
                    mDownloadFiles.add(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(in);
        }
    }

    private DownloadFile find(String fileName) {
        synchronized (mDownloadFiles) {
            for (DownloadFile file : mDownloadFiles) {
                if (file.getFileName() != null && file.getFileName().equals(fileName)) {
                    return file;
                }
            }
        }
        return null;
    }

    private boolean isCancelled(DownloadFile file) {
        synchronized (mDownloadFiles) {
            return mStopped || !mDownloadFiles.contains(file)
                    || mRunning.get(file) != Thread.currentThread();
        }
    }

    private void download(DownloadFile file) {
        File local = new File(file.getLocal());
        InputStream in = null;
        OutputStream out = null;
        boolean done = false;
        boolean mine = false;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(ServerSetting.url(file.getFileUrl()))).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            file.setFilesize(conn.getContentLength());
            local.getParentFile().mkdirs();
            in = conn.getInputStream();
            out = new FileOutputStream(local);
            postStatus(file, DOWNSTATUS.DOWNING);
            byte[] buffer = new byte[8192];
            int read;
            int progress = 0;
            long lastPost = System.currentTimeMillis();
            while ((read = in.read(buffer)) != -1) {
                if (isCancelled(file)) {
                    return;
                }
                out.write(buffer, 0, read);
                progress += read;
                file.setProgress(progress);
                // 进度最多每200毫秒通知一次
                if (System.currentTimeMillis() - lastPost >= 200) {
                    lastPost = System.currentTimeMillis();
                    postStatus(file, DOWNSTATUS.DOWNING);
                }
            }
            out.flush();
            file.setFilesize(progress);
            done = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(in);
            close(out);
            synchronized (mDownloadFiles) {
                mine = mRunning.get(file) == Thread.currentThread();
                if (mine) {
                    mRunning.remove(file);
                }
                if (!done && mine) {
                    // 未下完的文件不留在本地
                    local.delete();
                }
            }
        }
        synchronized (mDownloadFiles) {
            if (!mine || mStopped || !mDownloadFiles.contains(file)) {
                return;
            }
        }
        file.setStatus(done ? DOWNSTATUS.FINISH : DOWNSTATUS.ERROR);
        postStatus(file, file.getStatus());
    }

    private void postStatus(DownloadFile file, DOWNSTATUS status) {
        Handler handler = mUiHandler;
        int row;
        synchronized (mDownloadFiles) {
            row = mDownloadFiles.indexOf(file);
        }
        if (handler == null || row < 0) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.obj = status;
        msg.arg1 = row;
        handler.sendMessage(msg);
    }

    /**
     * Non-ASCII characters and spaces in the URL (file names) are percent-encoded as UTF-8.
     */
    private static String encodeUrl(String url) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (char c : url.toCharArray()) {
            if (c > 0x7f || c == ' ') {
                for (byte b : String.valueOf(c).getBytes("UTF-8")) {
                    sb.append(String.format("%%%02X", b & 0xff));
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
