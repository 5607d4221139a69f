/*
 * Builds lowercase hex MD5 strings. The request signature is the MD5 of its three parts joined in
 * order.
 */
package com.evtalix.healthbox.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

	/**
	 * 字符串的MD5（小写十六进制），登录、注册、重置密码时作为密码发送
	 */
	public static String stringMD5(String input) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// The input is encoded as UTF-8 explicitly, so the digest does not depend on the
			// platform charset. The 16 digest bytes always give 32 hex characters.
			byte[] resultByteArray = messageDigest.digest(input.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : resultByteArray) {
				// Masking makes the byte unsigned and %02x pads it. So -1 becomes "ff" and 10
				// becomes "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Callers get null instead of an exception if the runtime has no MD5.
			return null;
		}
	}

	/**
	 * 请求签名：三段按顺序拼接后的MD5（JsonStringCreate 用 "a"、时间戳、"b"）
	 */
	public static String getSign(String first, String timestamp, String last) {
		return stringMD5(first + timestamp + last);
	}
}
