/*
 * Public-field record holding item, type, pl and formula, a subset of JsonDeviceHistory's fields.
 */
package com.evtalix.healthbox.json;

public class JsonDeviceHistoryFormula {
	public String item;
	public int type;
	public String pl;
	public String formula;
}
