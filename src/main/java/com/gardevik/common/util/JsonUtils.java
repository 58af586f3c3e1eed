/*
 * Static fastjson helpers that parse JSON text into a JSONObject or a typed object and serialize
 * beans, reading and writing dates in ISO 8601 form. toJavaObject converts an already-parsed JSON
 * tree without these date options.
 */
package com.gardevik.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

public abstract class JsonUtils {

	public static final JSONObject toJsonObject(String string) {
		return JSON.parseObject(string, Feature.AllowISO8601DateFormat);
	}

	public static final String toJsonString(Object bean) {

		return JSON.toJSONString(bean, SerializerFeature.UseISO8601DateFormat);
	}

	public static final <T> T toObject(String string, Class<T> clazz) {
		return JSON.parseObject(string, clazz, Feature.AllowISO8601DateFormat);
	}
	
	public static final <T> T toJavaObject(JSON json, Class<T> clazz){
		return JSON.toJavaObject(json,clazz);
		
	}

}
