package com.welvator.hcc.http.response.handler;

import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.response.Response;

/**
 * Response handler, handling request success/failure callback
 */
public abstract class HttpResponseHandler {
	
	private static final String TAG = HttpResponseHandler.class.getSimpleName();

	/**
	 * Response back to handle: calls onFailure if the response carries an exception, otherwise onSuccess
	 * 
	 * @param response
	 * @param status
	 * @return this handler
	 */
	public HttpResponseHandler handleResponse(Response response, int status) {
		// A null response calls neither callback.
		if(response != null){
			HttpException exception = response.getException();

			// Only an exception on the response counts as failure. A nonzero status on its own
			// still goes to onSuccess, unlike HttpModelHandler.
			if(exception != null){
				// The passed status overwrites the exception's own status code before onFailure
				// sees it.
				exception.setStatusCode(status);
				onFailure(response, exception, status);

			}else {
				onSuccess(response, response.getHttpStatus(), response.getHeaders());
			}
		}
		return this;
	}
	
	protected abstract void onSuccess(Response response, HttpStatus httpStatus, NameValuePair[] headers);

	protected abstract void onFailure(Response response, HttpException excetion, int status);

}
