/*
 * Lets the user fetch a physical examination report using a phone number, an SMS code and an exam
 * number. Tapping the code link starts an AsyncTask that checks the phone number, asks the server
 * for a verification code and, on success, runs a 30-second countdown that keeps the link
 * disabled. Tapping the fetch button checks all three inputs and requests the record. On a
 * non-empty reply it saves the exam number on the current user's Account, hands the data back to
 * the caller and closes. Each request shows a loading indicator that its own callbacks hide.
 */
package com.welvator.hcc.ui.activity.record;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvator.hcc.R;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.common.RegexUtils;
import com.welvator.hcc.util.common.StringUtils;
import com.welvator.hcc.util.notification.ToastUtils;
import com.welvator.hcc.util.setting.SettingUtils;

import java.util.Timer;
import java.util.TimerTask;

public class GetRecordActivity extends BaseActivity {

	private ImageView iv_return;

	private TextView mTvTitle;

	private EditText et_physical_code;

	private EditText et_phone;

	private EditText et_ident_code;

	private TextView tv_get_code;

	private Button btn_get_record;

	@Override
	protected void findViews() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		mTvTitle = (TextView) findViewById(R.id.tv_title);

		et_physical_code = (EditText) findViewById(R.id.et_physical_code);
		et_phone = (EditText) findViewById(R.id.et_phone);

		et_ident_code = (EditText) findViewById(R.id.et_ident_code);
		tv_get_code = (TextView) findViewById(R.id.tv_get_code);

