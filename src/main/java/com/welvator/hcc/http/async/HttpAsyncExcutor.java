/*
 * Runs requests off the caller's thread by wrapping each one in a Worker that is passed to the
 * inherited execute. Each Worker runs the request in doInBackground, hands the outcome to the
 * given UI handler in onPostExecute, and forwards abort to the request. The status and response
 * kept as Worker fields carry state from the background step to the post step.
 */
package com.welvator.hcc.http.async;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpModelHandler;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.util.debug.LogUtil;

import java.util.concurrent.FutureTask;

public class HttpAsyncExcutor extends AsyncExcutor {

	/**
	 * 网络请求、返回数据为http.Response
	 */
	public FutureTask<Response> execute(final CustomHttpClient client, final Request req,
			final HttpResponseHandler UIHandler) {
		Worker<Response> worker = new Worker<Response>() {
			int status = -1;

			@Override
			public Response doInBackground() {
				return client.execute(req);
			}

			@Override
			public void onPostExecute(Response res) {
				String str = res.getString();
				if (str != null) {
					LogUtil.e("jsonStr", str);
					try {
						// A body that is not JSON is ignored here, leaving status at -1 for the
						// handler.
						status = JSON.parseObject(str).getIntValue("status");
					} catch (Exception e) {
					}
				}
				UIHandler.handleResponse(res, status);
			}

			@Override
			public void abort() {
				if (req != null)
					req.abort();
			}
		};
		return execute(worker);
	}

	/**
	 * 网络请求、返回数据为实体model
	 */
	public <T> FutureTask<T> execute(final CustomHttpClient client, final Request req,final Class<T> mClass,
			final HttpModelHandler<T> UIHandler) {
		Worker<T> worker = new Worker<T>() {
			int status = -1;
			Response res;

			@Override
			public T doInBackground() {
				T t = null;
				res = client.execute(req);
				String json = res.getString();
				 LogUtil.d("jsonStr1", json);
				if (json != null) {
					JSONObject jsonObject = JSON.parseObject(json);
					String resultStr = jsonObject.getString("data");
					// 返回的data为空数组时使用状态码10001
					if(!TextUtils.isEmpty(resultStr) && "[]".equals(resultStr)){
						status = 10001;
					}else{
						status = jsonObject.getIntValue("status");
						// Otherwise the data field is parsed as a single object of mClass, not as
						// a list.
						t = JSON.parseObject(jsonObject.getString("data"), mClass);
					}
				}
				return t;
			}

			@Override
			public void onPostExecute(T data) {
				// Reads the res and status fields set in doInBackground; status stays -1 if the
				// body was null.
				UIHandler.handleModelData(data, res, status);
			}

			@Override
			public void abort() {
				if (req != null)
					req.abort();
			}

		};

		return execute(worker);
	}

}
