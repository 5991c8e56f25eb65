package com.welvator.hcc.http.exception;

/**
 * A failed request. Its subclasses tell where it failed: the client, the network or the server;
 * a plain HttpException carries the status code that the caller gives it.
 */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;
	private int statusCode;

	public HttpException() {
	}

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
