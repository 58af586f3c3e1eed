/*
 * Base of the service singletons: it holds a static session id and builds each request map with
 * it, ready for the JSONService calls it inherits.
 */
package com.gardevik.norm.service;

import java.util.HashMap;
import java.util.Map;

public class CommonService  extends JSONService {

    public static String Session_ID = "";

    /**
     * Empty input is ignored, so a set id can't be cleared through here.
     */
    public static void setSessionID(String session_id){
        if (!"".equals(session_id)){
            Session_ID = session_id;
        }
    }

    public static String getSessionID(){
        return Session_ID;
    }

    public Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        if (!"".equals(Session_ID)){
            params.put("session_id", Session_ID);
        }
        return params;
    }
}
