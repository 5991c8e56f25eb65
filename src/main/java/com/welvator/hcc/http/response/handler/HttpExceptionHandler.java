package com.welvator.hcc.http.response.handler;

import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.exception.HttpClientException;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.exception.HttpNetException;
import com.welvator.hcc.http.exception.HttpServerException;

/**
 * Hands an exception to the callback of its kind; a plain HttpException goes to onInfoException
 * with its status code.
 */
public abstract class HttpExceptionHandler {

	public HttpExceptionHandler handleException(HttpException e) {
		if (e instanceof HttpClientException) {
			HttpClientException ce = (HttpClientException) e;
			onClientException(ce, ce.getExceptionType());
		} else if (e instanceof HttpNetException) {
			HttpNetException ne = (HttpNetException) e;
			onNetException(ne, ne.getExceptionType());
		} else if (e instanceof HttpServerException) {
			HttpServerException se = (HttpServerException) e;
			onServerException(se, se.getExceptionType(), se.getHttpStatus());
		} else if (e != null) {
			onInfoException(e.getStatusCode());
		}
		return this;
	}

	protected abstract void onClientException(HttpClientException e, HttpClientException.ClientException type);

	protected abstract void onNetException(HttpNetException e, HttpNetException.NetException type);

	protected abstract void onServerException(HttpServerException e, HttpServerException.ServerException type,
			HttpStatus status);

	protected abstract void onInfoException(int statusCode);
}
