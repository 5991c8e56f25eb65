package com.welvator.hcc.http.exception;

/**
 * The request could not be made on this side: no URL, or a URL or parameter that can't be sent.
 */
public class HttpClientException extends HttpException {
	private static final long serialVersionUID = 1L;
	private final ClientException type;

	public enum ClientException {
		UrlIsNull, IllegalUrl, SomeOtherException
	}

	public HttpClientException(ClientException type, Throwable cause) {
		super(type.name(), cause);
		this.type = type;
	}

	public ClientException getExceptionType() {
		return type;
	}
}
