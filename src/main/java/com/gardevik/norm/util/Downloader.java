/*
 * Fetches url, rewritten by ServerSetting, into localPath on a new thread. load streams the body
 * in 8 KB blocks, and the thread then sends exactly one final message with the code load returned.
 * Progress messages go out only when the whole percentage changes. Setting stopfile to this url
 * cancels the download before the next block is written.
 */
package com.gardevik.norm.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gardevik.applcation.NormApplication;
import com.gardevik.norm.controller.RecentlyViewedController;
import com.gardevik.norm.entity.RecentlyViewed;
import com.gardevik.util.ServerSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个文件到 localPath, 在后台线程中进行。消息发给 handler, obj 为列表位置:
 * what=1 进度 (arg1 总长, arg2 已下载, data "filename"), what=2 完成, what=0 取消, what=3 IO错误。
 */
public class Downloader {
	/**
	 * 要停止的下载的 url; 下载中每读一块比较一次。
	 */
	public static String stopfile;

	private final String url;
	private final String localPath;
	private final int listPos;
	private final Handler handler;
	private final boolean showProgress;

	public Downloader(String url, String localPath, int listPos, Handler handler, boolean showProgress) {
		this.url = url;
		this.localPath = localPath;
		this.listPos = listPos;
		this.handler = handler;
		this.showProgress = showProgress;
	}

	public void download() {
		download(null);
	}

	/**
	 * 下载完成后把 rv 记入最近浏览 (下载时间)。
	 */
	public void download(final RecentlyViewed rv) {
		new Thread() {
			@Override
			public void run() {
				int what = load();
				// The record is written before the completion message is sent, so the handler
				// already sees it. Its size is the file length cast to int.
				if (what == 2 && rv != null) {
					rv.setFileSize((int) new File(localPath).length());
					NormApplication.getInstance().getController(RecentlyViewedController.class)
							.insertOrUpdateDown(rv, 817);
				}
				send(what, 0, 0);
			}
		}.start();
	}

	private int load() {
		File file = new File(localPath);
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		boolean done = false;
		File dir = file.getParentFile();
		boolean madeDir = false;
		try {
			conn = (HttpURLConnection) new URL(ServerSetting.url(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return 3;
			}
			// getContentLength is -1 when the server sends no length; percent then stays 0, so
			// only the first block sends progress.
			int max = conn.getContentLength();
			if (dir != null && !dir.exists()) {
				// madeDir records that this call created the folder, so the cleanup removes only
				// folders it made.
				madeDir = dir.mkdirs();
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int current = 0;
			int lastPercent = -1;
			int n;
			while ((n = in.read(buf)) != -1) {
				// Returning here still runs the finally block, which deletes the partial file.
				if (url.equals(stopfile)) {
					return 0;
				}
				out.write(buf, 0, n);
				current += n;
				// Multiplying as a long avoids int overflow, since 30,000,000 bytes times 100
				// exceeds the int range. With max 200 and 50 bytes read, percent is 25.
				int percent = max > 0 ? (int) (current * 100L / max) : 0;
				if (showProgress && percent != lastPercent) {
					lastPercent = percent;
					send(1, max, current);
				}
			}
			done = true;
			return 2;
		} catch (IOException e) {
			return 3;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
			// 未下载完的文件不留下, 为它新建的空目录也不留下
			if (!done) {
				file.delete();
				if (madeDir) {
					dir.delete();
				}
			}
		}
	}

	private void send(int what, int arg1, int arg2) {
		if (handler == null) {
			return;
		}
		// obj carries the list position so that one handler can serve several downloads.
		Message msg = handler.obtainMessage(what, arg1, arg2, Integer.valueOf(listPos));
		if (what == 1) {
			Bundle data = new Bundle();
			data.putString("filename", new File(localPath).getName());
			msg.setData(data);
		}
		msg.sendToTarget();
	}
}
