/*
 * Two-int record; unlike in JsonBindDevice, equid here is an int, not a String.
 */
package com.evtalix.healthbox.json;

public class JsonGetBindDevice {
	public int equid;
	public int isbind;
}
