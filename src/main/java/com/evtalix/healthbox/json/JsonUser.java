/*
 * Public-field record whose constructor sets sex and currentType to -1; every other field keeps
 * Java's zero or null default.
 */
package com.evtalix.healthbox.json;

public class JsonUser {
	public int currentType;
	public int id;
	public String username;
	public String password;
	public String type;
	public String name;
	public String phone;
	public int equid;
	public int uid;
	public int sex;
	public String address;
	public String appheadurl;
	public int pno;
	public int birthday;
	public int ismaster;
	
	public JsonUser(){
		sex = -1;
		currentType = -1;
	}
}
