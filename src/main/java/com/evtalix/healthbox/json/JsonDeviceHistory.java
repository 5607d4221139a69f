/*
 * Public-field record with no behavior; ismobile starts false here, while the same field in
 * JsonHistory starts true.
 */
package com.evtalix.healthbox.json;

public class JsonDeviceHistory {
	public String equid;
	public String item;
	public float value;
	public int time;
	public int systemtime;
	public String pl;
	public int pno;
	public int type;
	public String formula;
	public int id;
	public int subItem;
	public boolean ismobile = false;
}
