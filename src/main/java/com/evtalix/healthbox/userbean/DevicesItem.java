/*
 * Bean with three private String fields behind getters and setters, each starting as an empty
 * string rather than null.
 */
package com.evtalix.healthbox.userbean;

public class DevicesItem {
	private String photoUrl = "";
	private String devicename = "";
	private String bianhao = "";
	
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public String getDevicename() {
		return devicename;
	}
	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}
	public String getBianhao() {
		return bianhao;
	}
	public void setBianhao(String bianhao) {
		this.bianhao = bianhao;
	}
	
}
