/*
 * Shows one day's energy balance from the food log: intake minus basal and exercise metabolism,
 * with advice based on the result. getData loads the user's weight from AccountDao. If the
 * questionnaire is finished, it posts the user id and date to the energy endpoint. The response
 * handler fills the formula views and shows one of three verdict panels; for a surplus it asks
 * setExerciseTime to turn the extra energy into minutes of five activities. Without a finished
 * questionnaire, only a prompt with a button to QuestionActivity is shown.
 */
package com.welvator.hcc.ui.activity.healthlog;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.DataCenter;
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
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.ui.activity.record.QuestionActivity;
import com.welvator.hcc.util.setting.SettingUtils;
import com.welvator.hcc.view.button.FoodexerView;

@Deprecated
public class FoodDiaryFeedback extends BaseActivity{
	private TextView txt_title;
	private LinearLayout gt_ll;//摄入大于基础代谢+运动代谢的ll,显示运动以抵消多余能量
	private LinearLayout eq_ll;//摄入>=基础代谢+运动代谢,且摄入-代谢<100,显示摄入和代谢相等,问题不大的字眼
	private LinearLayout lt_ll;//摄入<基础代谢+运动代谢的ll
	private LinearLayout formula;//摄入=基础代谢+运动代谢+实际的详细结果
	private TextView uptake_tv;//摄入值tv
	private TextView basicMetabolism_tv;//基础代谢值tv
	private TextView exercise_tv;//运动代谢值tv
	private TextView result_tv;//实际摄入值tv
	private FoodexerView exercise_wander;//游走
	private FoodexerView exercise_fastwalk;//快走
	private FoodexerView exercise_jogging;//慢跑
	private FoodexerView exercise_swimming;//游泳
	private FoodexerView exercise_physical;//体力劳动
	private TextView extra_result;//多余结果时的提示
	private String userid;
	private CustomHttpClient client;
	private HttpAsyncExcutor asyncExcutor;
	private String mdate;
	private ImageView btn_return;
	/**
	 * Body weight from the stored account; setExerciseTime divides by it.
	 */
	private double weight;
	//未填写问卷时候的一套
	private ScrollView main_container_ll;//主界面
	private RelativeLayout turn2Question_rl;//未填写问卷的提示
	private Button turn2Question_bt;//跳转问卷按钮
	@Override
	protected void findViews() {
		client = CustomHttpClient.getInstance(this);
		asyncExcutor = new HttpAsyncExcutor();
		userid = SettingUtils.getSharedPreferences(getApplicationContext(), "userId", "");

		//未填写问卷下的布局
		main_container_ll = (ScrollView) findViewById(R.id.feedback_main_container);
		turn2Question_rl = (RelativeLayout) findViewById(R.id.feedback_turn2question_rl);
		turn2Question_bt = (Button) findViewById(R.id.feedback_turn2question_bt);

		mdate = getIntent().getStringExtra("date");
		btn_return = (ImageView) findViewById(R.id.iv_return);
		txt_title=(TextView) findViewById(R.id.tv_title);
		txt_title.setText("饮食日志");
		uptake_tv=(TextView) findViewById(R.id.feedback_intake);
		basicMetabolism_tv=(TextView) findViewById(R.id.feedback_basic_metabolism);
		exercise_tv=(TextView) findViewById(R.id.feedback_exercise);
		result_tv=(TextView) findViewById(R.id.feedback_result);
		gt_ll=(LinearLayout) findViewById(R.id.foodfeedback_gt);
		lt_ll=(LinearLayout) findViewById(R.id.foodfeedback_lt);
		eq_ll=(LinearLayout) findViewById(R.id.foodfeedback_eq);
		//公式
		formula=(LinearLayout) findViewById(R.id.food_feedback_formula);
		// All three verdict panels start hidden, so a response makes at most one of them visible.
		lt_ll.setVisibility(View.GONE);
		gt_ll.setVisibility(View.GONE);
		eq_ll.setVisibility(View.GONE);
		extra_result=(TextView) findViewById(R.id.feedback_extra_result);

		exercise_wander=(FoodexerView) findViewById(R.id.exercise_wander);
		exercise_wander.setImageSrc(R.drawable.wander);
		exercise_wander.setBackgroundColor(getResources().getColor(R.color.foodwander));
		exercise_fastwalk=(FoodexerView) findViewById(R.id.exercise_fastwalk);
		exercise_fastwalk.setImageSrc(R.drawable.fastwalk);
		exercise_fastwalk.setBackgroundColor(getResources().getColor(R.color.foodfastwalk));
		exercise_jogging=(FoodexerView) findViewById(R.id.exercise_jogging);
		exercise_jogging.setImageSrc(R.drawable.jogging);
		exercise_jogging.setBackgroundColor(getResources().getColor(R.color.foodjogging));
		exercise_swimming=(FoodexerView) findViewById(R.id.exercise_swimming);
		exercise_swimming.setImageSrc(R.drawable.swimming);
		exercise_swimming.setBackgroundColor(getResources().getColor(R.color.foodswimming));
		exercise_physical=(FoodexerView) findViewById(R.id.exercise_physical);
		exercise_physical.setImageSrc(R.drawable.physical);
		exercise_physical.setBackgroundColor(getResources().getColor(R.color.foodphysical));
	}

