/*
 * Shows and records the food log for one date held in mdate, in yyyy-MM-dd form. getData asks the
 * server for that date's log. If a log exists, it shows a feedback fragment with eight category
 * values. If not, showCommitPage builds an entry page from the diet types in the healthlog.json
 * asset, and the submit button uploads one total per category. The backward and forward arrows,
 * and the date broadcast, change mdate and then call getData and setPreState again. getData and
 * setPreState rely on the views, client, userid and mdate that findViews sets.
 */
package com.welvator.hcc.ui.activity.healthlog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.welvator.hcc.DataCenter;
import com.welvator.hcc.R;
import com.welvator.hcc.bean.HealthLogBean;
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
import com.welvator.hcc.ui.activity.RobotoCalendarsActivity;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.ui.activity.record.QuestionActivity;
import com.welvator.hcc.ui.fragment.healthLog.DiaryFeedbackFragment;
import com.welvator.hcc.ui.view.list.HealthLogList;
import com.welvator.hcc.util.common.DisplayUtil;
import com.welvator.hcc.util.common.FileTypeUtils;
import com.welvator.hcc.util.common.Utils;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;
import com.welvator.hcc.util.upload.UploadUtil;
import com.welvator.hcc.view.MyWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 记录饮食
 */
public class HealthLogActivity extends BaseActivity implements
		ViewTreeObserver.OnGlobalLayoutListener {

	private TextView tv_title, date_tv, submit_tv;
	private ImageView iv_return, forward, backward, calendar_iv;

	/**
	 * mdate is the date being shown, and nowdate is today, formatted once in findViews. Both use
	 * sdf, so they can be compared as strings.
	 */
	private String mdate, nowdate, userid;
	/**
	 * Holds one HealthLogList per diet type. It is used to collapse the other lists when one is
	 * tapped, and to dismiss their popups in onDestroy.
	 */
	private List<HealthLogList> healths = new ArrayList<HealthLogList>();

	private CustomHttpClient client;
	private HttpAsyncExcutor asyncExcutor;
	/**
	 * The diet types parsed from the asset. The submit handler reads count and weightValue from
	 * these same beans, so it sends whatever values they hold when it is clicked.
	 */
	private List<HealthLogBean> types;

	private MyOnUploadProcessListener uploadListener = new MyOnUploadProcessListener();
	/**
	 * Worked out in showCommitPage from the stored account, and sent with each submission as
	 * basalmetabolism.
	 */
	private int basic_metabolism;

	/**
	 * Receives UploadUtil callbacks for the submitted JSON. Only onUploadDone acts on them.
	 */
	class MyOnUploadProcessListener implements UploadUtil.OnUploadProcessListener {

		@Override
		public void initUpload(int fileSize) {
		}

		@Override
		public void onUploadDone(int responseCode, String message) {
			LogUtil.d("upload res", message + " code:" + responseCode);
			// The loading indicator is hidden whatever the result.
			hideLoading();
			// Only code 200 counts as success. Any other code keeps the user on this page so they
			// can submit again.
			if (200 == responseCode) {
				// The response's "data" field is stored under the "totaluptake" setting.
				String value = JSON.parseObject(message).getString("data");
				SettingUtils.setEditor(getApplicationContext(), "totaluptake",
						value);
				Toast.makeText(HealthLogActivity.this, "上传成功",
						Toast.LENGTH_SHORT).show();
				// On success it opens the feedback screen for the same date, sends a refresh
				// broadcast with type 3 and the date, then closes this screen.
				startActivity(new Intent(HealthLogActivity.this,
						DiaryFeedbackActivity.class).putExtra(
						"DiaryFeedbackActivity_date", mdate));
				// 通知界面刷新
				Intent intent = new Intent("refreshuibroadcast");
				intent.putExtra("type", 3);
				intent.putExtra("date", mdate);
				sendBroadcast(intent);
				finish();
			} else {
				Toast.makeText(HealthLogActivity.this, "上传失败,请稍后重新提交",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onUploadProcess(int uploadSize) {
		}
	}

	/**
	 * Other screens send this action, with the new date under DATEBROADCAST_DATE, to switch the
	 * date shown here.
	 */
	public static final String DATEBROADCAST = "HealthLogActivity_datebroadcast";
	public static final String DATEBROADCAST_DATE = "HealthLogActivity_datebroadcast_date";
	/**
	 * Intent extra that gives the starting date. It must be present, because setPreState calls
	 * mdate.equals.
	 */
	public static final String LOGDATE = "HealthLogActivity_healthlogdate";

	private LinearLayout ll;
	private ScrollView commitpage_sv;
	private FrameLayout diary_fl;
	private HealthDateBroadcast dateBroadcast = new HealthDateBroadcast();
	/**
	 * The same pattern is used both to format dates and to parse them back in onKeyEv, so every
	 * mdate value stays in yyyy-MM-dd form.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	class HealthDateBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Replaces the shown date, reloads its log and updates the forward arrow.
			if (DATEBROADCAST.equals(intent.getAction())) {
				mdate = intent
						.getStringExtra(HealthLogActivity.DATEBROADCAST_DATE);
				getData();
				setPreState();
			}
		}

	}

	@Override
	protected int loadView() {
		return R.layout.act_healthlog;
	}

	@Override
	protected void findViews() {
		mdate = getIntent().getStringExtra(LOGDATE);

		nowdate = sdf.format(new Date());
		client = CustomHttpClient.getInstance(this);
		asyncExcutor = new HttpAsyncExcutor();
		userid = SettingUtils.getSharedPreferences(this, "userId", "");
		ll = (LinearLayout) findViewById(R.id.ll);
		date_tv = (TextView) findViewById(R.id.act_healthlog_date);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("饮食日志");
		forward = (ImageView) findViewById(R.id.act_healthlog_forward);
		backward = (ImageView) findViewById(R.id.act_healthlog_backward);
		calendar_iv = (ImageView) findViewById(R.id.act_healthlog_calendar);
		commitpage_sv = (ScrollView) findViewById(R.id.act_healthlog_commitpage);
		diary_fl = (FrameLayout) findViewById(R.id.act_healthlog_diarypage);

		IntentFilter intentFilter = new IntentFilter(DATEBROADCAST);
		// Registered here and unregistered in onDestroy.
		registerReceiver(dateBroadcast, intentFilter);

		setPreState();
	}

	private void setPreState() {
		// The forward arrow is hidden when the shown date is today, so the user cannot step into
		// the future from today.
		if (mdate.equals(nowdate)) {
			forward.setVisibility(View.GONE);
		} else {
			forward.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setListener() {
		iv_return.setOnClickListener(this);
		forward.setOnClickListener(this);
		backward.setOnClickListener(this);
		calendar_iv.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		date_tv.setText(mdate);
		// The log is fetched by user and date. The page to show is chosen in the callback.
		Request req = new Request("https://api.example/shark/p/foodlog/base/listone")
				.addParam("user_id", userid).addParam("date", mdate);
		asyncExcutor.execute(client, req, new HttpResponseHandler() {

			@Override
			protected void onFailure(Response res, HttpException e, int status) {
				showInfo(getResources().getString(R.string.Network_error));
			}

			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				JSONObject obj = JSON.parseObject(res
						.getString());
				String str = obj.getString("data");
				// If "data" is missing or an empty array, there is no log for this date and the
				// entry page is shown. Otherwise data.foodLog is expected to hold the keys "1" to
				// "8".
				if (str != null && !"[]".equals(str)) {
					JSONObject data = obj.getJSONObject(
							"data").getJSONObject("foodLog");
					// These keys are the same category codes the submit handler builds: 1 staple
					// food, 2 vegetables, 3 fish/meat/eggs, 4 dairy/beans, 5 fruit, 6 oils and
					// fats, 7 salt, 8 water.
					HashMap<Integer, Float> initData = new HashMap<Integer, Float>();
					initData.put(1, data.getFloat("1"));
					initData.put(2, data.getFloat("2"));
					initData.put(3, data.getFloat("3"));
					initData.put(4, data.getFloat("4"));
					initData.put(5, data.getFloat("5"));
					initData.put(6, data.getFloat("6"));
					initData.put(7, data.getFloat("7"));
					initData.put(8, data.getFloat("8"));
					showDiaryPage(initData);
				} else {
					showCommitPage();
				}
			}
		});
	}

	private void showDiaryPage(HashMap<Integer, Float> data) {
		commitpage_sv.setVisibility(View.GONE);
		diary_fl.setVisibility(View.VISIBLE);
		DiaryFeedbackFragment fragment = DiaryFeedbackFragment.getInstance(
				mdate, data);
		// commitAllowingStateLoss lets the fragment be replaced from the async callback even after
		// the activity state has been saved.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.act_healthlog_diarypage, fragment)
				.commitAllowingStateLoss();
	}

	private void showCommitPage() {
		AccountDao dao = new AccountDao(this);
		// The account comes from the local database. Weight and height are cut to whole numbers
		// before the metabolism is worked out.
		Account acc = dao.getUserAccount(userid);

		basic_metabolism = Utils.getBasicMetabolism(acc.sex,
				(int) acc.weight, (int) acc.height, acc.age);
		commitpage_sv.setVisibility(View.VISIBLE);
		diary_fl.setVisibility(View.GONE);
		ll.setVisibility(View.VISIBLE);
		// The lists are built only the first time. Showing the entry page again after a date
		// change reuses the same views and the same types beans, so any values already entered
		// stay.
		if (ll.getChildCount() == 0) {
			healths = new ArrayList<HealthLogList>();
			String json = FileTypeUtils.readAssets(this, "healthlog.json");
			types = JSON.parseArray(json, HealthLogBean.class);
			for (HealthLogBean type : types) {
				// Each type gets a list view followed by a 5dp grey divider. list is final so the
				// click listener can read its stored scroll offset.
				final HealthLogList list = new HealthLogList(this);
				list.setDietType(type);
				list.setOnTypeClickListener(new HealthLogList.OnTypeClickListener() {

					@Override
					public void onClick(View v) {
						// Works as an accordion: every other list collapses its items, then the
						// page scrolls to this list's top, which onGlobalLayout records.
						for (HealthLogList health : healths) {
							if (health != v) {
								health.setDietItemVisible(false);
							}
						}
						commitpage_sv.smoothScrollTo(0, list.getInstance());
					}
				});
				healths.add(list);
				ll.addView(list);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						DisplayUtil.dip2px(this, 5));
				View view = new View(this);
				view.setLayoutParams(lp);
				view.setBackgroundColor(Color.parseColor("#ffefefef"));
				ll.addView(view);
			}

			submit_tv = new TextView(this);
			submit_tv.setText("提交");
			submit_tv.setTextColor(getResources().getColor(R.color.white));
			submit_tv.setTextSize(DisplayUtil.dip2px(this, 10));
			submit_tv.setGravity(Gravity.CENTER);
			submit_tv.setBackgroundResource(R.drawable.foodfeedback_submit_bg);
			int paddingSize = DisplayUtil.dip2px(this, 10);
			submit_tv.setPadding(paddingSize, paddingSize, paddingSize,
					paddingSize);
			submit_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Upload only goes ahead once the questionnaire is finished. Otherwise a
					// dialog offers to open QuestionActivity.
					boolean isShow = DataCenter.get().isFinishQuestionNaire();
					if (isShow) {
						Map<Integer, String> result = new HashMap<Integer, String>();
						for (HealthLogBean bean : types) {
							String typeName = bean.typeName;
							float total = 0;
							// A category total is the sum of its items' counts. For example, items
							// with counts 1.5 and 2 are sent as "3.5".
							for (HealthLogBean.FoodItemBean subBean : bean.items) {
								total += subBean.count;
							}
							if ("主食".equals(typeName)) {
								result.put(1, String.valueOf(total));
							} else if ("蔬菜".equals(typeName)) {
								result.put(2, String.valueOf(total));
							} else if ("鱼肉蛋".equals(typeName)) {
								result.put(3, String.valueOf(total));
							} else if ("乳豆类".equals(typeName)) {
								result.put(4, String.valueOf(total));
							} else if ("水果".equals(typeName)) {
								result.put(5, String.valueOf(total));
							} else if ("油脂类".equals(typeName)) {
								result.put(6, String.valueOf(total));
							} else if ("水".equals(typeName)) {
								// Water and salt send the first item's weightValue instead of a
								// sum, so these types need at least one item.
								result.put(8, String.valueOf(bean.items.get(0).weightValue));
							} else if ("盐".equals(typeName)) {
								result.put(7, String.valueOf(bean.items.get(0).weightValue));
							}
						}

						// Serialized with Gson as user_id, foodLog (the map of codes 1 to 8),
						// basalmetabolism and foodLogTime.
						Map<String, Object> param = new HashMap<String, Object>();
						param.put("user_id", userid);
						param.put("foodLog", result);
						param.put("basalmetabolism", basic_metabolism);
						param.put("foodLogTime", mdate);

						Gson gson = new Gson();
						String res = gson.toJson(param);

						LogUtils.d(res);

						UploadUtil.getInstance().uploadJson(
								"https://api.example/shark/p/foodlog/base/submit", res, uploadListener);
					} else {
						final MyWindow myWindow = new MyWindow(
								HealthLogActivity.this);
						myWindow.setTitle("温馨提示");
						myWindow.setMessage(R.string.foodfeedback_turn2questionaire);
						myWindow.setPositiveButton(
								"是,进入健康问卷",
								new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										startActivity(new Intent(
												HealthLogActivity.this,
												QuestionActivity.class));
										finish();
									}
								});
						myWindow.setNegativeButton("否,留在当前",
								new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										myWindow.dismiss();
									}
								});
						myWindow.show();
					}
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int marginSize = DisplayUtil.dip2px(this, 20);
			params.topMargin = marginSize;
			params.leftMargin = marginSize;
			params.rightMargin = marginSize;
			params.bottomMargin = marginSize;
			ll.addView(submit_tv, params);
		}

		// Added on every call to showCommitPage, and removed again after the first layout pass in
		// onGlobalLayout.
		ll.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.act_healthlog_backward:
			Calendar calback = Calendar.getInstance();
			try {
				// If parsing fails, the date stays unchanged and nothing is reloaded.
				calback.setTime(sdf.parse(mdate));
			} catch (ParseException e) {
				e.printStackTrace();
				break;
			}
			calback.add(Calendar.DATE, -1);
			mdate = sdf.format(calback.getTime());
			getData();
			setPreState();
			break;
		case R.id.act_healthlog_forward:
			Calendar calfor = Calendar.getInstance();
			try {
				calfor.setTime(sdf.parse(mdate));
			} catch (ParseException e) {
				e.printStackTrace();
				break;
			}
			calfor.add(Calendar.DATE, +1);
			Date forDate = calfor.getTime();
			// The next day is parsed as midnight. Stepping from yesterday gives today's midnight,
			// which is not after now, so it is allowed. Stepping from today gives tomorrow's
			// midnight, which is after now, so it is refused.
			if (!forDate.after(new Date())) {
				mdate = sdf.format(forDate);
				getData();
				setPreState();
			}
			break;
		case R.id.act_healthlog_calendar:
			startActivity(new Intent(HealthLogActivity.this,
					RobotoCalendarsActivity.class));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (healths != null) {
			// Each list's popup is dismissed before the activity goes away.
			for (HealthLogList log : healths) {
				if (log != null) {
					log.disMissPopup();
				}
			}
		}
		unregisterReceiver(dateBroadcast);
		super.onDestroy();
	}

	@Override
	public void onGlobalLayout() {
		// Records each list's top position as its scroll target. Dividers and the submit button
		// are skipped by the instanceof check.
		int count = ll.getChildCount();
		for (int i = 0; i < count; i++) {
			if (ll.getChildAt(i) instanceof HealthLogList) {
				HealthLogList list = (HealthLogList) ll.getChildAt(i);
				list.setInstance(list.getTop());
			}
		}
		ll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
