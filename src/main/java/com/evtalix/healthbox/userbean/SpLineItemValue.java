/*
 * Data for one ruler cell, passed whole to SpLineHorizontalXItem.setValues by RulerAdapter. It
 * holds three value series, each with its own value, time string and min/max sample bounds, plus
 * tag, qijian, time, day and a medication list.
 */
package com.evtalix.healthbox.userbean;

import java.util.ArrayList;

public class SpLineItemValue {
	public float itemyvalue = 0;
	public String itemdatatime = "";
	public float itemysamplevaluemin = 5;
	public float itemysamplevaluemax = 15;
	public float itemproyvalue = 0;
	public String itemprodatatime = "";
	public float itemproysamplevaluemin = 10;
	public float itemproysamplevaluemax = 30;
	/**
	 * The after series starts at -1, while the other two series' values start at 0.
	 */
	public float itemafteryvalue = -1;
	public String itemafterydatatime = "";
	public float itemaftersamplevaluemin = 20;
	public float itemaftersamplevaluemax = 45;
	
	public String tag = "";
	public String qijian = "";
	
	public int time;
	
	public int day;
	
	/**
	 * Created empty for each instance, so two items never share a medication list.
	 */
	public ArrayList<Medication> mMedications = new ArrayList<Medication>();
	
	@Override
	public String toString() {
		return "itemyvalue: "+itemyvalue+" itemafteryvalue: "+itemafteryvalue
				+" itemdatatime:"+itemdatatime+" itemprodatatime:"+itemprodatatime;
	}
}
