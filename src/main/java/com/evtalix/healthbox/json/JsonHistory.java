/*
 * Public-field record with no behavior; ismobile starts true here, the opposite of
 * JsonDeviceHistory, and every other field takes Java's default.
 */
package com.evtalix.healthbox.json;

public class JsonHistory {
	public String equid;
	public String item;
	public String qijian;
	public String tag;
	public int time;
	public int starttime;
	public int endtime;
	public float value;
	public int id;
	public int pno;
	public int uid;
	public int fromindex;
	public int day;
	
	public int subItem;
	public boolean ismobile = true;
}
