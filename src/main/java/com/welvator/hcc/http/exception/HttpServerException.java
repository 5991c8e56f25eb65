package com.welvator.hcc.http.exception;

import com.welvator.hcc.http.data.HttpStatus;

/**
 * The server answered with an error status.
 */
public class HttpServerException extends HttpException {
	private static final long serialVersionUID = 1L;
	private final ServerException type;
	private final HttpStatus status;

	public enum ServerException {
		ClientError, ServerError, Redirect
	}

	public HttpServerException(HttpStatus status) {
		super(status.toString(), null);
		this.status = status;
		int code = status.getCode();
		type = code >= 500 ? ServerException.ServerError
				: code >= 400 ? ServerException.ClientError : ServerException.Redirect;
		setStatusCode(code);
	}

	public ServerException getExceptionType() {
		return type;
	}

	public HttpStatus getHttpStatus() {
		return status;
	}
}
