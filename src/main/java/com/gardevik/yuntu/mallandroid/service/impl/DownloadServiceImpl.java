/*
 * Downloads a URL through the system DownloadManager. downloadFile first runs a FileNameTask. That
 * task opens the URL, takes the name from its Content-Disposition header, strips the extension and
 * URL-decodes it, then calls downloadFileAs from inside the task. downloadFileAs builds the
 * request with the extension taken from the URL, shows a start toast, and registers a receiver
 * that shows a completion toast on the download-complete broadcast. A caller that already has a
 * name can call downloadFileAs directly.
 */
package com.gardevik.yuntu.mallandroid.service.impl;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.gardevik.norm.AsyncTask;
import com.gardevik.norm.R;
import com.gardevik.util.Toaster;
import com.gardevik.yuntu.mallandroid.service.DownloadService;
import com.gardevik.yuntu.mallandroid.helper.AppContext;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

public class DownloadServiceImpl implements DownloadService {
	private static final DownloadServiceImpl instance = new DownloadServiceImpl();
	
	private DownloadServiceImpl() {
	}
	
	public static DownloadService getInstance() {
		return instance;
	}
	
	private String getDownloadDirectory() {
		return "";
	}
	
	/**
	 * Worked example: the header attachment; filename=report.v2.pdf; size=1 gives "report.v2.pdf;
	 * size=1" after filename=, then report.v2.pdf before the first semicolon, then report before
	 * the first dot.
	 */
	private String getRemoteFileName(String downloadUrl) {
		String fileName = null;
		try {
			URL url = new URL(downloadUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			String contentDisposition = conn.getHeaderField("Content-Disposition");
			String temp = contentDisposition.split("filename=")[1];
			fileName = temp.split(";")[0];
			// drop the extension; the one from the URL is appended when downloading
			fileName = fileName.split("\\.")[0];
		} catch (Exception e) {
			// A missing header, or one without filename=, throws above (null or index out of
			// range) and is caught here, so the method returns null.
			e.printStackTrace();
		}

		return fileName;
	}
	
	/**
	 * Inner class so doInBackground can call the enclosing service's getRemoteFileName and
	 * downloadFileAs.
	 */
	class FileNameTask extends AsyncTask {
		protected String doInBackground(String... downloadUrl) {
			String fileName = getRemoteFileName(downloadUrl[0]);
			try {
				if (fileName != null) {
					// Decodes percent-escapes in the header name, e.g. my%20file becomes my file;
					// a null name is passed on unchanged.
					fileName = URLDecoder.decode(fileName, "UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The download is enqueued from within this task, after the name lookup has finished.
			downloadFileAs(downloadUrl[0], fileName);
			return "Executed";
		}

		/**
		 * The raw-typed override required by the superclass casts its arguments to String[] and
		 * forwards them to the typed method above, where only the first element is used.
		 */
		@Override
		protected Object doInBackground(Object[] params) {
			return doInBackground((String[]) params);
		}
	}

	@Override
	public void downloadFile(String url) {
		FileNameTask task = new FileNameTask();
		task.execute(new String[]{url});
	}
	
	@Override
	public void downloadFileAs(String downloadUrl, final String fileName) {
		final DownloadManager downloadManager = (DownloadManager) AppContext.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(downloadUrl);
        // Extension taken from the URL, e.g. a URL ending in /report.pdf yields pdf; it is
        // appended to the destination name below.
        String downloadType = MimeTypeMap.getFileExtensionFromUrl(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Allowed over mobile data or Wi-Fi, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        request.setVisibleInDownloadsUi(true);
        request.setTitle(fileName);
        // Saved in external public storage under getDownloadDirectory() as name.extension, so
        // report and pdf become report.pdf.
        request.setDestinationInExternalPublicDir(getDownloadDirectory(), fileName + "." + downloadType);
        // The notification stays visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadManager.enqueue(request);
        Toaster.show(AppContext.getContext(), String.format(AppContext.getString(R.string.start_downloading), fileName));
        // The receiver captures fileName from this call for its completion toast.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                downloadManager.getUriForDownloadedFile(downloadId);
                Toaster.show(AppContext.getContext(), String.format(AppContext.getString(R.string.downloaded), fileName));
            }
        };
        // Registered on the application context for ACTION_DOWNLOAD_COMPLETE; each call to
        // downloadFileAs registers one more receiver.
        AppContext.getContext().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
}
