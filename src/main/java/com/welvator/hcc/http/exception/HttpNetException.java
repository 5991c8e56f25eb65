package com.welvator.hcc.http.exception;

/**
 * The network failed: none is connected, the server can't be reached, or the network type is
 * disabled.
 */
public class HttpNetException extends HttpException {
	private static final long serialVersionUID = 1L;
	private final NetException type;

	public enum NetException {
		NetworkError, UnReachable, NetworkDisabled
	}

	public HttpNetException(NetException type, Throwable cause) {
		super(type.name(), cause);
		this.type = type;
	}

	public NetException getExceptionType() {
		return type;
	}
}
