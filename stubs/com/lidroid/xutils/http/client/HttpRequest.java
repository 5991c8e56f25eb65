// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members this app calls.
package com.lidroid.xutils.http.client;

/** Holder of the request method enum. */
public final class HttpRequest {
	private HttpRequest() {
	}

	public enum HttpMethod {
		/**
		 * Only GET and POST; xUtils also lists PUT, DELETE, HEAD and others.
		 */
		GET, POST
	}
}
