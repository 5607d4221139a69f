/*
 * Holds connection status codes and the server endpoint URLs for the network layer. Each endpoint
 * is the base host joined directly to a path and is computed once when the class is loaded, so all
 * URLs share whatever base was chosen at that moment.
 */
package com.evtalix.healthbox.utils.network;

public class HttpUtils {

	/**
	 * The unit is not fixed here; callers read it as a plain count.
	 */
	public static final int ConnTimeout = 30;

	/**
	 * 连接服务器字段
	 */
	public static final int connect_begin = 0;// 开始连接
	/**
	 * The status codes are distinct ints with gaps in their numbering (10, 14, 15, 21), so compare
	 * against these names rather than relying on numeric ranges.
	 */
	public static final int connect_fail = 1;// 连接服务器失败
	public static final int connect_success = 2;// 连接服务器成功
	public static final int ENABLENETWORK = 3;// 无网络 去设置网络

	public static final int GETCODEBEGIN = 14;// 开始获取验证码接口
	public static final int GETCODESUCCESS = 15;// 获取验证码成功

	public static final int VERIFICATIONDATABEGIN = 10;// 开始上传用户数据接口
	public static final int VERIFICATIONDATASUCCESS = 21;// 上传用户数据成功

	// 服务器域名
	public static final String HostUrl = System.getProperty("healthbox.host",
			"http://203.0.113.10:8666/healthboxserver/");
	// 更新
	public static final String HostUrlCheckVersion = HostUrl + "user/checkversion";

	/**
	 * Paths are appended to HostUrl with no separator, so a value given through the
	 * "healthbox.host" property must end with a slash. Because these are static finals built at
	 * class load, setting that property afterwards changes nothing.
	 */
	public static final String HostUrlLogin = HostUrl + "user/login";

	public static final String HostUrlAnalysis = HostUrl + "user/isHealth";

	public static final String HostUrlPatientAdd = HostUrl + "patient/add";

	public static final String HostUrlPatientUpdata = HostUrl + "patient/update";

	// 注册
	public static final String HostUrlRegister = HostUrl + "user/register";

	public static final String HostUrlresetpassword = HostUrl + "user/resetpassword";

	public static final String HostUrlBinddevice = HostUrl + "user/binddevice";

	/**
	 * The split across two lines concatenates the same way, giving HostUrl + "user/verification".
	 */
	public static final String HostUrlverificationdata = HostUrl
			+ "user/verification";

	public static final String HostUrlgetservertime = HostUrl
			+ "user/getsystemcurrenttime";

	public static final String HostUrlgetformula = HostUrl
			+ "testdata/getformula";

	public static final String HostUrlgetAlarm = HostUrl + "testdata/getalarm";

	public static final String HostUrlfeedback = HostUrl + "user/feedback";

	// droolsTest
	public static final String HostUrldroolstest = HostUrl
			+ "testdata/droolstest";

	// 发送验证码
	public static final String HostUrlGetsmscode = HostUrl
			+ "user/sendsmscode";

	// 同步历史数据
	public static final String HostUrlGetHistory = HostUrl
			+ "testdata/gettestdata";

	
	// 上传历史数据
	public static final String HostUrlupdataHistory = HostUrl
			+ "testdata/upload";

	// 更新 或这添加求算公式和基础数据
	public static final String HostUrlupdateOraddInitData = HostUrl + "testdata/updatainitdata";

	// 用药记录
	public static final String HostUrlusedmedication = HostUrl
			+ "user/usedmedication";

	// 增加服药记录
	public static final String HostUrlinsertmedication = HostUrl
			+ "testdata/insertmedication";
}
