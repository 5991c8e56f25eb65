/*
 * Loads one page of the current user's sleep records as a list of SleepBean objects. The
 * constructor captures everything the request needs: page number, user and organisation ids from
 * shared preferences, and a fixed date range. loadData then builds a GET request from that state
 * and lets NetRequestForJson run it and parse the reply.
 */
package com.welvator.hcc.http.loader;

import android.content.Context;
import android.os.Bundle;

import com.welvator.hcc.bean.SleepBean;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.agent.NetRequestForJson;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.loader.base.ThrowableLoader;
import com.welvator.hcc.http.param.HttpMethod;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.util.common.DateUtils;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;

import java.util.ArrayList;
import java.util.List;

public class SleephistoryLoader extends ThrowableLoader<List<SleepBean>> {
	
	private  boolean forceRefresh=false;
	/**
	 * Page size sent as "ps"; together with "pn" it selects rows, e.g. page 2 covers records 7 to
	 * 12 if pages start at 1.
	 */
	private int ps = 6;
	private int currPage;
	private List<SleepBean>bps;
	private String uid,orgId;
	private CustomHttpClient client;
	private Bundle bundle;
	private String start_date,end_date;
	public SleephistoryLoader(Context context,List<SleepBean>data,int page,Bundle savedInstanceState) {
		super(context,data);
		LogUtil.i("ThrowableLoader", "MessageLoader---");
		bundle=savedInstanceState;
		currPage=page;
		bps=data;
		client=CustomHttpClient.getInstance(context);
		// Missing preferences fall back to "", and that empty id is still sent as a parameter.
		uid=SettingUtils.getSharedPreferences(context,"userId","");
		orgId=SettingUtils.getSharedPreferences(context, "org_id", ""); 
		// The range is computed once here, so a loader kept across a month boundary keeps querying
		// its original dates.
		start_date = DateUtils.Date2FormatString(DateUtils.getLastYearDay(), "yyyy-MM-dd");
		end_date = DateUtils.Date2FormatString(DateUtils.getEndDayOfMonth(0),"yyyy-MM-dd");
	}
	@Override
	public List<SleepBean> loadData() throws HttpException {
		LogUtil.i("ThrowableLoader", "loadData---");
		List<SleepBean> data = null ;
		if (data == null) {
			data = new ArrayList<SleepBean>();
		}
		
		// The flag can only be set from the saved-state bundle passed to the constructor, and is
		// read on every load.
		if (bundle!=null) {
			forceRefresh=bundle.getBoolean("forceRefresh");
			}
			Request req=new Request("https://api.example/shark/p/sleep/list").setMethod(HttpMethod.Get)
				.addParam("user_id", uid)
				.addParam("orga_id", orgId)
				.addParam("ps", ps+"")
				.addParam("pn", currPage+"")
				.addParam("start_date", start_date)
				.addParam("end_date", end_date);
		NetRequestForJson<SleepBean> request = new NetRequestForJson<SleepBean>(req, SleepBean.class, client,this);
		// The parsed list replaces the empty list created above and is returned as the loader's
		// result.
		data = request.getRequestResult();
		return data;
	}
}
