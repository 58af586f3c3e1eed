/*
 * Wraps HttpConnector's JSON GET and POST calls so failures come back as a null result rather than
 * an exception. IOException and MessageException are logged under the JSONService tag before null
 * is returned.
 */
package com.gardevik.norm.service;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.util.HttpConnector;
import com.gardevik.common.util.MessageException;

import java.io.IOException;
import java.util.Map;

public class JSONService {
    private static final String TAG = "JSONService";

    public JSONService() {

    }
    /**
     * 通过URL获取JSONObject
     *
     * @param urlstr
     * @return
     */
    public JSONObject getJSON(String urlstr, Map<String, Object> params) {
        JSONObject result = null;
        try {
            result = HttpConnector.getInstance().jsonGet(urlstr, params);
        } catch (IOException e) {
            android.util.Log.e(TAG, "getJSON method occur IOException.", e);
        } catch (MessageException e) {
            android.util.Log.e(TAG, "getJSON method occur MessageException.", e);
        }
        return result;
    }

    /**
     * 将Json请求发送到服务器
     * @param urlstr
     * @param params
     * @param obj
     * @return
     */
    public JSONObject postJSON(String urlstr, Map<String, Object> params,JSONObject obj) {
        JSONObject result = null;
        try {
        	// The object is serialised to text and added to the caller's own params map under
        	// "json", so that map is changed by this call.
        	String jsonStr = obj.toString();
        	params.put("json",jsonStr);
			result = HttpConnector.getInstance().jsonPost(urlstr, params);
        } catch (IOException e) {
            android.util.Log.e(TAG, "getJSON method occur IOException.", e);
        } catch (MessageException e) {
            android.util.Log.e(TAG, "getJSON method occur MessageException.", e);
        }catch(Exception e){
        	
        }
        return result;
    }
    
    /**
     * 将Json请求发送到服务器
     * @param urlstr
     * @param params
     * @return
     */
    public JSONObject postJSON(String urlstr, Map<String, Object> params) {
        JSONObject result = null;
        try {
			// Unlike the three-argument form, runtime exceptions from jsonPost are not caught here
			// and reach the caller.
			result = HttpConnector.getInstance().jsonPost(urlstr, params);
        } catch (IOException e) {
            android.util.Log.e(TAG, "getJSON method occur IOException.", e);
        } catch (MessageException e) {
            android.util.Log.e(TAG, "getJSON method occur MessageException.", e);
        }
        return result;
    }

}
