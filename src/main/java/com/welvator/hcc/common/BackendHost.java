package com.welvator.hcc.common;

/**
 * The one setting that points the app's backend requests at another server: the system property
 * "hcc.backend" (for example http://127.0.0.1:8080). Unset, every URL stays as the code gives it;
 * set, the scheme, host and port are replaced (ws and wss go to ws on that host) and the path and
 * query are kept.
 */
public final class BackendHost {
	public static final String PROPERTY = "hcc.backend";

	private BackendHost() {
	}

	public static String url(String url) {
		String base = System.getProperty(PROPERTY);
		if (url == null || base == null || base.length() == 0) {
			return url;
		}
		int scheme = url.indexOf("://");
		if (scheme < 0) {
			return url;
		}
		int path = url.indexOf('/', scheme + 3);
		String rest = path < 0 ? "" : url.substring(path);
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		if (url.startsWith("ws")) {
			base = "ws" + base.substring(base.indexOf("://"));
		}
		return base + rest;
	}
}
