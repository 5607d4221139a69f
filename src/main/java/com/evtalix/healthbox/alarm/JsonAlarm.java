package com.evtalix.healthbox.alarm;

/**
 * 查看闹钟定时请求json封装类
 */
@SuppressWarnings("serial")
public class JsonAlarm {
	/** 提醒级别 */
	public int uid;// 1,2,3,4
	/** 当前时间戳（秒） */
	public int timetemp;
	
}
