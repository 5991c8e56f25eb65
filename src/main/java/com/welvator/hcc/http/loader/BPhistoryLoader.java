/*
 * Fetches one page of blood pressure history as a list of BloodPressureBean for the user and
 * organisation ids stored in shared preferences. The constructor keeps the page number, fixes a
 * yyyy-MM-dd date window and takes the shared client. loadData builds the paged request and
 * delegates sending and parsing to NetRequestForJson, handing over BloodPressureBean.class, the
 * client and this loader, and returns that helper's result.
 */
package com.welvator.hcc.http.loader;

import android.content.Context;
import android.os.Bundle;

import com.welvator.hcc.bean.BloodPressureBean;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.agent.NetRequestForJson;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.loader.base.ThrowableLoader;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.util.common.DateUtils;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 血压历史记录加载器
 */
public class BPhistoryLoader extends
		ThrowableLoader<List<BloodPressureBean>> {

	private Bundle bundle;
	private CustomHttpClient client;
	// 每页条数
	private int ps = 6;
	// 当前页数
	private int currPage;
	// 是否强制刷新
	private boolean forceRefresh = false;
	private List<BloodPressureBean> bps;
	
	
	private String start_date;
	private String end_date;

	public BPhistoryLoader(Context context,
			List<BloodPressureBean> data, int currPage, Bundle bundle) {
		super(context, data);
		LogUtil.i("ThrowableLoader", "MessageLoader---");
		this.bundle = bundle;
		this.currPage = currPage;
		this.bps = data;
		
		// The window runs from the DateUtils.getLastYearDay result to the getEndDayOfMonth(0)
		// result; both are formatted once here, so they stay fixed for the loader's lifetime.
		start_date = DateUtils.Date2FormatString(DateUtils.getLastYearDay(), "yyyy-MM-dd");
		end_date = DateUtils.Date2FormatString(DateUtils.getEndDayOfMonth(0), "yyyy-MM-dd");

		client = CustomHttpClient.getInstance(context);
	}

	@Override
	public List<BloodPressureBean> loadData() throws HttpException {
		LogUtil.i("ThrowableLoader", "loadData---");
		List<BloodPressureBean> data = null;
		if (data == null) {
			data = new ArrayList<BloodPressureBean>();
		}

		String userid = SettingUtils.getSharedPreferences(getContext(),
				"userId", "");
		String orgid = SettingUtils.getSharedPreferences(getContext(),
				"org_id", "");

		if (bundle != null) {
			forceRefresh = bundle.getBoolean("forceRefresh");
		}
		// With ps fixed at 6 and currPage 4, the query carries ps=6 and pn=4; ids missing from
		// preferences are sent as empty strings.
		Request request = new Request(
				"https://health-service.example/shark/p/bloodpressure/list")
				.addParam("user_id", userid)
				.addParam("orga_id", orgid)
				.addParam("ps", ps + "")
				.addParam("pn", currPage + "")
				.addParam("start_date", start_date)
				.addParam("end_date", end_date);
		NetRequestForJson<BloodPressureBean> netRequestHandler = new NetRequestForJson<BloodPressureBean>(
				request, BloodPressureBean.class, client, this);
		// Replaces the empty list created above, so the caller receives exactly what
		// getRequestResult returns.
		data = netRequestHandler.getRequestResult();

		return data;
	}
}
