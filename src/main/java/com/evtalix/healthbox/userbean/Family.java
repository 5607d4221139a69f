/*
 * Groups one JsonUser with a list of JsonPatient records. Both start null until their setters run,
 * and getPatients returns the stored list itself, not a copy.
 */
package com.evtalix.healthbox.userbean;

import com.evtalix.healthbox.json.JsonPatient;
import com.evtalix.healthbox.json.JsonUser;

import java.util.List;

public class Family {
	private JsonUser me;
	private List<JsonPatient> patients;
	public List<JsonPatient> getPatients() {
		return patients;
	}
	public void setPatients(List<JsonPatient> patients) {
		this.patients = patients;
	}
	public JsonUser getMe() {
		return me;
	}
	public void setMe(JsonUser me) {
		this.me = me;
	}
	
}
