/*
 * Thin wrapper over the HttpConnector singleton that sends JSON GET and POST requests. An
 * IOException or MessageException from the connector is logged and turned into a null result, so
 * callers see null for these failures. Other runtime exceptions, such as a JSON parse error on
 * GET, still reach the caller.
 */
package com.gardevik.common.net;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.util.HttpConnector;
import com.gardevik.common.util.MessageException;

import java.io.IOException;
import java.util.Map;

public class JSONService {
	private static final String TAG = "JSONService";

	public JSONObject getJSON(String url, Map<String,Object> params) {

		JSONObject result = null;
		try {
			result = HttpConnector.getInstance().jsonGet(url, params);
		} catch (IOException e) {
			Log.e(TAG, "getJSON method occur IOException.", e);
		} catch (MessageException e) {
			Log.e(TAG, "getJSON method occur MessageException.", e);
		}
	
		return result;
	}

	public JSONObject postJSON(String url, Map<String,Object> params, JSONObject json) {

		JSONObject result = null;
		try {
			String json_str = json.toString();
			// params must be non-null and mutable, because the serialized body is put into it
			// under the key json and sent as an ordinary form field.
			params.put("json", json_str);
			result = HttpConnector.getInstance().jsonPost(url, params);
		} catch (IOException e) {
			Log.e(TAG, "getJSON method occur IOException.", e);
		} catch (MessageException e) {
			Log.e(TAG, "getJSON method occur MessageException.", e);
		}
	
		return result;
	}
	
	/**
	 * Posts params as they are, with no extra json entry added.
	 */
	public JSONObject postJSON(String url, Map<String,Object> params) {

		JSONObject result = null;
		try {
			result = HttpConnector.getInstance().jsonPost(url, params);
		} catch (IOException e) {
			Log.e(TAG, "getJSON method occur IOException.", e);
		} catch (MessageException e) {
			Log.e(TAG, "getJSON method occur MessageException.", e);
		}
	
		return result;
	}

}
