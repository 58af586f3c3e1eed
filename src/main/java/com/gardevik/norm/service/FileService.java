/*
 * Singleton service that requests the file list of one category, sending the session id from
 * buildParams and the category id as cgId.
 */
package com.gardevik.norm.service;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class FileService extends CommonService {

    private static FileService fileService = null;

    public static FileService getInstance()
    {
        if(fileService == null)
        {
            fileService = new FileService();
        }
        return fileService;
    }

    public JSONObject GetAllFile(String pid){
        Map<String, Object> params = buildParams();
        // The id is trimmed, so " 12 " goes out as "12"; a null pid throws NullPointerException
        // before any request.
        params.put("cgId", pid.trim());
        return getJSON(
                com.gardevik.util.ServerSetting.url("http://service.example/norm_mobile/file-manage!fileListOfCategory.do"),
                params);
    }
}
