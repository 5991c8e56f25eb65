/*
 * Checks input strings against fixed patterns for phone numbers, SMS codes and decimals.
 */
package com.welvator.hcc.util.common;

public class RegexUtils {

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean checkPhoneRules(String phone) {
		// String.matches needs the whole string to fit, so a leading + or surrounding spaces fail.
		return phone != null && phone.matches("1\\d{10}");
	}

	/** An SMS code: 4 to 6 digits. */
	public static boolean checkSms(String code) {
		return code != null && code.matches("\\d{4,6}");
	}

	/** A plain decimal number such as 5, -1.25 or 0.8. */
	public static boolean checkNumberRules(String s) {
		// ".5", "5." and "+5" are rejected; "-0.8" passes.
		return s != null && s.matches("-?\\d+(\\.\\d+)?");
	}
}
