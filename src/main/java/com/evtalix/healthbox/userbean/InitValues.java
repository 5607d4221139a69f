/*
 * Public-field record whose constructor sets currentType and cricel to -1; every other field keeps
 * Java's zero or false default.
 */
package com.evtalix.healthbox.userbean;

public class InitValues {
	public int MM;
	public int uid;
	public int yyyy;
	public boolean iscri;
	public int starttime;
	public int currentType;
	public int endtime;
	public int cricel;
	public float hcgvalue;
	public float yuntongvalue;
	public InitValues(){
		currentType = -1;
		cricel = -1;
	}
}
