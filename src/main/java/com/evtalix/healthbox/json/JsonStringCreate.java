/*
 * Envelope that stamps itself at construction with epoch seconds and a sign computed from them;
 * callers set data afterwards.
 */
package com.evtalix.healthbox.json;

import com.evtalix.healthbox.utils.EncryptUtils;

public class JsonStringCreate {
	public int timestamp;
	public String sign;
	public Object data;
	
	public JsonStringCreate(){
		timestamp =(int) (System.currentTimeMillis()/1000);
		sign = EncryptUtils.getSign("a", timestamp+"", "b");
	}
}
