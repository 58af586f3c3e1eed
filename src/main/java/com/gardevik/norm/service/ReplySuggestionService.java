/*
 * Sends user feedback. responseFromWeb gathers device and app details along with the user's text
 * into a map keyed "suggestion.*", PostSuggestion posts it through postJSON, and the reply is
 * reduced to success or failure.
 */
package com.gardevik.norm.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.applcation.NormApplication;

import java.util.HashMap;
import java.util.Map;

public class ReplySuggestionService extends CommonService {

	private static ReplySuggestionService replySuggestionService = null;

	public static ReplySuggestionService getInstance() {
		if (replySuggestionService == null) {
			replySuggestionService = new ReplySuggestionService();
		}
		return replySuggestionService;
	}

	/**
	 * Posts params as given; no session id is added because buildParams isn't used.
	 */
	public JSONObject PostSuggestion(Map<String, Object> params) {
		return postJSON(
				com.gardevik.util.ServerSetting.url("http://service.example/draw_mobile/suggestion!saveSuggestion.do"),
				params);
	}

	public Boolean responseFromWeb(String contentText, String contactText) {
		PackageManager manager = NormApplication.mContext.getPackageManager();
		TelephonyManager tm = (TelephonyManager) (NormApplication.mContext
				.getSystemService(Context.TELEPHONY_SERVICE));
		Map<String, Object> valueMap = new HashMap<String, Object>();
		valueMap.put("suggestion.deviceid", tm.getDeviceId());
		valueMap.put("suggestion.suggestion", contentText);
		valueMap.put("suggestion.contact", contactText);
		valueMap.put("suggestion.type", "1");
		// For a release of 9 this sends "Android9".
		valueMap.put("suggestion.sdk", "Android" + android.os.Build.VERSION.RELEASE);
		try {
			valueMap.put("suggestion.appVersions", manager.getPackageInfo(
					NormApplication.mContext.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		valueMap.put("suggestion.phoneModel", android.os.Build.MODEL);
		JSONObject obj = PostSuggestion(valueMap);
		// True only for a reply whose ret is "0"; a null reply from a failed request, or any other
		// ret, gives false.
		if((obj != null) && ("0".equals(obj.getString("ret")))) {
			return true;
		} else {
			return false;
		}
	}

}
