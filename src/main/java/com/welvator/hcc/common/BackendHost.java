/*
 * A single static method rewrites URLs from two system properties, and it reads them again on
 * every call. A property changed at run time therefore applies to the next URL passed through.
 */
package com.welvator.hcc.common;

/**
 * The one setting that points the app's backend requests at another server: the system property
 * "hcc.backend" (for example http://127.0.0.1:8080). Unset, every URL stays as the code gives it;
 * set, the scheme, host and port are replaced (ws and wss go to ws on that host) and the path and
 * query are kept. The chat websocket can run on its own port: the property "hcc.backend.ws" (for
 * example ws://127.0.0.1:8081), when set, is the base for ws and wss URLs instead.
 */
public final class BackendHost {
	public static final String PROPERTY = "hcc.backend";
	public static final String WS_PROPERTY = "hcc.backend.ws";

	private BackendHost() {
	}

	public static String url(String url) {
		String base = System.getProperty(PROPERTY);
		// A null URL, an unset property or an empty one leaves the URL untouched.
		if (url == null || base == null || base.length() == 0) {
			return url;
		}
		int scheme = url.indexOf("://");
		// A URL with no "://", such as a relative path, is returned as given.
		if (scheme < 0) {
			return url;
		}
		int path = url.indexOf('/', scheme + 3);
		String rest = path < 0 ? "" : url.substring(path);
		String ws = System.getProperty(WS_PROPERTY);
		// startsWith("ws") matches both ws and wss, so wss URLs also take the websocket base.
		if (url.startsWith("ws") && ws != null && ws.length() > 0) {
			base = ws;
		}
		// Dropping one trailing slash stops the slash at the start of rest from being doubled.
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		// Swaps the base's scheme for ws and keeps its "://host:port". An http base becomes ws on
		// the same host and port, and a wss URL also ends up as ws.
		if (url.startsWith("ws")) {
			base = "ws" + base.substring(base.indexOf("://"));
		}
		return base + rest;
	}
}
