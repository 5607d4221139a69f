/*
 * Two-int record that JsonUtil.createDeviceSystemTime serializes on its own, without the signed
 * envelope.
 */
package com.evtalix.healthbox.json;

public class JsonDeviceHistorySystemTime {
	public int systemtime;
	public int type;
}
