package com.welvator.hcc.http.response.handler;

import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.response.Response;

/**
 * The model handler of the response, the specified type obtained from the returned result is return to the success and failure callback
 */
public abstract class HttpModelHandler<Model> {
	
	
	/**
	 * Success needs both no exception and status 0. A nonzero status with no exception gets a new
	 * HttpException carrying that status. A null response calls neither callback.
	 */
	public HttpModelHandler<Model> handleModelData(Model model, Response response, int status) {
		if(response != null){

			HttpException exception = response.getException();

			if(exception == null && status == 0 ) {
				onSuccess(model,response);
			}else {
				if(exception == null){
					exception = new HttpException();
					exception.setStatusCode(status);
				}
				onFailure(exception, response, status);
			}
		}
		return this;
		
	}
	

	protected abstract void onFailure(HttpException error, Response response,
			int status);

	protected abstract void onSuccess(Model model,Response response);

}
