/*
 * Wraps an HTML fragment in a full page for a WebView.
 */
package com.welvator.hcc.util.common;

/** Wraps an organisation's text from the server into a page a WebView shows fitted to the screen. */
public class HtmlUtil {
	public static String autoMatchHtml(String content) {
		// Null gives an empty body; images shrink to the page width and keep their proportions.
		return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
				+ "<style>img{max-width:100%;height:auto;}</style></head><body>"
				+ (content == null ? "" : content) + "</body></html>";
	}
}
