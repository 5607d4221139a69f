/*
 * Envelope pairing a sign string and an int timestamp with a JsonGetBindDevice payload; nothing
 * here fills them.
 */
package com.evtalix.healthbox.json;

public class JsonCreateGetBindDevice {
	public String sign;
	public JsonGetBindDevice data;
	public int timestamp;
}
