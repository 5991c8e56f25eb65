/*
 * Shows one day's pedometer summary on a ring gauge and three text views. findViews reads the
 * stored user and organisation ids, derives a default calorie goal from the local account and
 * binds the views. getData then sends an asynchronous request for the date passed through
 * newInstance and fills the gauge and texts from the single returned row, so it depends on uid,
 * orgId, client and basic_metabolism already set by findViews. An empty result and a network
 * failure both reset every view to zero with a no-data caption.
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
import com.welvator.hcc.util.setting.SettingUtils;
import com.welvator.hcc.view.CircleBar;

import java.text.DecimalFormat;

public class ExerciseFragment extends BaseFragment {

	private CircleBar cb;
	private TextView exercise_aim, kilometer, step_tv;// "卡路里消耗", "公里数",
														// "步数"

	private int basic_metabolism;// 基础代谢量

	private boolean mflag;
	
	private HttpAsyncExcutor asyncExcutor;
	private CustomHttpClient client;
	
	private String uid,orgId;
	private Activity mActivity;
	private DecimalFormat df;

	@Override
	protected void findViews(View view) {
		uid = SettingUtils.getSharedPreferences(getActivity().getApplication(), "userId", "");
		orgId = SettingUtils.getSharedPreferences(getActivity().getApplication(), "org_id", "");
		
		final AccountDao dao = new AccountDao(HCCApplication.getInstance());
		Account a = dao.getUserAccount(uid);
		int sex = a.sex;
		int weight = (int)a.weight;
		int height = (int)a.height;
		int age = a.age;
		this.basic_metabolism = (int) (Utils.getBasicMetabolism(sex, weight, height, age) * 0.28);//权重
		
		asyncExcutor = new HttpAsyncExcutor();
		client = CustomHttpClient.getInstance(getActivity().getApplicationContext());
		
		cb = (CircleBar) view.findViewById(R.id.fragment_exercise_cb);
		kilometer = (TextView) view
				.findViewById(R.id.fragment_exercise_kilometer_tv1);
		step_tv = (TextView) view.findViewById(R.id.fragment_exercise_step_tv2);
		exercise_aim = (TextView) view
				.findViewById(R.id.fragment_exercise_exercise_aim);
		df = new DecimalFormat("0.00");
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void getData() {

		Bundle bundle = getArguments();
		String date = bundle.getString(EXERCISE_FRAGMENT_TOKEN);
		int height = bundle.getInt("height");
		int weight = bundle.getInt("weight");
		
		Request req = new Request("https://api.example/shark/p/pedometer/list")
					.addParam("user_id", uid)
					.addParam("orga_id", orgId)
					.addParam("start_date", date)//同一天
					.addParam("end_date", date)
					.addParam("ps", "1")
					.addParam("pn", "1");
		asyncExcutor.execute(client, req,new HttpResponseHandler(){

			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				JSONObject json = JSON.parseObject(res.getString());
				final int rescode = json.getIntValue("status");
				
				if (rescode == 0) {//返回正确
					boolean empty_flag = false;//是否为空，true代表空
					// An empty-string data field, a null array, or an array whose size is not
					// exactly one all count as no record and lead to the zeroed display below.
					if (!"".equals(json.getString("data"))) {
						JSONArray datas = json.getJSONArray("data");
						if (datas!=null && datas.size() == 1) {
							JSONObject data = datas.getJSONObject(0);
							//目标能量消耗
							int aim = basic_metabolism;//基础代谢量
							// When content is null or blank, aim keeps basic_metabolism; otherwise
							// the record's own goal replaces it.
							if (data.getString("content")!=null 
									&& !"".equals(data.getString("content").trim())) {//如果是自定义目标
								aim = data.getIntValue("content");
							}
							//步数
							int steps = data.getIntValue("steps");
							
							//公里数
							double dis = 0;
							// A missing or unparsable distance makes parseDouble throw, which
							// leaves 0.
							try {
								dis = Double.parseDouble(data.getString("distance"));
							} catch (Exception e) {
							}
							
							int cal = 0;
							// Energy is parsed as a double and truncated, so "215.8" shows as 215;
							// a parse failure leaves 0.
							try {
								cal = (int) Double.parseDouble(data.getString("energy_consumption"));
							} catch (Exception e) {
							}
							
							// Percent uses integer division against the goal: with aim 420 and cal
							// 210 it is 50, and it can pass 100 once the goal is exceeded. A zero
							// goal falls back first to basic_metabolism, then to cal itself at
							// 100%, and stays 0 only when both are zero, so the division never
							// divides by zero.
							int percent = 0;
							if (aim == 0) {
								if (basic_metabolism!=0) {
									aim = basic_metabolism;
									percent = cal*100/basic_metabolism;
								} else if (cal!=0){
									aim = cal;
									percent  = 100;
								} else {
									percent = 0;
								}
							} else {
								percent = cal*100/aim;
							}
							cb.setCircleText("消耗热量", percent+"%", cal+"");
							cb.setMax(aim);
							cb.setProgress(cal);
							
							// df rounds to two decimals, so 3.456 becomes "3.46".
							kilometer.setText(df.format(dis));
							step_tv.setText(steps+"");
							exercise_aim.setText(aim+"");
						} else {
							empty_flag = true;
						}
					} else {
						empty_flag = true;
					}
					
					// A non-zero status skips both branches, so the views keep whatever they
					// showed before.
					if (empty_flag) {
						cb.setMax(0);
						cb.setProgress(0);
						cb.setCircleText("消耗热量", "0%", "暂无数据");
						
						kilometer.setText("0");
						step_tv.setText("0");
						exercise_aim.setText("0");
					} 
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e, int status) {
				cb.setMax(0);
				cb.setProgress(0);
				cb.setCircleText("消耗热量", "0%", "暂无数据");
				
				kilometer.setText("0");
				step_tv.setText("0");
				exercise_aim.setText("0");
				
				// isAdded guards getString, which needs the fragment attached to an activity,
				// since the response can arrive after the fragment is gone.
				if (isAdded()) {
					showInfo(getString(R.string.networkdisabled));
				}
			}
			
		});
		

	}

	@Override
	protected int loadView() {
		return R.layout.exercise_fragment ;
	}

	@Override
	public void onKeyEv(View v) {

	}

	private static final String EXERCISE_FRAGMENT_TOKEN = "exercise_fragment_token";

	/**
	 * getData reads the date back under EXERCISE_FRAGMENT_TOKEN, so the fragment should be created
	 * through this method.
	 */
	public static ExerciseFragment newInstance(String date, int height,
			int weight, boolean flag) {
		Bundle bundle = new Bundle();
		bundle.putString(EXERCISE_FRAGMENT_TOKEN, date);
		bundle.putInt("height", height);
		bundle.putInt("weight", weight);
		bundle.putBoolean("flag", flag);
		ExerciseFragment ef = new ExerciseFragment();
		ef.setArguments(bundle);
		return ef;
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
