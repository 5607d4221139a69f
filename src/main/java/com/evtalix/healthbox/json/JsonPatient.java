/*
 * Public-field record whose constructor sets sex to -1 instead of Java's default 0; the other
 * fields keep their defaults.
 */
package com.evtalix.healthbox.json;

public class JsonPatient {
	public int id;
	public int uid;
	public int equid;
	public String name;
	public int sex;
	public int ismaster;
	public int birthday;
	public String address;
	public String appheadurl;
	public int pno;
	public String username;
	
	public JsonPatient(){
		sex = -1;
	}
}