	@Override
	protected void setListener() {
		btn_return.setOnClickListener(this);
		turn2Question_bt.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		AccountDao dao = new AccountDao(this);
		Account acc = dao.getUserAccount(userid);
		// Read before the request, so setExerciseTime has the weight when a surplus arrives.
		weight = acc.weight;
		boolean isShow = DataCenter.get().isFinishQuestionNaire();
		if (isShow) {
			main_container_ll.setVisibility(View.VISIBLE);
			turn2Question_rl.setVisibility(View.GONE);
			showLoading();
			Request req = new Request("https://api.example/shark/p/foodlog/base/listFoodLogEneger")
					.addParam("user_id", userid).addParam("date", mdate);
			asyncExcutor.execute(client, req, new HttpResponseHandler() {

				@Override
				protected void onSuccess(Response res, HttpStatus status,
						NameValuePair[] nvp) {
					JSONObject json = JSON.parseObject(res.getString());
					String total = "";
					String basicMetabolism = "";
					String exercise = "";
					int rescode = json.getIntValue("status");
					// Status 0 means data exists; any other status only shows the no-data toast
					// and leaves the formula untouched.
					if (rescode == 0) {
						JSONObject data = json.getJSONObject("data");
						String str_metabolism = data
								.getString("actualInputEneger");
						String basic_metabolism = data.getString("basalmetabolish");
						String sport_metabolism = data.getString("sportsEneger");
						// An empty actualInputEneger skips the figures and the verdict, but the
						// formula row is still made visible below.
						if (!"".equals(str_metabolism)) {
							// Each value is truncated to whole kilocalories before display, so
							// 2350.7 becomes "2350".
							total = (int) Double.parseDouble(str_metabolism)+"";
							basicMetabolism = (int) Double
									.parseDouble(basic_metabolism)+"";
							exercise = (int) Double
									.parseDouble(sport_metabolism)+"";
							uptake_tv.setText(total);
							basicMetabolism_tv.setText(basicMetabolism);
							exercise_tv.setText(exercise);
							// The displayed strings are parsed again, so the result uses the
							// truncated values: 2350 - 1500 - 600 = 250.
							int result = (int) Double
									.parseDouble(total)
									- (int) Double.parseDouble(basicMetabolism) - (int) Double
										.parseDouble(exercise);
							result_tv.setText(result+"");
							//判断合理性
							if (result<0) {
								lt_ll.setVisibility(View.VISIBLE);
							}else if (result<100) {
								eq_ll.setVisibility(View.VISIBLE);
							}else {
								gt_ll.setVisibility(View.VISIBLE);
								extra_result.setText("您可以通过以下方式消耗"+result+"千卡热量:");
								setExerciseTime(result);
							}
						}
						formula.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(FoodDiaryFeedback.this,
								"没有相关数据,请检查", Toast.LENGTH_SHORT).show();
					}
					// Dismisses the loader for both status outcomes; onFailure does the same for
					// network errors.
					hideLoading();
				}

				@Override
				protected void onFailure(Response res, HttpException e,
						int statusCode) {
					Toast.makeText(FoodDiaryFeedback.this,
							"网络错误,请检查", Toast.LENGTH_SHORT).show();
					hideLoading();
				}
			});
			// Sent right after the request is queued, not after its reply, so listeners get type 3
			// and the date even if the request fails.
			Intent intent = new Intent("refreshuibroadcast");
			intent.putExtra("type", 3);
			intent.putExtra("date", mdate);
			sendBroadcast(intent);
		} else {
			main_container_ll.setVisibility(View.GONE);
			turn2Question_rl.setVisibility(View.VISIBLE);
		}

	}
	private void setExerciseTime(int result) {
		/*
		 * 耗能=活动时间×体重×强度,所以得出活动时间(min)=耗能/体重/强度*60
		 */
		if ((int)weight!=0) {
			// Each constant is the intensity of one activity. With 300 kcal and 60 kg,
			// 300/3.75*60/60 gives 80 minutes of wandering, and jogging gives 300/9.63*60/60 = 31.
			int wander_t = (int) (result/3.75*60/weight);
			exercise_wander.setTime(wander_t+"分钟");
			int fastwalk_t = (int) (result/8.16*60/weight);
			exercise_fastwalk.setTime(fastwalk_t+"分钟");
			int jogging_t =(int) (result/9.63*60/weight);
			exercise_jogging.setTime(jogging_t+"分钟");
			int swimming_t = (int) (result/8.09*60/weight);
			exercise_swimming.setTime(swimming_t+"分钟");
			int physical_t = (int) (result/4.41*60/weight);
			exercise_physical.setTime(physical_t+"分钟");
		}

	}
	@Override
	protected int loadView() {
		return R.layout.activity_fooddiary_feedback;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break ;
		case R.id.feedback_turn2question_bt:
			// Opens the questionnaire that the turn2Question_rl prompt asks the user to fill in.
			Intent intent2 = new Intent(FoodDiaryFeedback.this,QuestionActivity.class);
			startActivity(intent2);
			break;
		}
	}

}
