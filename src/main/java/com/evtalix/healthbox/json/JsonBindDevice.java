/*
 * Public-field record holding an int uid, an equid string and an int isbind.
 */
package com.evtalix.healthbox.json;

public class JsonBindDevice {
	public int uid;
	public String equid;
	public int isbind;
}
