/*
 * Public-field record with no behavior; only day starts nonzero, at 3, and every other field takes
 * Java's zero or null default.
 */
package com.evtalix.healthbox.json;

public class JsonArrayItem {
	public String equid;
	public String item;
	public String datatime;
	public String tag;
	public String qijian;
	public int time;
	public float value;
	public int id;
	public float samplemaxvalue;
	public float sampleminvalue;
	public int uid;
	public int day = 3;
	public String subItem;
}
