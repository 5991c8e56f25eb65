/*
 * Fetches the organization description for the stored org_id and renders it as HTML inside a
 * WebView, with a back button that closes the screen. findViews creates the HTTP client and
 * executor that getData uses, so getData depends on findViews having run first. The request runs
 * through HttpAsyncExcutor, and its handler writes the returned description into the WebView.
 */
package com.welvator.hcc.ui.activity.setting;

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

public class IntroductionActivity extends BaseActivity {
	private CustomHttpClient client;

	private HttpAsyncExcutor asyncExecutor;

	private ImageView btn_return;

	private TextView txt_title;

	private WebView tv_introduciton;

	private String orgId;

	@Override
	protected void findViews() {
		client = CustomHttpClient.getInstance(this);
		asyncExecutor = new HttpAsyncExcutor();
		btn_return = (ImageView) getView(R.id.btn_return);
		txt_title = (TextView) getView(R.id.txt_title);
		txt_title.setText("机构介绍");

		tv_introduciton = (WebView) getView(R.id.tv_introduciton);
		// Scroll bars are drawn over the content instead of taking width away from the HTML page.
		tv_introduciton.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

	}

	@Override
	protected void setListener() {
		btn_return.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		orgId = SettingUtils.getSharedPreferences(this.getApplicationContext(),
				"org_id", "");
		// The organization id read from preferences is sent as the "orgid" parameter.
		Request req = new Request("https://api.example/shark/p/organization/getdetail").addParam(
				"orgid", orgId);
		asyncExecutor.execute(client, req, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				JSONObject obj = JSON.parseObject(res.getString());
				// Only a status of 0 leads to rendering; any other status leaves the WebView as it
				// was.
				int rescode = obj.getIntValue("status");
				if (rescode == 0) {
					JSONObject data = obj.getJSONObject("data");

					// The description field is loaded as an HTML string with an empty base URL, so
					// relative links inside it have no base to resolve against.
					tv_introduciton.loadDataWithBaseURL("", data.getString("org_description"),
								"text/html", "UTF-8", "");
				}
			}

			// On a network failure nothing is shown to the user and the WebView is left unchanged.
			@Override
			protected void onFailure(Response res, HttpException e, int status) {

			}
		});
	}

	@Override
	protected int loadView() {
		return R.layout.activity_introduction;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish(true);
			break;
		}
	}
}
