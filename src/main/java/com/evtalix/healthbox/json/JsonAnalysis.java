/*
 * Mutable record of public fields with no behavior, filled in and read by other code.
 */
package com.evtalix.healthbox.json;

public class JsonAnalysis {
	public float value;
	public int time;
	public int pno;
	public int equid;
	public int uid;
	public int agegroup;
	public int lastyuejingtime;
	public String result;
	public String item;
	
	/**
	 * Starts at -1, unlike the other fields, which take Java's zero or null defaults.
	 */
	public int currenttype = -1;
}
