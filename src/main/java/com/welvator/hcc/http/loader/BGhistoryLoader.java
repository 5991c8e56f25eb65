/*
 * Fetches one page of blood glucose history for the stored user and organisation ids and flattens
 * it into one BloodGlucoseBean list. The constructor fixes the page, the shared client and a
 * yyyy-MM-dd date window. loadData sends the request, parses the body with fastjson, and passes
 * the response plus the parsed status to an HttpResponseHandler whose failure callback records the
 * error through setException before the list is returned.
 */
package com.welvator.hcc.http.loader;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.bean.BloodGlucoseBean;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.loader.base.ThrowableLoader;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.util.common.DateUtils;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;

import java.util.ArrayList;
import java.util.List;

public class BGhistoryLoader extends
		ThrowableLoader<List<BloodGlucoseBean>> {

	private Bundle bundle;
	private CustomHttpClient client;
	// 每页条数
	private int ps = 6;
	// 当前页数
	private int currPage;
	// 是否强制刷新
	private boolean forceRefresh = false;
	private List<BloodGlucoseBean> bps;
	
	
	private String start_date;
	private String end_date;

	public BGhistoryLoader(Context context,
			List<BloodGlucoseBean> data, int currPage, Bundle bundle) {
		super(context, data);
		LogUtil.i("ThrowableLoader", "MessageLoader---");
		this.bundle = bundle;
		this.currPage = currPage;
		this.bps = data;


		client = CustomHttpClient.getInstance(context);
		end_date = DateUtils.Date2FormatString(DateUtils.getEndDayOfMonth(0), "yyyy-MM-dd");
		start_date = DateUtils.Date2FormatString(DateUtils.getLastYearDay(), "yyyy-MM-dd");
		this.currPage = currPage;
	}

	@Override
	public List<BloodGlucoseBean> loadData() throws HttpException {
		LogUtil.i("ThrowableLoader", "loadData---");
		// Each call starts from a fresh empty list, and entries already held in bps are not merged
		// in, so the result holds only this page.
		List<BloodGlucoseBean> data = null;
		if (data == null) {
			data = new ArrayList<BloodGlucoseBean>();
		}

		String userid = SettingUtils.getSharedPreferences(getContext(),
				"userId", "");
		String orgid = SettingUtils.getSharedPreferences(getContext(),
				"org_id", "");
		if (bundle != null) {
			forceRefresh = bundle.getBoolean("forceRefresh");
		}
		// With ps fixed at 6 and currPage 3, the query carries ps=6 and pn=3; ids missing from
		// preferences are sent as empty strings.
		Request request = new Request(
				"https://health-service.example/shark/p/bloodglucose/list")
				.addParam("user_id", userid)
				.addParam("orga_id", orgid)
				.addParam("start_date", start_date)
				.addParam("end_date", end_date)
				.addParam("ps", ps + "")
				.addParam("pn", currPage + "");

		if (client != null) {

			Response res = client.execute(request);
			String json = res.getString();
			// Stays -1 when the body is empty, and that is the value the handler below receives.
			int status=-1;
			LogUtil.i("ThrowableLoader", "json===" + json);
			if (!TextUtils.isEmpty(json)) {
				
                JSONObject jsonObj = null;
                try {
                	jsonObj = JSON
    						.parseObject(json);
				} catch (Exception e1) {
					e1.printStackTrace();
					// A body that is not valid JSON ends the call with null, so the response
					// handler and setException are skipped.
					return null;
				}
               status=jsonObj.getIntValue("status");
				String temp = jsonObj.getString("data");

				// Only status 0 with a data entry is parsed; any other status leaves the list
				// empty but still reaches the handler.
				if (status == 0&&temp!=null) {
					JSONArray jsonArray = JSON.parseArray(temp);
					int len = jsonArray.size();
					JSONObject jsonObject;
					for (int i = 0; i < len; i++) {
						
						jsonObject = jsonArray
								.getJSONObject(i);
						// Each element of data carries its own items array, so two elements with 3
						// and 2 items yield one list of 5 beans.
						List<BloodGlucoseBean> bloodGlucose = JSON
								.parseArray(
										jsonObject
												.getString("items"),
										BloodGlucoseBean.class);

						data.addAll(bloodGlucose);
					}

				}
			} 

			HttpResponseHandler rhh = new HttpResponseHandler() {
				@Override
				protected void onSuccess(Response res, HttpStatus httpStatus,
						NameValuePair[] headers) {
				}

				@Override
				protected void onFailure(Response res, HttpException error,
						int accountErrorCode) {
					BGhistoryLoader.this.setException(error);
				}
			};

			rhh.handleResponse(res, status);

		}

		return data;
	}
}
