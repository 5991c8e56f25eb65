/*
 * Null-tolerant string helpers: an emptiness test and a half-width to full-width conversion.
 */
package com.welvator.hcc.util.common;

public class StringUtils {

	/** True for null or "". */
	public static boolean isEmpty(String s) {
		// A string of spaces is not empty.
		return s == null || s.length() == 0;
	}

	/** Half-width characters to full-width (so Chinese text wraps evenly); null stays null. */
	public static String ToSBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > 32 && c[i] < 127) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}
}
