/*
 * Username and password strings, both starting empty rather than null.
 */
package com.evtalix.healthbox.userbean;

public class LoginUser {
	public String username = "";
	public String password = "";
}
