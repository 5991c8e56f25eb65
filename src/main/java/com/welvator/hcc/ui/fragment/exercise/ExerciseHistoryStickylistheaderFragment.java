/*
 * Lists the user's pedometer history from the date given to newInstance up to today, with totals
 * on top. findViews sets up the date formats, request values, ids and views. getData computes a
 * default calorie goal from the local account, requests every record in the range and, on success,
 * shows the server's totals. It then builds a day-by-day list in which dates without a record get
 * placeholder rows. The list is handed to StickylistheaderBaseAdapter together with the activity
 * kept by onAttach.
 */
package com.welvator.hcc.ui.fragment.exercise;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.HCCApplication;
import com.welvator.hcc.R;
import com.welvator.hcc.adapter.StickylistheaderBaseAdapter;
import com.welvator.hcc.bean.ExerciseHistoryBean;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.ui.fragment.base.BaseFragment;
import com.welvator.hcc.util.common.Utils;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;
import com.welvator.hcc.view.stickylistheader.StickyListHeadersListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ExerciseHistoryStickylistheaderFragment extends BaseFragment {
	
	private StickyListHeadersListView mListView;
	private TextView steps,distance,calorie;

	private SimpleDateFormat sdf1;
	private SimpleDateFormat sdf2;
	
	
	private String mdate;
	
	private int ps,pn;
	
	private int basic_metabolism;//基础代谢量
	private HttpAsyncExcutor asyncExcutor;
	private CustomHttpClient client;
	
	private String uid,orgId,enddate;
	
	private Activity mActivity;
	@Override
	protected void findViews(View view) {
		
		sdf1 = new SimpleDateFormat("yyyy-MM-dd");//日期展示
		sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
		
		// These are sent unchanged as ps and pn in the one request getData makes; nothing here
		// changes pn afterwards.
		ps = 400;
		pn = 1;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Today in the same yyyy-MM-dd form used to parse meas_date; it closes the requested
		// range.
		mdate = format.format(new Date());
		
		asyncExcutor = new HttpAsyncExcutor();
		client = CustomHttpClient.getInstance(getActivity().getApplicationContext());
			
		uid = SettingUtils.getSharedPreferences(getActivity().getApplication(), "userId", "");
		orgId = SettingUtils.getSharedPreferences(getActivity(), "org_id", "");
		
		Bundle bundle = getArguments();
		// The value passed to newInstance becomes the request's start_date, with mdate as
		// end_date.
		enddate = bundle.getString("enddate");
		
		
		steps = (TextView) view.findViewById(R.id.stickylistheader_exercise_history_frag_steps);
		// Totals show 0 until a response arrives.
		steps.setText("0");
		distance = (TextView) view.findViewById(R.id.stickylistheader_exercise_history_frag_distance);
		distance.setText("0");
		calorie = (TextView) view.findViewById(R.id.stickylistheader_exercise_history_frag_calorie);
		calorie.setText("0");
		
		mListView = (StickyListHeadersListView) view.findViewById(R.id.stickylistheader_exercise_history);
	
		
	}
	
	@Override
	protected void setListener() {
	
	}
	
	@Override
	protected void getData() {
		
		final AccountDao dao = new AccountDao(HCCApplication.getInstance());
		Account a = dao.getUserAccount(uid);
		int sex = a.sex;
		int weight = (int)a.weight;
		int height = (int)a.height;
		int age = a.age;
		// Same default goal as the single-day view, basic metabolism times 0.28 truncated, so 1500
		// gives 420; placeholder rows and records without their own goal use it.
		this.basic_metabolism = (int) (Utils.getBasicMetabolism(sex, weight, height, age) * 0.28);//权重
		
		Request req = new Request("https://api.example/shark/p/pedometer/list")
					.addParam("user_id", uid)
					.addParam("orga_id", orgId)
					.addParam("ps", ps+"")
					.addParam("pn", pn+"")
					.addParam("start_date", enddate)
					.addParam("end_date", mdate);
		
		asyncExcutor.execute(client, req,new HttpResponseHandler(){

			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {

				JSONObject json = JSON.parseObject(res.getString());
				
				int rescode = json.getIntValue("status");
				
				// The totals are read and shown before the status check, so they update even when
				// status is non-zero.
				String sumSteps = json.getString("sumSteps");//归档步数
				String sumDistance = json.getString("sumDistance");//归档距离
				String sumEnergyConsumption = json.getString("sumEnergyConsumption");//归档消耗热量
				
				int caloriesum;
				try {//消耗热量可能为小数
					// A value such as "215.8" gives 215; a null or unparsable value is logged and
					// shown as 0.
					caloriesum = (int) Float.parseFloat(sumEnergyConsumption);
				} catch (Exception e1) {
					LogUtil.d(e1.toString());
					caloriesum = 0;
				}
				steps.setText(sumSteps);
				distance.setText(sumDistance);
				calorie.setText(caloriesum+"");
				
				if (rescode == 0) {//返回正确
					List<ExerciseHistoryBean> list = new ArrayList<ExerciseHistoryBean>();
					if (!"".equals(json.getString("data"))) {
						JSONArray datas = json.getJSONArray("data");
						if (datas!=null && datas.size() > 0) {							
							// cal walks backwards one day at a time, starting from today with hour
							// and minute zeroed. Each record's date is moved to noon, so comparing
							// against a record on the same day falls on a clear side of it.
							Calendar cal = Calendar.getInstance();
							cal.set(Calendar.HOUR_OF_DAY, 0);
				    		cal.set(Calendar.MINUTE, 0);
							
							for (int i = 0; i < datas.size(); i++) {
								JSONObject data = datas.getJSONObject(i);
								
								// If meas_date fails to parse, cals stays at the current time,
								// which cal is never after, so no gap rows are inserted before
								// that record.
								Calendar cals = Calendar.getInstance();
								try {
									cals.setTime(sdf1.parse(data.getString("meas_date")));
									cals.add(Calendar.HOUR_OF_DAY, 12);//取当天中午
								} catch (ParseException e) {
									e.printStackTrace();
								}

								// 补齐没有记录的日期
								while(cal.after(cals)) {
									ExerciseHistoryBean ehb = new ExerciseHistoryBean();
									ehb.setMeas_date(sdf1.format(cal.getTime()));
									ehb.setSteps("0");
									ehb.setContent(basic_metabolism+"");
									list.add(ehb);
									cal.add(Calendar.DATE, -1);
								}
											
								ExerciseHistoryBean ehb = new ExerciseHistoryBean();
								String exercise_aim = data.getString("content");
								String stepstr = data.getString("steps");
								// A null or empty content falls back to the default goal as text.
								if (exercise_aim==null || "".equals(exercise_aim)) {
									exercise_aim = basic_metabolism+"";
								}
								if (stepstr!=null && "".equals(stepstr)) {
								}
								
								ehb.setEnergy_consumption(data.getString("energy_consumption"));
								ehb.setSteps(stepstr);
								ehb.setContent(exercise_aim);
								ehb.setMeas_date(data.getString("meas_date"));
								
								list.add(ehb);
								// Stepping cal past this record's day stops the next iteration
								// from adding a placeholder for a date that already has a row.
								cal.add(Calendar.DATE, -1);
							}
						}
					} 
					
					// A new adapter replaces the old one on every status-0 response, with an empty
					// list when data is blank, null or empty; it uses whatever activity onAttach
					// last stored.
					StickylistheaderBaseAdapter adapter = new StickylistheaderBaseAdapter(mActivity,list);
					mListView.setAdapter(adapter);
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e, int status) {
				
				// On failure only a message is shown, guarded by isAdded because getString needs
				// an attached fragment; the totals and list keep their earlier contents.
				if (isAdded()) {
					showInfo(getString(R.string.networkdisabled));
				}
			}
		});

	}
	
	
	@Override
	protected int loadView() {
		return R.layout.stickylistheader_exercise_history_fragment ;
	}
	
	@Override
	public void onKeyEv(View v) {
		
	}
	
	/**
	 * findViews reads enddate from this bundle, so the fragment should be created through this
	 * method.
	 */
	public static ExerciseHistoryStickylistheaderFragment newInstance(String enddate){
		Bundle bundle = new Bundle();
		bundle.putString("enddate", enddate);
		
		ExerciseHistoryStickylistheaderFragment ehf = new ExerciseHistoryStickylistheaderFragment();
		ehf.setArguments(bundle);
		return ehf;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}
}
