/*
 * Fetches one page of weight history as a list of BMI beans for the user and organisation ids
 * stored in shared preferences. The constructor stores the page number, sets the page size to 6,
 * takes the shared client and fixes a yyyy-MM-dd date window. loadData builds the request and
 * hands it to NetRequestForJson together with BMI.class, the client and this loader, then returns
 * whatever getRequestResult gives back.
 */
package com.welvator.hcc.http.loader;

import android.content.Context;
import android.os.Bundle;

import com.welvator.hcc.bean.BMI;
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

public class BMIhistoryLoader extends ThrowableLoader<List<BMI>> {

	private Bundle bundle;
	private CustomHttpClient client;
	// 每页条数
	private int ps;
	
	private String start_date;
	private String end_date;
	// 当前页数
	private int currPage;
	// 是否强制刷新
	private boolean forceRefresh = false;
	private List<BMI> bps;

	public BMIhistoryLoader(Context context,
			List<BMI> data, int currPage, Bundle bundle) {
		super(context, data);
		LogUtil.i("ThrowableLoader", "MessageLoader---");
		this.bundle = bundle;
		this.currPage = currPage;
		this.bps = data;
		
		this.ps = 6;

		client = CustomHttpClient.getInstance(context);
		
		// Both bounds are formatted once here, so a loader that is kept alive keeps the window it
		// was created with.
		start_date = DateUtils.Date2FormatString(DateUtils.getLastYearDay(), "yyyy-MM-dd");
		end_date = DateUtils.Date2FormatString(DateUtils.getEndDayOfMonth(0), "yyyy-MM-dd");
	}

	@Override
	public List<BMI> loadData() throws HttpException {
		LogUtil.i("ThrowableLoader", "loadData---");
		List<BMI> data = null;
		if (data == null) {
			data = new ArrayList<BMI>();
		}

		String userid = SettingUtils.getSharedPreferences(getContext(),
				"userId", "");
		String orgid = SettingUtils.getSharedPreferences(getContext(),
				"org_id", "");

		if (bundle != null) {
			forceRefresh = bundle.getBoolean("forceRefresh");
		}
		// For currPage 2 the query carries ps=6 and pn=2 plus the two dates; ids missing from
		// preferences are sent as empty strings.
		Request request = new Request(
				"https://health-service.example/shark/p/weight/list")
				.addParam("user_id", userid)
				.addParam("orga_id", orgid)
				.addParam("ps", ps + "")
				.addParam("pn", currPage + "")
				.addParam("start_date", start_date)
				.addParam("end_date", end_date);
		NetRequestForJson<BMI> netRequestHandler = new NetRequestForJson<BMI>(
				request, BMI.class, client, this);
		// Replaces the empty list created above, so the caller gets exactly what the helper
		// returns.
		data = netRequestHandler.getRequestResult();

		return data;
	}
}
