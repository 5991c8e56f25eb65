/*
 * Fetches the signed-in user's health risk assessment reports from the server and lists their
 * creation times; tapping a row opens HealthAssessActivity for that report. getData reads the
 * stored user id, sends a GET request with HTTP caching turned off, and the success callback fills
 * two lists side by side: timeList for display and idList for the report ids. onItemClick depends
 * on those two lists lining up, turning a list position straight back into a report id.
 */
package com.welvator.hcc.ui.activity.record;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvator.hcc.R;
import com.welvator.hcc.adapter.HealthHistoryAdapter;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.setting.SettingUtils;

import java.util.ArrayList;

public class HealthAssessHistoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private TextView tv_title;
	private ImageView iv_return;
	private ListView lv_assess_history;
	/**
	 * timeList and idList are filled in step, so entry i of each comes from the same JSON element
	 * and adapter row i maps to idList.get(i).
	 */
	private ArrayList<String> timeList = new ArrayList<>();
	private ArrayList<Integer> idList = new ArrayList<>();

	@Override
	protected void findViews() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_assess_history = (ListView) findViewById(R.id.lv_history);
	}

	@Override
	protected void setListener() {
		iv_return.setOnClickListener(this);
		lv_assess_history.setOnItemClickListener(this);
	}

	@Override
	protected void getData() {
		tv_title.setText("健康风险评估");
		// When no user id is stored, the empty default is still sent as the userId query
		// parameter.
		String user_id = SettingUtils.getSharedPreferences(this, "userId", "");

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", user_id);
		HttpUtils http = new HttpUtils();
		showLoading();
		// Setting both the current and the default cache expiry to 0 makes each visit fetch the
		// list from the server.
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,
				"https://api.health-service.example/shark/p/assessment/queryAssessReportList", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The body is parsed as a JSON array, and each element supplies
						// createTimeStr for the row text and artId for the report id.
						JSONArray json = JSON.parseArray(responseInfo.result);
						for (int i = 0; i < json.size(); i++) {
							JSONObject jsonObject = json.getJSONObject(i);
							String createTime = jsonObject
									.getString("createTimeStr");
							timeList.add(createTime);
							// getIntValue yields 0 when artId is missing, so a row without an id
							// is kept rather than skipped.
							int id = jsonObject.getIntValue("artId");
							idList.add(id);

						}
						// The adapter is set only after every element is parsed, and the loading
						// indicator is hidden afterwards.
						lv_assess_history.setAdapter(new HealthHistoryAdapter(
								HealthAssessHistoryActivity.this, timeList, "健康风险评估"));
						hideLoading();

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure no adapter is set, so the list stays empty.
						hideLoading();
						showInfo("网络不佳，请稍后重试！");
					}
				});

	}

	@Override
	protected int loadView() {
		return R.layout.activity_health_history;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes idList directly because rows were added to timeList in the same
		// order.
		int artId = idList.get(position);
		Intent intent = new Intent(this, HealthAssessActivity.class);
		intent.putExtra("artId", artId);
		intent.putExtra("gone", true);
		startActivity(intent);
	}

}
