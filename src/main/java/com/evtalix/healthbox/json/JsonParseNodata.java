/*
 * Carries the same code and message fields as JsonParse, with no data field.
 */
package com.evtalix.healthbox.json;

public class JsonParseNodata {
	public int code;
	public String message;
}
