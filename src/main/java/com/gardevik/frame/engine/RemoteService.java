package com.gardevik.frame.engine;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.util.HttpUtils;
import com.gardevik.common.util.Utils;
import com.gardevik.frame.activity.BaseActivity;
import com.gardevik.frame.net.RequestCallback;
import com.gardevik.frame.net.RequestParameter;
import com.gardevik.util.ServerSetting;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Calls a server API by its key on a background thread and answers on the main thread.
 *
 * The paths called, all GET (the stub server in stubs/ answers them):
 * - "getVersionInfo": /update/android/version.json, the body itself is handed on:
 *   {"version":"1.0","description":"...","url":"..."}
 * - "getCategoryList": /norm_mobile/file-manage!categoryAllList.do, the "content" array is handed on:
 *   {"content":[{"cgId":"1","name":"...","pid":"0","orderNo":1}]}
 * - "getFileList": /norm_mobile/file-manage!fileListOfCategory.do?cgId=ID, the "content" array is
 *   handed on: {"content":[{"fid":"101","name":"x.pdf","filePath":"norm/x.pdf","fileSize":12345,
 *   "createTime":"2024-03-01"}]}; fileSize in bytes, createTime as yyyy-MM-dd (frame FileAdapter
 *   reads it with java.sql.Date.valueOf), filePath below /upload/ (NormFile.getFilePath).
 */
public class RemoteService {

	private static final RemoteService service = new RemoteService();

	private static final Map<String, String[]> API = new HashMap<String, String[]>();
	static {
		// key -> { url, node of the reply handed on (null: the whole body) }
		API.put("getVersionInfo", new String[] {
				"https://app-main.example/update/android/version.json", null });
		API.put("getCategoryList", new String[] {
				"http://service.example/norm_mobile/file-manage!categoryAllList.do", "content" });
		API.put("getFileList", new String[] {
				"http://service.example/norm_mobile/file-manage!fileListOfCategory.do", "content" });
	}

	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private RemoteService() {
	}

	public static RemoteService getInstance() {
		return service;
	}

	public void invoke(BaseActivity activity, String apiKey,
			ArrayList<RequestParameter> params, final RequestCallback callback) {
		final String[] api = API.get(apiKey);
		if (api == null) {
			callback.onFail("未知接口: " + apiKey);
			return;
		}
		final String url = buildUrl(ServerSetting.url(api[0]), params);
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				return readContent(url, api[1]);
			}
		}) {
			@Override
			protected void done() {
				if (isCancelled()) {
					return;
				}
				String content = null;
				String error = null;
				try {
					content = get();
				} catch (ExecutionException e) {
					error = e.getCause() instanceof IOException ? "网络异常，请稍后重试" : "数据错误";
				} catch (InterruptedException e) {
					return;
				}
				final String result = content;
				final String message = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (isCancelled()) {
							return;
						}
						if (message == null) {
							callback.onSuccess(result);
						} else {
							callback.onFail(message);
						}
					}
				});
			}
		};
		if (activity != null && activity.getRequestManager() != null) {
			activity.getRequestManager().addRequest(task);
		}
		executor.execute(task);
	}

	private static String buildUrl(String url, ArrayList<RequestParameter> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		sb.append(url.indexOf('?') < 0 ? '?' : '&');
		for (int i = 0; i < params.size(); i++) {
			RequestParameter p = params.get(i);
			if (i > 0) {
				sb.append('&');
			}
			sb.append(p.getName()).append('=')
					.append(HttpUtils.urlEncode(p.getValue() == null ? "" : p.getValue()));
		}
		return sb.toString();
	}

	private static String readContent(String url, String node) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			String body = Utils.toString(conn.getInputStream());
			if (node == null) {
				return body;
			}
			JSONObject json = JSON.parseObject(body);
			if (json == null || !json.containsKey(node)) {
				throw new IllegalStateException("no " + node);
			}
			return json.getString(node);
		} finally {
			conn.disconnect();
		}
	}
}
