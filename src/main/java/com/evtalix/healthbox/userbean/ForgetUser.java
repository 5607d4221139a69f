/*
 * Three String fields, each starting empty rather than null.
 */
package com.evtalix.healthbox.userbean;

public class ForgetUser {
	public String username = "";
	public String checkcode = "";
	public String password = "";
}
