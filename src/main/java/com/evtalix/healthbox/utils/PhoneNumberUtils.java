/*
 * Checks mobile number strings: getOperators sorts a number into one of four codes by matching
 * three prefix patterns, isPhoneNumber does a length-and-digits test, and isPhoneNum checks a
 * broader prefix pattern.
 */
package com.evtalix.healthbox.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberUtils {

	private static final String IS_PHONENUMBER = "^(1(([35][0-9])|(4[57])|(7[0-9])|[8][0-9]))\\d{8}$";
	private static final String CMCC_NUMBERS= "^(134|135|136|137|138|139|150|151|152|157|158|159|182|183|184|187|188|178|147)[0-9]{8}$";
	private static final String CUCC_NUMBERS = "^(130|131|132|145|155|156|176|185|186)[0-9]{8}$";
	
	private static final String CTCC_NUMBERS = "^(133|153|189|177|180|181)[0-9]{8}$";
	
	
	/** 未知运营商 */
	public static final int OPERATORS_UNKNOWN = 0x00;
	/** 移动 运营商 */
	public static final int OPERATORS_CMCC = 0x01;
	/** 联通 运营商 */
	public static final int OPERATORS_CUCC = 0x02;
	/** 电信 运营商 */
	public static final int OPERATORS_CTCC = 0x03;

	/**
	 * The three prefix lists share no prefix, so at most one pattern matches; each call compiles
	 * the patterns afresh, and a string matching none, or of the wrong length, gives
	 * OPERATORS_UNKNOWN.
	 */
	public static int getOperators(String number) {
		Pattern pattern =   Pattern.compile(CMCC_NUMBERS);
		Matcher matcher = pattern.matcher(number);
		if(matcher.matches()){
			return OPERATORS_CMCC;
		}
		pattern = Pattern.compile(CUCC_NUMBERS);
		matcher = pattern.matcher(number);
		if(matcher.matches()){
			return OPERATORS_CUCC;
		}
		pattern = Pattern.compile(CTCC_NUMBERS);
		matcher = pattern.matcher(number);
		if(matcher.matches()){
			return OPERATORS_CTCC;
		}
		return OPERATORS_UNKNOWN;
		
	}

	/**
	 * Accepts any eleven-digit string whatever its prefix; an empty string passes isDigitsOnly but
	 * fails the length check.
	 */
	public static boolean isPhoneNumber(String number) {
		return TextUtils.isDigitsOnly(number)&&number.length()==11;
		
	}

	/**
	 * An instance method, so a caller needs an object; the pattern takes a leading 1, a two-digit
	 * prefix from the listed ranges such as 45 or 7x, and eight more digits, eleven in all.
	 */
	public boolean isPhoneNum(String phoneNum) {

		Pattern p = Pattern.compile(IS_PHONENUMBER);
		Matcher m = p.matcher(phoneNum);
		return m.matches();
	}
}
