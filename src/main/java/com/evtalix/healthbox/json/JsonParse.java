/*
 * Reply shape with an int code, a message, and data kept as a generic fastjson JSONObject rather
 * than a typed object.
 */
package com.evtalix.healthbox.json;

import com.alibaba.fastjson.JSONObject;

public class JsonParse {
	public int code;
	public String message;
	public JSONObject data;
}
