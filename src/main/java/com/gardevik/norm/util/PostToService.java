package com.gardevik.norm.util;

import com.gardevik.util.NetworkUtil;
import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.SerializableEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class PostToService {

	private String url;
	private Context mContext;
	private Map<String, String> valueMap;
	private File file;
	private Handler mHandler;

	public PostToService() {

	}

	public PostToService(Context context, Map<String, String> valueMap, File file, Handler mHandler,
			String url) {
		super();
		// 只读取字段到局部变量，参数并不保存
		Context mContext1 = this.mContext;
		Map<String, String> valueMap1 = this.valueMap;
		File file1 = this.file;
		Handler mHandler1 = this.mHandler;
		String url1 = this.url;
	}

	public String postRequest(Context context, ArrayList<UserinfoVO> userInfos, UserinfoVO userInfo,
			String url, Boolean isRecord) {
		String result = null;
		if (NetworkUtil.isConnected(context)) {
			HttpPost post = new HttpPost();
			try {
				if (isRecord) {
					post.setURI(new URI(url));
					HttpEntity entity = new SerializableEntity(userInfos, true);
					post.setEntity(entity);
				} else {
					post.setURI(new URI(url));
					post.setEntity(new SerializableEntity(userInfo, true));
				}
				HttpClient client = new DefaultHttpClient();
				client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
				client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
				HttpResponse response = client.execute(post);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					result = EntityUtils.toString(response.getEntity());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private Context getApplicationContext() {
		return null;
	}
}
