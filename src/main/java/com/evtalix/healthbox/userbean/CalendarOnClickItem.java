/*
 * Record of four public ints with no behavior.
 */
package com.evtalix.healthbox.userbean;

public class CalendarOnClickItem {
	public int pailuanri;
	public int pailuanqi;
	public int i;
	public int timetemp;
}
