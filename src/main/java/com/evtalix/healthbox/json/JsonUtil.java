/*
 * Thin wrappers over fastjson. One method wraps an object in a freshly signed JsonStringCreate
 * envelope and serializes it, one serializes a system-time record bare, and two parse strings back
 * into an object or an array.
 */
package com.evtalix.healthbox.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.evtalix.healthbox.utils.DebugLog;

public class JsonUtil {
	public final static String TAG = "JsonUtil";
	

	public static String createJsonString(Object mData){
		// A new envelope is made on each call, so every string gets the current timestamp and the
		// sign that matches it.
		JsonStringCreate mStringCreate = new JsonStringCreate();
		mStringCreate.data = mData;
		String data = JSON.toJSONString(mStringCreate);
		DebugLog.e(TAG, "createHistoryJsonString = "+data);
		return data;
	}
	
	public static String createDeviceSystemTime(JsonDeviceHistorySystemTime mData){
		String data = JSON.toJSONString(mData);
		DebugLog.e(TAG, "createDeviceSystemTime = "+data);
		return data;
	}
	
	public static Object getJSONParse(String jsonString,Class<?> modelClass) throws Exception{
		// Returns Object, so callers must cast the result to modelClass; parse errors reach the
		// caller as exceptions.
		return JSON.parseObject(jsonString, modelClass);
	}
	
	/**
	 * Parses a JSON array string.
	 */
	public static JSONArray getJSONArrayParse(String jsonString) throws Exception{
		return JSON.parseArray(jsonString);
	}

}
