/*
 * Mutable bean with a login flag, a data string, an int time, eight named UserValue slots, two
 * float readings and a list of UserValue entries. The slots start null and the floats start at 0.
 * The list is created empty per instance and returned directly by getArrayLustUV, so callers can
 * change it without going through the add and remove helpers.
 */
package com.evtalix.healthbox.userbean;

import java.util.ArrayList;

public class User{
	
	private boolean loginstatus = false;
	
	private String data;
	
	private int time;
	
	/**
	 * These eight slots are independent of arrayLustUV; setting one does not add it to the list.
	 */
	private UserValue zaocanqian;
	private UserValue zaocanhou;
	private UserValue wucanqian;
	private UserValue wucanhou;
	private UserValue wancanqian;
	private UserValue wancanhou;
	private UserValue shuijiaoqian;
	private UserValue lingchen;
	
	private float redprotein = 0;
	private float c_reactiveprotein = 0;
	
	 /**
	  * Created once and never replaced, since there is no setter; the helpers and the returned
	  * reference all act on this single list.
	  */
	 private ArrayList<UserValue> arrayLustUV = new ArrayList<UserValue>();

	
	public ArrayList<UserValue> getArrayLustUV() {
		return arrayLustUV;
	}
	public void addArrayLustUVitem(UserValue arrayLustUVitem) {
		// Appends without checking for duplicates or null, so the same UserValue can appear more
		// than once.
		this.arrayLustUV.add(arrayLustUVitem);
	}
	public void removeArrayLustUVitem(UserValue arrayLustUVitem) {
		// Removes only the first entry that is equal by equals, so a duplicated entry needs one
		// call per copy; an absent item leaves the list unchanged.
		this.arrayLustUV.remove(arrayLustUVitem);
	}

	public boolean isLoginstatus() {
		return loginstatus;
	}
	public void setLoginstatus(boolean loginstatus) {
		this.loginstatus = loginstatus;
	}
	public UserValue getZaocanqian() {
		return zaocanqian;
	}
	public void setZaocanqian(UserValue zaocanqian) {
		this.zaocanqian = zaocanqian;
	}
	public UserValue getZaocanhou() {
		return zaocanhou;
	}
	public void setZaocanhou(UserValue zaocanhou) {
		this.zaocanhou = zaocanhou;
	}
	public UserValue getWucanqian() {
		return wucanqian;
	}
	public void setWucanqian(UserValue wucanqian) {
		this.wucanqian = wucanqian;
	}
	public UserValue getWucanhou() {
		return wucanhou;
	}
	public void setWucanhou(UserValue wucanhou) {
		this.wucanhou = wucanhou;
	}
	public UserValue getWancanqian() {
		return wancanqian;
	}
	public void setWancanqian(UserValue wancanqian) {
		this.wancanqian = wancanqian;
	}
	public UserValue getWancanhou() {
		return wancanhou;
	}
	public void setWancanhou(UserValue wancanhou) {
		this.wancanhou = wancanhou;
	}
	public UserValue getShuijiaoqian() {
		return shuijiaoqian;
	}
	public void setShuijiaoqian(UserValue shuijiaoqian) {
		this.shuijiaoqian = shuijiaoqian;
	}
	public UserValue getLingchen() {
		return lingchen;
	}
	public void setLingchen(UserValue lingchen) {
		this.lingchen = lingchen;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public float getRedprotein() {
		return redprotein;
	}
	public void setRedprotein(float redprotein) {
		this.redprotein = redprotein;
	}
	public float getC_reactiveprotein() {
		return c_reactiveprotein;
	}
	public void setC_reactiveprotein(float c_reactiveprotein) {
		this.c_reactiveprotein = c_reactiveprotein;
	}

}
