/*
 * Serializable bean holding one history row as three parallel field sets: an unsuffixed set, a
 * p-suffixed set, and a set suffixed e or e2. Each set has its own name, value, qijian, tag and
 * day count. Value fields start at -1, qijian and tag fields start empty, and day counts and
 * currentTime start at 0. day, time, month and the typename fields start null.
 */
package com.evtalix.healthbox.userbean;

import java.io.Serializable;

/**
 * Every field is a String, float or int, so default Java serialization covers the whole object.
 */
public class HistoryItemBean implements Serializable{
	private String day;
	private String time;
	private String typename;
	private String typenamee2;
	private String typenamep;
	/**
	 * All three value fields start at -1 instead of 0, and their getters return -1 until a setter
	 * runs.
	 */
	private float value = -1;
	private float valuep = -1;
	private float valuee2 = -1;
	private String qijianp = "";
	private String qijian = "";
	private String qijiane = "";
	private String tag = "";
	private String tage = "";
	private String tagp = "";
	/**
	 * currentTime is an int while day, time and month are Strings; nothing here keeps them in
	 * step.
	 */
	private int currentTime;
	private String month;
	/**
	 * days, daysp and dayse start at 0, unlike the value fields.
	 */
	private int days;
	private int daysp;
	private int dayse;
	public int getDayse() {
		return dayse;
	}
	public void setDayse(int dayse) {
		this.dayse = dayse;
	}
	public String getTage() {
		return tage;
	}
	public void setTage(String tage) {
		this.tage = tage;
	}
	public String getQijiane() {
		return qijiane;
	}
	public void setQijiane(String qijiane) {
		this.qijiane = qijiane;
	}
	public int getDaysp() {
		return daysp;
	}
	public void setDaysp(int daysp) {
		this.daysp = daysp;
	}
	public String getTagp() {
		return tagp;
	}
	public void setTagp(String tagp) {
		this.tagp = tagp;
	}
	public String getQijianp() {
		return qijianp;
	}	 
	public void setQijianp(String qijianp) {
		this.qijianp = qijianp;
	}

	public int getDays() {
		return days;
	}
	public void setDays(int days) {
		this.days = days;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getQijian() {
		return qijian;
	}
	public void setQijian(String qijian) {
		this.qijian = qijian;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public int getCurrentTime() {
		return currentTime;
	}
	public void setCurrentTime(int currentTime) {
		this.currentTime = currentTime;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public float getValue() {
		return value;
	}
	public void setValue(float value) {
		this.value = value;
	}
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public String getTypenamep() {
		return typenamep;
	}
	public void setTypenamep(String typenamep) {
		this.typenamep = typenamep;
	}

	public String getTypenamee2() {
		return typenamee2;
	}
	public void setTypenamee2(String typenamee2) {
		this.typenamee2 = typenamee2;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public float getValuep() {
		return valuep;
	}
	public void setValuep(float valuep) {
		this.valuep = valuep;
	}
	public float getValuee2() {
		return valuee2;
	}
	public void setValuee2(float valuee2) {
		this.valuee2 = valuee2;
	}
	
	
}
