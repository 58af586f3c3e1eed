package com.gardevik.common.util;

import android.net.http.AndroidHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;

public class HttpUtils {

	public static HttpClient generateAndroidHttpClient() {
		return AndroidHttpClient.newInstance("Android");
	}

	public static String urlEncode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
