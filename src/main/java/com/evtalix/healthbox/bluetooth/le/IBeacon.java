package com.evtalix.healthbox.bluetooth.le;

/**
 * ibeacon
 */
public class IBeacon {
	/** 设备名称*/
	public String name;
	/** 设备蓝牙地址*/
	public String bluetoothAddress;
	/** 代表Beacon的广播信号强度*/
	public int rssi;
	/* 是否为ibeacon设备*/
	public boolean isIbeacon;
	/*广播数据，前三个条目*/
	public String proximityUuid;
	/* 广播数据，前三个条目*/
	public int major;
	/*广播数据，前三个条目*/
	public int minor;
	/*发射功率*/
	public int txPower;
	/* 是否已连接上*/
	public boolean isConnect=false;

}
