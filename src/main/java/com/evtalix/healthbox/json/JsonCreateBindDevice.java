/*
 * Envelope pairing a sign string and an int timestamp with a JsonBindDevice payload; unlike
 * JsonStringCreate, nothing here fills them.
 */
package com.evtalix.healthbox.json;

public class JsonCreateBindDevice {
	public String sign;
	public JsonBindDevice data;
	public int timestamp;
}
