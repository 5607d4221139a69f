/*
 * Public-field record of an int uid with email and content strings.
 */
package com.evtalix.healthbox.json;

public class JsonFeedBack {
	public int uid;
	public String email;
	public String content;
}
