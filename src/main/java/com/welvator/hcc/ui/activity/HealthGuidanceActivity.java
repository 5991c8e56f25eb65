/*
 * Displays the organization's service introduction. getData reads the stored org_id, requests that
 * organization's detail, and on a status of 0 loads the service_introduction HTML from the
 * response data into the WebView. findViews must run before getData, because it creates the client
 * and the executor that the request uses. The return button finishes the screen through onKeyEv.
 */
package com.welvator.hcc.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.R;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.setting.SettingUtils;

/**
 * 服务介绍
 */
public class HealthGuidanceActivity extends BaseActivity {
	private ImageView btn_return;
	private TextView txt_title;
	private CustomHttpClient client;
	private HttpAsyncExcutor asyncExecutor;
	 
	private WebView web_service;
	private String orgId;//医院Id
	@Override
	protected void findViews() {
		client=CustomHttpClient.getInstance(this);
		asyncExecutor=new HttpAsyncExcutor();
		btn_return = (ImageView) getView(R.id.btn_return);
		txt_title = (TextView) getView(R.id.txt_title);
		web_service=(WebView) getView(R.id.web_service);
		txt_title.setText("服务介绍");
	}
	
 

	@Override
	protected void setListener() {
		btn_return.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		// An empty string is sent when no org_id has been stored.
		orgId = SettingUtils.getSharedPreferences(getApplicationContext(), "org_id", "");
		Request req = new Request("https://api.example/shark/p/organization/getdetail").addParam("orgid", orgId);
		asyncExecutor.execute(client, req, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				// The body is parsed directly, and only a status of 0 leads to rendering.
				JSONObject obj = JSON.parseObject(res.getString());
				int rescode = obj.getIntValue("status");
				if (rescode == 0) {
					JSONObject data = obj.getJSONObject("data");
					// Loaded as HTML with UTF-8 encoding and empty base and history URLs.
					web_service.loadDataWithBaseURL("", data.getString("service_introduction"), "text/html", "UTF-8", "");
				}
			}

			// Failures are ignored, leaving the WebView blank.
			@Override
			protected void onFailure(Response res, HttpException e, int status) {

			}
		});
	}

	@Override
	protected int loadView() {
		return R.layout.activity_health_guidance;
	}

	@Override
	public void onKeyEv(View v) {
		// Only the return button, whose listener setListener registers, is handled here.
		switch (v.getId()) {
		case R.id.btn_return:
			finish(true);
			break;
		}
		}
	 

}
