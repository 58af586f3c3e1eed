/*
 * Issues two requests: one fetches the full category list and one reports a file download. Each
 * returns the parsed JSON, or null when the request fails inside JSONService.getJSON.
 */
package com.gardevik.norm.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class ClassifyService extends CommonService {

    private static ClassifyService classifyService = null;

    public static ClassifyService getInstance()
    {
        // Created lazily on the first call and shared afterwards.
        if(classifyService == null)
        {
            classifyService = new ClassifyService();
        }
        return classifyService;
    }

    public JSONObject GetAllClassify(){
        return getJSON(
                com.gardevik.util.ServerSetting.url("http://service.example/norm_mobile/file-manage!categoryAllList.do"),
                null);
    }

    public JSONObject uploadDownloadInfo(String fileid, String machineid){
        Map<String, Object> params = buildParams();
        params.put("fileid", fileid);
        // A null or empty machine id is sent as an empty deviceid, so the key is always present;
        // session_id is added by buildParams when set.
        params.put("deviceid", TextUtils.isEmpty(machineid) ? "" : machineid);
        return getJSON(
                com.gardevik.util.ServerSetting.url("http://service.example/norm_mobile/common!fileDownInfo.do"),
                params);
    }
}
