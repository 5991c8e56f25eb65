/*
 * Shows a reorderable list of health-monitoring entries and keeps the exercise entry's value in
 * step with a step-counting service. getData seeds six placeholder beans under fixed keys, plus a
 * map from each display name to its key. Each onResume fetches the latest readings, which replace
 * the placeholders by key, and then rebuilds the list adapter. After the fetch, showSteps may bind
 * StepService, whose step callbacks post to a Handler that rewrites the "sport" entry and its
 * on-screen text. onPause unbinds, and the title-bar button toggles drag-to-reorder editing.
 */
package com.welvator.hcc.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.R;
import com.welvator.hcc.adapter.JianCeAdapter;
import com.welvator.hcc.bean.JianCeBean;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpClientException;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.exception.HttpNetException;
import com.welvator.hcc.http.exception.HttpServerException;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpExceptionHandler;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.service.StepService;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.pedometer.DeviceDataUtils;
import com.welvator.hcc.util.setting.SettingUtils;
import com.welvator.hcc.view.draglistview.DragSortListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 健康监测
 */
public class HealthDataActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btn_return;
	private TextView tv_right;
	private DragSortListView draglist;
	/**
	 * Entries keyed by the fixed English keys set in getData; the server response and the step
	 * handler both look entries up by these keys, and the adapter is built from this map.
	 */
	private Map<String, JianCeBean> items = new HashMap<String, JianCeBean>();
	private JianCeAdapter jianCeAdapter;
	private CustomHttpClient client;
	private HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
	/**
	 * True while the list is in drag-to-reorder mode; only the title-bar button flips it.
	 */
	private boolean isEdit = false;
	private String userId;
	/**
	 * Translates a bean's display name into its items key; built once in getData and required by
	 * the success path of getHealthData.
	 */
	private Map<String, String> keyMap;
	private int steps;
	private StepService mService;
	/**
	 * Set from bindService's result in showSteps and cleared in onPause, so unbindService runs at
	 * most once per binding.
	 */
	private boolean bound;
	/**
	 * Read once from the stored account and cast to int, dropping any fraction; both feed
	 * getCalorie in the handler.
	 */
	private int height;
	private int weight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		btn_return = (ImageView) findViewById(R.id.iv_return);
		tv_right = (TextView) findViewById(R.id.tv_rights);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("健康监测");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("编辑");
		tv_right.setOnClickListener(this);
		btn_return.setOnClickListener(this);
		userId=SettingUtils.getSharedPreferences(this, "userId", "");
		AccountDao dao=new AccountDao(this.getApplication());
		Account a=	dao.getUserAccount(userId);
		height=(int) a.height;
		weight=(int) a.weight;
		client = CustomHttpClient.getInstance(this);
		draglist = (DragSortListView) findViewById(R.id.draglist);
		// Dragging only reorders rows inside the adapter; the order is persisted when editing ends
		// through saveOrder.
		draglist.setDropListener(new DragSortListView.DropListener() {

			@Override
			public void drop(int from, int to) {
				jianCeAdapter.drop(from, to);
				LogUtil.i("bobo", "" + from);
			}
		});
		draglist.setChoiceMode(DragSortListView.CHOICE_MODE_SINGLE);
	}

	/**
	 * Runs on every onResume, so the list is re-fetched and the adapter rebuilt each time the
	 * screen returns; keyMap must already exist.
	 */
	protected void getHealthData() {
		showLoading();
		Request req = new Request("https://api.example/shark/p/monitor/listLastOneIndex").addParam("userid",
				userId);
		asyncExcutor.execute(client, req, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				hideLoading();
				String jsonStr = res.getString();
				if (jsonStr != null) {
					JSONObject json = JSON.parseObject(jsonStr);
					int statusCode = json.getIntValue("status");
					JSONArray datas = json.getJSONArray("data");
					if (statusCode == 0) {
						if (datas != null && datas.size() > 0) {
							for (int i = 0; i < datas.size(); i++) {
								String data = datas.getString(i);
								JianCeBean bean = JSON.parseObject(data,
										JianCeBean.class);
								// A display name such as 血压 maps to bloodpressure, so the reading
								// replaces that placeholder; a name absent from keyMap gives a
								// null key, which HashMap stores as a separate entry.
								items.put(keyMap.get(bean.getName()), bean);

							}

						}
						// The adapter is rebuilt only when status is 0; any other status, or a
						// null body, leaves the previous adapter, if there is one, in place.
						jianCeAdapter = new JianCeAdapter(HealthDataActivity.this, items);
						draglist.setAdapter(jianCeAdapter);

					}
				}
				// Called even when parsing skipped the list, so step tracking starts whatever the
				// response was.
				showSteps();
			}

			@Override
			protected void onFailure(Response res, HttpException e, int status) {
				hideLoading();
				// On failure the list is still shown, built from whatever items holds (the
				// placeholders on a first load) and filtered as in non-edit mode.
				jianCeAdapter = new JianCeAdapter(HealthDataActivity.this, items);
				jianCeAdapter.filtData(true);
				draglist.setAdapter(jianCeAdapter);
				showSteps();
				// The exception is dispatched by type so the user sees a specific message; network
				// subtypes other than the three checked show nothing.
				new HttpExceptionHandler() {
					@Override
					protected void onServerException(
							HttpServerException e,
							HttpServerException.ServerException type,
							HttpStatus status) {
						LogUtil.e("HealthData", "onServerException");
						showInfo("服务暂时不可用");
					}

					@Override
					protected void onNetException(HttpNetException e,
							HttpNetException.NetException type) {
						LogUtil.e("HealthData", "onNetException");
						if (type == HttpNetException.NetException.NetworkError) {
							showInfo("无可用网络");
						} else if (type == HttpNetException.NetException.UnReachable) {
							showInfo("服务器不可访问(或网络不稳定)");
						} else if (type == HttpNetException.NetException.NetworkDisabled) {
							showInfo("该网络类型已被设置禁用");
						}
					}

					@Override
					protected void onInfoException(int status) {
						LogUtil.e("HealthData", "onInfoException--statusCode"
								+ status);
						showInfo("提交失败");
					}

					@Override
					protected void onClientException(
							HttpClientException e,
							HttpClientException.ClientException type) {
						LogUtil.e("HealthData", "onClientException");
						showInfo("客户端有异常");
					}
				}.handleException(e);
			}
		});

	}

	/**
	 * Step tracking starts only when the user's device lookup returns 1 and StepService.flag is
	 * set. One empty message refreshes the sport entry at once from stored steps, and binding then
	 * registers mCallback for later changes.
	 */
	private void showSteps() {
		int deviceid = DeviceDataUtils.getMyDevice(this, userId, 1);
		if (deviceid == 1&&StepService.flag) {
			Message msg = new Message();
			handler.sendMessage(msg);
			// 绑定Service
			Intent bindIntent = new Intent(HealthDataActivity.this,
					StepService.class);
			bound = bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
		} 
	}

	@Override
	protected void setListener() {
		
	}

	/**
	 * On connect the activity registers for step changes; on disconnect it clears the callback
	 * before dropping the service reference.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = ((StepService.StepBinder) service).getService();
			mService.setStepServiceCallback(mCallback);
		}

		public void onServiceDisconnected(ComponentName className) {
			mService.setStepServiceCallback(null);
			mService = null;
		}
	};

	private StepService.StepSerivceCallback mCallback = new StepService.StepSerivceCallback() {
		@Override
		public void stepsChanged(int value) {
			Message msg = new Message();
			handler.sendMessage(msg);
		}
	};
	/**
	 * Message contents are ignored, and every message means recompute. The Handler is created with
	 * the activity, on the UI thread, so handling runs there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Skipped while items is empty; otherwise a "sport" entry is assumed to exist, which
			// getData's seeding provides.
			if (items.size() > 0) {
						userId=SettingUtils.getSharedPreferences(getApplication(), "userId", "");
				 	// Re-reads the user id and the stored step count, then converts steps with the
				 	// cached height and weight into the value shown for sport.
				 	steps = DeviceDataUtils.getSteps(getApplication(),userId);
					int value = DeviceDataUtils.getCalorie( steps,  height, weight);
					items.get("sport").setValue(value + "");
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String time = sdf.format(new Date(System.currentTimeMillis()));
					items.get("sport").setTime(time);
					LogUtil.i("changed", steps + "");
					// The sport row's text views are updated only when the adapter exposes them;
					// otherwise only the bean changes.
					if (jianCeAdapter != null && jianCeAdapter.getTv_step() != null) {
						jianCeAdapter.getTv_step().setText(value + "");
						jianCeAdapter.getTv_stepTime().setText(time);
					}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_rights:
			// Ignored until a fetch has created an adapter.
			if (jianCeAdapter != null) {
				// Leaving edit mode saves the dragged order before switching back to
				// filtData(true); entering edit mode uses filtData(false).
				if (isEdit) {
					isEdit = false;
					tv_right.setText("编辑");
					jianCeAdapter.saveOrder();
					jianCeAdapter.filtData(true);
				} else {
					tv_right.setText("完成");
					isEdit = true;
					jianCeAdapter.filtData(false);
				}
				jianCeAdapter.setEditMode(isEdit);
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void getData() {
		
		JianCeBean bean1 = new JianCeBean();
		bean1.setName("血压");
		JianCeBean bean2 = new JianCeBean();
		bean2.setName("血糖");
		JianCeBean bean3 = new JianCeBean();
		bean3.setName("体重");
		JianCeBean bean4 = new JianCeBean();
		JianCeBean bean5 = new JianCeBean();
		JianCeBean bean6 = new JianCeBean();
		bean4.setName("血氧");
		bean5.setName("运动");
		bean6.setName("睡眠");
		items.put("bloodpressure", bean1);
		items.put("bloodglucose", bean2);
		items.put("bmi", bean3);
		items.put("bloodoxygen", bean4);
		items.put("sport", bean5);
		items.put("sleep", bean6);
		// keyMap is built only once per instance, while the items entries are overwritten on every
		// call, resetting them to empty placeholders.
		if (keyMap == null) {
			keyMap = new HashMap<String, String>();
			keyMap.put("血压", "bloodpressure");
			keyMap.put("血糖", "bloodglucose");
			keyMap.put("血氧", "bloodoxygen");
			keyMap.put("运动", "sport");
			keyMap.put("睡眠", "sleep");
			keyMap.put("体重", "bmi");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getHealthData();
	}

	@Override
	public void onKeyEv(View v) {

	}

	@Override
	protected int loadView() {
		return R.layout.activity_healthdata;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the bind in showSteps, which can bind again after the next onResume fetch.
		if (bound) {
			bound = false;
			 unbindService(mConnection);
		}
	}

}
