/*
 * Bean with a title, body text, checked flag and type, each behind a getter and setter; strings
 * start empty and the flag starts false.
 */
package com.evtalix.healthbox.userbean;

public class HealthFollowItem {

	/**
	 * 标题
	 */
	private String titleString = "";
	/**
	 * 内容
	 */
	private String textString = "";
	
	/**
	 * 是否选中
	 */
	private boolean isCheck = false;
	
	/**
	 * Starts at -1, while the other fields start empty or false.
	 */
	private int type = -1;
	
	
	public String getTitleString() {
		return titleString;
	}
	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTextString() {
		return textString;
	}
	public void setTextString(String textString) {
		this.textString = textString;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	
		

}
