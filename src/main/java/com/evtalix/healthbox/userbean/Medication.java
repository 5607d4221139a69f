/*
 * Public-field record whose constructor sets id and equid to -1; the rest, including linecolor,
 * keep Java's zero or null defaults.
 */
package com.evtalix.healthbox.userbean;

public class Medication {
	public int id;
	public String unit;
	public String name;
	public int starttime;
	public int pno;
	public int endtime;
	public int uid;
	public float value;
	public int linecolor;
	public int equid;
	public float civalue;
	public String ciunit;
	
	public Medication(){
		id = -1;
		equid = -1;
	}
}
