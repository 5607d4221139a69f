/*
 * Record of version details as strings, plus an int versioncode and an int size.
 */
package com.evtalix.healthbox.json;

public class JsonUpdateInfo {
	public String version;
	public String description;
	public String url;
	public int versioncode;
	public int size;
}
