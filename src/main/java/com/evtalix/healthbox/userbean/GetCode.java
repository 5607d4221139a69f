/*
 * Record whose constructor sets type to -1 instead of Java's default 0.
 */
package com.evtalix.healthbox.userbean;

public class GetCode {
	public String username;
	public int type;
	
	public GetCode(){
		type = -1;
	}
}
