/*
 * Shows the current user's list of health proposals and opens one when it is tapped. getData reads
 * the stored userId and sends a GET request with it. On a response with status 0, it fills two
 * parallel lists from the data array: creation times, which are shown through
 * HealthHistoryAdapter, and proposal ids. onItemClick uses the tapped row's position to pick the
 * matching id and starts HealthProposalActivity with it.
 */
package com.welvator.hcc.ui.activity.guide;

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

public class HealthProposalHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private ImageView iv_return;//返回
	private TextView tv_title;//标题栏
	private ListView lv_assess_history; //历史记录列表
	
	/**
	 * Parallel to idList: index i of both lists comes from the same element of the response array.
	 */
	private ArrayList<String> timeList=null; //创建时间的list集合
	private ArrayList<Integer> idList = null;//方案id的list集合
	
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
		
		tv_title.setText("健康方案");
		String user_id = SettingUtils.getSharedPreferences(this, "userId", ""); 
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("user_id", user_id);
		
		HttpUtils http  = new HttpUtils();
		showLoading();
		// Cache expiry set to zero on both the current and default settings, so every load asks
		// the server again.
		http.configCurrentHttpCacheExpiry(0);  
		http.configDefaultHttpCacheExpiry(0);   
		http.send(HttpRequest.HttpMethod.GET, "https://health.example/shark/p/Scheme/schemelist", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				JSONObject json = JSON.parseObject(responseInfo.result);
				int status = json.getIntValue("status");
				// Only status 0 fills the lists; any other status shows the server's msg text
				// instead.
				if(status == 0){
					timeList = new ArrayList<String>();
					idList = new ArrayList<Integer>();
					String data = json.getString("data");
					JSONArray array = JSON.parseArray(data);
						for (int i = 0; i < array.size(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							String createTime = jsonObject.getString("createTime");
							timeList.add(createTime);
							int id = jsonObject.getIntValue("id");
							idList.add(id);
						}
						// The adapter sees only the times, so each row's position equals its index
						// in idList.
						lv_assess_history.setAdapter(new HealthHistoryAdapter(HealthProposalHistoryActivity.this, timeList, "健康方案"));
				}else{
					showInfo(json.getString("msg"));
				}
				// Called after both branches so the loading indicator closes even when status is
				// not 0.
				hideLoading();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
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
	public void onKeyEv(View view) {

		switch (view.getId()) {
		case R.id.iv_return:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps to the id because both lists were built in the same order as the rows.
		int pId = idList.get(position);
		Intent i  = new Intent(this,HealthProposalActivity.class);
		i.putExtra("pId", pId);
		i.putExtra("gone", true);
		startActivity(i);
	}
	
}
