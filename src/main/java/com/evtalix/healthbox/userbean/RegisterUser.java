/*
 * Three String fields, each starting empty rather than null.
 */
package com.evtalix.healthbox.userbean;

public class RegisterUser {
		public String username = "";
		public String password = "";
		public String checkcode = "";
	
}