		btn_get_record = (Button) findViewById(R.id.btn_get_record);

	}

	@Override
	protected void setListener() {
		iv_return.setOnClickListener(this);
		tv_get_code.setOnClickListener(this);
		btn_get_record.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		mTvTitle.setText("获取体检报告");
		tv_get_code.setText(Html.fromHtml("<u>" + "获取验证码" + "</u>"));

	}

	@Override
	protected int loadView() {
		return R.layout.activity_record_get_record;
	}

	/**
	 * A new Sms_Message is built for each tap, because an AsyncTask instance can only be executed
	 * once.
	 */
	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_get_code:// 获取验证码
			new Sms_Message().execute();
			break;
		case R.id.btn_get_record:
			getPhysicalRecord();
			break;
		default:
			break;
		}
	}

	private void getPhysicalRecord() {

		String telphone = et_phone.getText().toString();
		final String code = et_ident_code.getText().toString();
		final String peid = et_physical_code.getText().toString();

		// The empty checks run in order: phone, code, then exam number. Only the first empty field
		// is reported.
		if (StringUtils.isEmpty(telphone)) {

			ToastUtils.showShort(this, "手机号不能为空");

		} else if (StringUtils.isEmpty(code)) {

			ToastUtils.showShort(this, "验证码不能为空");

		} else if (StringUtils.isEmpty(peid)) {

			ToastUtils.showShort(this, "体检编号不能为空");

		} else {
			boolean phoneFlag = RegexUtils.checkPhoneRules(telphone);
			boolean smsFlag = RegexUtils.checkSms(code);

			// If either format check fails, no request is sent and no message is shown.
			if (phoneFlag && smsFlag) {// 条件检测

				showLoading();

				RequestParams param = new RequestParams();
				param.addQueryStringParameter("telphone", telphone);
				param.addQueryStringParameter("code", code);
				param.addQueryStringParameter("peid", peid);

				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.GET,
						"https://api.health.example/shark/p/physical_examination/record", param,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {

								JSONObject json = JSON
										.parseObject(responseInfo.result);

								int status = json.getIntValue("status");

								// A status of 0 means success, and any other status shows the
								// server's msg text. If the status is 0 but data is null or empty,
								// the screen stays open and only the loading indicator is hidden.
								if (status == 0) {

									String data = json.getString("data");

									if (data != null && !"".equals(data)) {

										// Kept on the account, where PhysicalManageActivity reads it.
										AccountDao dao = new AccountDao(getApplicationContext());
										// Looks up the account whose user_id matches the saved
										// userId preference, which defaults to an empty string.
										// The exam number is stored only when a matching account
										// is found.
										Account ac = dao.queryObject("user_id", SettingUtils.getSharedPreferences(
												getApplicationContext(), "userId", ""));
										if (ac != null) {
											ac.medicalExmnum = peid;
											dao.update(ac);
										}
										
										Intent intent = new Intent(GetRecordActivity.this,PhysicalManageActivity.class);
										
										intent.putExtra("data", data);
										
										// Returns result code 0 to the calling activity, with the
										// raw data string in the "data" extra.
										setResult(0, intent);
										
										GetRecordActivity.this.finish();

									}

								} else {

									showInfo(json.getString("msg"));

								}

								// This still runs after finish() above, because finish does not
								// stop the callback.
								hideLoading();
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								hideLoading();
								showInfo("网络不佳，请稍后重试！");
							}
						});

			}
		}
	}

	private class Sms_Message extends AsyncTask<Void, Void, Void> {
		/**
		 * Seconds left on the countdown, reduced by one on every timer tick.
		 */
		private int time = 30;
		private TimerTask task;
		private boolean phoneFlag = false;
		private String telphone;

		@Override
		protected void onPreExecute() {

			telphone = et_phone.getText().toString();

			phoneFlag = RegexUtils.checkPhoneRules(telphone);

			if (phoneFlag) {

				tv_get_code.setEnabled(false);

				showLoading();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			// phoneFlag was set on the UI thread in onPreExecute. When it is false, nothing is
			// sent and the user gets no feedback.
			if (phoneFlag) {

				String user_id = SettingUtils.getSharedPreferences(
						GetRecordActivity.this,
						"userId",
						"");

				RequestParams param = new RequestParams();

				param.addQueryStringParameter("telphone", telphone);
				param.addQueryStringParameter("userid", user_id);

				HttpUtils http = new HttpUtils();

				// A cache expiry of zero makes each tap send a fresh GET instead of reusing a
				// cached reply for the same URL and parameters.
				http.configDefaultHttpCacheExpiry(0);
				http.configCurrentHttpCacheExpiry(0);

				// send is asynchronous, so doInBackground returns null right away, and all further
				// work happens in the callbacks below.
				http.send(HttpRequest.HttpMethod.GET,
						"https://api.health.example/shark/p/user/verification_code", param,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {

								JSONObject json = JSON
										.parseObject(responseInfo.result);

								int status = json.getIntValue("status");

								if (status == 0) {

									timeTask();

								} else {

									String msg = json.getString("msg");

									// The msg values "1" and "2" map to fixed messages. Any other
									// msg shows nothing, but the link is still re-enabled.
									if ("1".equals(msg)) {

										showInfo("手机号与当前用户不匹配");

									} else if ("2".equals(msg)) {

										showInfo("手机号不存在");
									}
									
									tv_get_code.setEnabled(true);
								}

								hideLoading();
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								tv_get_code.setEnabled(true);

								hideLoading();

								showInfo("网络不佳，请稍后重试！");
							}
						});
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}

		private void timeTask() {
			task = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							// With time starting at 30, the first tick shows "30秒后重试", counting
							// down to 1 on the 30th tick. On the 31st tick time is 0, so the link
							// is re-enabled and the task is cancelled.
							if (time <= 0) {
								tv_get_code.setEnabled(true);
								tv_get_code.setText(Html
										.fromHtml("<u>" + "获取验证码" + "</u>"));
								task.cancel();
							} else {
								tv_get_code.setText(Html.fromHtml("<u>" + time
										+ "秒后重试" + "</u>"));
							}
							time--;
						}
					});
				}
			};
			Timer timer = new Timer();
			// The first tick runs at once, then one every 1000 ms on the Timer's own thread, which
			// is why run posts to the UI thread before touching views.
			timer.schedule(task, 0, 1000);
		}
	}

}
