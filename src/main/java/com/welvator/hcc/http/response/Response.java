package com.welvator.hcc.http.response;

import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.request.Request;

/**
 * What CustomHttpClient.execute gives back: the body, status and headers, or the exception that
 * stopped the request.
 */
public class Response {
	private final Request request;
	private String body;
	private HttpStatus httpStatus;
	private NameValuePair[] headers = new NameValuePair[0];
	private HttpException exception;

	public Response(Request request) {
		this.request = request;
	}

	/** The body as text, or null when none was read. */
	public String getString() {
		return body;
	}

	public HttpStatus getHttpStatus() {
		return httpStatus;
	}

	public NameValuePair[] getHeaders() {
		return headers;
	}

	public HttpException getException() {
		return exception;
	}

	public Request getRequest() {
		return request;
	}

	public void setString(String body) {
		this.body = body;
	}

	public void setHttpStatus(HttpStatus httpStatus) {
		this.httpStatus = httpStatus;
	}

	public void setHeaders(NameValuePair[] headers) {
		this.headers = headers;
	}

	public void setException(HttpException exception) {
		this.exception = exception;
	}
}
