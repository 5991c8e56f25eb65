// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members this app calls.
package com.lidroid.xutils.exception;

/** A failed request: an HTTP status of 300 or above, or an I/O error. */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The status goes only into the message here; xUtils also keeps it as an exception code.
	 */
	public HttpException(String message) {
		super(message);
	}

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
