/*
 * Static checks on text fields and on file names taken from paths or URLs.
 */
package com.welvator.hcc.util.common;

import android.widget.EditText;

/**
 * Small helpers of the health-record forms.
 */
public class CustomUtils {

	/** True when the field holds nothing but blanks. */
	public static boolean isEmpty(EditText et) {
		return et.getText() == null || et.getText().toString().trim().length() == 0;
	}

	/** True when the file name or URL ends in a picture extension. */
	public static boolean isImage(String url) {
		if (url == null) {
			return false;
		}
		// The text is lower-cased first so ".JPG" also matches; only the ending is checked, not
		// the content.
		String u = url.toLowerCase();
		return u.endsWith(".jpg") || u.endsWith(".jpeg") || u.endsWith(".png") || u.endsWith(".gif")
				|| u.endsWith(".bmp");
	}

	/** The file name at the end of a URL or path, shown as a document's title. */
	public static String getDocTitle(String url) {
		if (url == null) {
			return "";
		}
		// Without a slash, lastIndexOf is -1 and the whole text is returned; a trailing slash
		// gives an empty name.
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
