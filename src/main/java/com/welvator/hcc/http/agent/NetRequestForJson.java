/*
 * Runs a request synchronously and turns a fastjson-parsed reply into a list of T. A reply whose
 * status is 0 and which carries a data field is parsed straight into the list. Any other reply
 * goes to an HttpResponseHandler, whose failure callback passes the exception to the loader, and
 * null is returned.
 */
package com.welvator.hcc.http.agent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.loader.base.ThrowableLoader;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.util.debug.LogUtil;

import java.util.List;

/**
 * 重点：此类选用fastjson解析json。请求返回结果为json格式，然后解析为List对象
 */
public class NetRequestForJson<T> {

	protected static final String TAG = "NetRequestForJson";
	protected Request req; 
	protected Class<T> mClass;
	protected CustomHttpClient client;
	protected ThrowableLoader<T> loader;
	
	public NetRequestForJson(Request req,Class<T> mClass,CustomHttpClient client,ThrowableLoader loader){
		this.req = req;
		this.mClass = mClass;
		this.client = client;
		this.loader = loader;
	}
	
	public List<T> getRequestResult(){
		// Stays null when there is no client, when the body is not parseable JSON, or when the
		// reply is not a success.
		List<T> datas = null;
		if(client == null)
			return datas;
		final Response res = client.execute(req);
		String json = res.getString();
		// Left at -1 when the body is null, so the handler still receives a status.
		int status = -1;
		LogUtil.i(TAG, "json===" + json);
		if(json != null){
			JSONObject jsonObj = null;
			try {
				jsonObj = JSON.parseObject(json);
			} catch (Exception e) {
				e.printStackTrace();
				return datas;
			}
			// getIntValue yields 0 for a missing key, so a reply with data but no status counts as
			// success.
			status = jsonObj.getIntValue("status");
			String data = jsonObj.getString("data");
			if(status == 0 && data != null){
				datas = JSON.parseArray(data, mClass);
				return datas;
			}
		}
		HttpResponseHandler handler = new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				
			}
			
			@Override
			protected void onFailure(Response res, HttpException e, int status) {
				if(loader != null)
					loader.setException(e);
			}
		};
		handler.handleResponse(res,status);
		return datas;
	}
}
