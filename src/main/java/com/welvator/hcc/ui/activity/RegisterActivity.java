/*
 * Registers a new user account with a remote service. When data is loaded, the organization list
 * is fetched into a name array for the chooser dialog and a name-to-record map that turns the
 * chosen name into an organization id. The send-code button checks the phone number and requests a
 * verification code. On success, a countdown locks that button for 30 seconds. The register button
 * checks organization, phone, code and passwords in a fixed order, posts them, and on success
 * hands the phone number back to the calling screen before closing. Every request runs through the
 * one client and async executor held in fields.
 */
package com.welvator.hcc.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.R;
import com.welvator.hcc.bean.OrganizationParam;
import com.welvator.hcc.common.UrlConstants;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpClientException;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.exception.HttpNetException;
import com.welvator.hcc.http.exception.HttpServerException;
import com.welvator.hcc.http.param.HttpMethod;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpExceptionHandler;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.notification.ToastUtils;
import com.welvator.hcc.view.MyWindow;
import com.welvator.hcc.view.dialog.SingleChoicAdapter;
import com.welvator.hcc.view.dialog.SingleChoiceDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户注册
 */
public class RegisterActivity extends BaseActivity {
	/** A mobile number as both the send-code and the register button accept it. */
	private static final String PHONE_RULE = "^[1][3-8]+\\d{9}";
	private ImageView btn_return;
	private TextView top_title;
	private EditText edt_phone, edt_captcha, edt_pwd, edt_qrpwd;
	private Button btn_send_captcha, btn_register;

	/**
	 * Countdown for the send-code button; a new timer is created on each successful send.
	 */
	private TimeCount time;
	private CheckBox checkBox_hint;
	private CustomHttpClient client;
	/**
	 * Shared by the send-code and register branches and overwritten on each click; getInstitutions
	 * builds its own local request instead.
	 */
	private Request req;
	private HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
	String telephoneNumber;
	Boolean ifchecked = false;
	private TextView tv_institution;
	private View ll_institution;
	/**
	 * Stays empty until a name from the fetched list is picked, and registration is refused while
	 * it is blank.
	 */
	private String institutionId = "";// 机构ID
	/**
	 * Names in dialog order; null until the organization list loads with status 0.
	 */
	String []orgaNames;
	/**
	 * Keyed by organization name, so when two records share a name the later one wins while both
	 * names stay in orgaNames.
	 */
	Map<String, OrganizationParam> orgaInfoMap = new HashMap<String,OrganizationParam>();

	protected void findViews() {
		btn_return = (ImageView) getView(R.id.btn_return);
		top_title = (TextView) getView(R.id.txt_title);
		ll_institution = getView(R.id.ll_institution);
		tv_institution = (TextView) getView(R.id.tv_institution);

		top_title.setText(R.string.register_user);
		edt_phone = (EditText) getView(R.id.edt_phone1);
		edt_captcha = (EditText) getView(R.id.edt_captcha);
		edt_pwd = (EditText) getView(R.id.edt_pwd);
		edt_qrpwd = (EditText) getView(R.id.edt_qrpwd);
		btn_send_captcha = (Button) getView(R.id.btn_send_captcha);
		checkBox_hint = (CheckBox) getView(R.id.checkBox_hint);
		btn_register = (Button) getView(R.id.btn_register);
		// One client instance, obtained with the application context.
		client = CustomHttpClient.getInstance(getApplicationContext());
	}

	protected void setListener() {
		btn_return.setOnClickListener(this);
		btn_send_captcha.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		checkBox_hint.setOnClickListener(this);
		ll_institution.setOnClickListener(this);
	}

	protected void getData() {
		// Starts the organization request as soon as the screen asks for its data.
		getInstitutions();
	}

	@Override
	protected int loadView() {
		return R.layout.activity_register;
	}

	@Override
	public void onKeyEv(View v) {
		// Every registered click arrives here and is routed by the clicked view's id.
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.ll_institution:

			// If the list has not arrived or came back with a non-zero status, a single
			// placeholder is offered instead.
			if (orgaNames == null) {
				orgaNames = new String[] { "请选择机构" };
			}

			SingleChoicAdapter<String> mSingleChoicAdapter = new SingleChoicAdapter<String>(
					this, orgaNames, R.drawable.selector_checkbox1);
			final SingleChoiceDialog mSingleChoiceDialog = new SingleChoiceDialog(
					this, orgaNames, mSingleChoicAdapter, 1);
			LogUtil.i(TAG, "机构列表：" + Arrays.toString(orgaNames));
			mSingleChoiceDialog.setTitle("请选择");
			mSingleChoicAdapter
					.setMyOnClickListener(new SingleChoicAdapter.myOnItemClickListener() {
						@Override
						public void onMyClick(int which) {
							// Only names from the fetched list are map keys, so tapping a
							// placeholder changes nothing and the dialog stays open.
							if (orgaInfoMap.containsKey(orgaNames[which])) {
								tv_institution.setText(orgaNames[which]);
								institutionId = orgaInfoMap.get(orgaNames[which]).getOrga_id();
								
								// After a real choice, a reminder says the organization cannot be
								// changed after registering, and the chooser closes behind it.
								final MyWindow win = new MyWindow(RegisterActivity.this);
								win.setTitle("注册提醒");
								win.setMessage("请您务必在注册前，与服务体统机构确认机构名称，注册后所属选构将无法更改。");
								win.setNegativeButton("确定，继续注册",new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										win.dismiss();
									}
								});
								win.show();
								mSingleChoiceDialog.dismiss();
							}
						}
					});

			mSingleChoiceDialog.show();
			break;

		case R.id.btn_send_captcha:
			telephoneNumber = edt_phone.getText().toString().trim();
			// matches() needs the whole string to fit: a 1, one or more digits from 3 to 8, then
			// exactly nine digits. For example, 13812345678 fits as 1, 3, then 812345678, and
			// longer inputs such as 138812345678 also fit through the repeated middle digit.
			if (!telephoneNumber.matches(PHONE_RULE)) {
				showInfo("请输入正确的手机号码！");
				break;
			}
			req = new Request(UrlConstants.REGISTERGENERATEVERCODE)
					.addParam("telephone_number", telephoneNumber);
			asyncExcutor.execute(client, req, new HttpResponseHandler() {
				@Override
				protected void onSuccess(Response res, HttpStatus status,
						NameValuePair[] headers) {
					JSONObject json = JSON.parseObject(res.getString());
					// Status 0 means the code was sent; any other status shows the server's msg
					// and leaves the button usable.
					if (json.getIntValue("status") == 0) {
						showInfo("验证码已发送");
						// 30000 ms in total, ticking every 1000 ms.
						time = new TimeCount(30000, 1000);
						time.start();
					} else {
						showInfo(json.getString("msg"));
					}
				}

				@Override
				protected void onFailure(Response res, HttpException e,
						int status) {
					showInfo("验证码发送失败");
				}
			});
			break;
		case R.id.checkBox_hint:
			if (checkBox_hint.isChecked()) {
				ifchecked = true;
			} else {
				ifchecked = false;
			}
			break;
		case R.id.btn_register:
			telephoneNumber = edt_phone.getText().toString().trim();
			String verificationCode = edt_captcha.getText().toString().trim();
			String password = edt_pwd.getText().toString().trim();
			String repassword = edt_qrpwd.getText().toString().trim();

			// The checks run in this order and stop at the first failure, so only one message
			// appears per click.
			if (TextUtils.isEmpty(institutionId
					.trim())) {
				showInfo("请选择机构！");
			} else if (!telephoneNumber.matches(PHONE_RULE)) {
				showInfo("请输入正确的手机号码！");
			} else if (TextUtils.isEmpty(verificationCode.trim())) {
				showInfo("请输入验证码！");
			} else if (TextUtils.isEmpty(password.trim())) {
				showInfo("请输入密码！");
			} else if (TextUtils.isEmpty(repassword.trim())) {
				showInfo("请确认密码！");
			} else if (!password.equals(repassword)) {
				showInfo("两次密码输入不一致！");
			} else {
				// The loading indicator is hidden again in both callbacks.
				showLoading();
				req = new Request(
						"https://service.example/shark/p/user/register")
						.setMethod(HttpMethod.Post)
						.addParam("telephone_number", telephoneNumber)
						.addParam("password", password)
						.addParam("code", verificationCode)
						.addParam("orga_id", institutionId);
				asyncExcutor.execute(client, req, new HttpResponseHandler() {
					@Override
					protected void onSuccess(Response res, HttpStatus status,
							NameValuePair[] headers) {
						// Any response delivered to onSuccess counts as a completed registration;
						// the body is not read.
						showLong("注册成功");
						hideLoading();
						// The phone field is read again at response time, so the value returned
						// reflects any edit made while the request was in flight.
						String telephone = edt_phone.getText().toString()
								.trim();
						Intent reIntent = new Intent();
						reIntent.putExtra("FromRegister", telephone);
						// The caller receives result code 100 with the number under the extra key
						// FromRegister.
						setResult(100, reIntent);
						finish();
					}

					@Override
					protected void onFailure(Response res, HttpException e, 
							int status) {
						String jsonStr = res.getString();
						hideLoading();
						LogUtil.i(TAG, "json===" + jsonStr);
						// The body's data field selects a message for the values 1 to 5; any other
						// value shows nothing from this block.
						if (jsonStr != null) {
							JSONObject json = JSON.parseObject(jsonStr);
							String data = json.getString("data");
							if ("1".equals(data)) {
								showInfo("异常");
							} else if ("2".equals(data)) {
								showInfo("验证码错误!");
							} else if ("3".equals(data)) {
								showInfo("验证码超时!");
							} else if ("4".equals(data)) {
								showInfo("没有验证码!");
							} else if ("5".equals(data)) {
								showInfo("参数不全!");
							}
						}
						// This runs after the body check, so one failure can show a body message
						// followed by an exception message.
						new HttpExceptionHandler() {
							@Override
							protected void onServerException(
									HttpServerException e,
									HttpServerException.ServerException type, HttpStatus status) {// 当服务器在处理请求的过程中有错误发生时触发该事件。
								LogUtil.e(TAG, "onServerException");
								showInfo("服务暂时不可用");
							}
							@Override
							protected void onNetException(
									HttpNetException e, HttpNetException.NetException type) {
								LogUtil.e(TAG, "onNetException");
								if (type == HttpNetException.NetException.NetworkError) {
									showInfo("无可用网络");
								} else if (type == HttpNetException.NetException.UnReachable) {
									showInfo("服务器不可访问(或网络不稳定)");
								} else if (type == HttpNetException.NetException.NetworkDisabled) {
									showInfo("该网络类型已被设置禁用");
								}
							}

							@Override
							protected void onInfoException(int statusCode) {
								LogUtil.e(
										TAG,
										"onInfoException--statusCode==="
												+ statusCode);
								// Only info status 1 produces a message; other codes are just
								// logged.
								if(statusCode==1){
								    showInfo("注册失败！");
								}
							}

							@Override
							protected void onClientException(
									HttpClientException e,
									HttpClientException.ClientException type) {
								LogUtil.e(TAG, "onClientException");
								showInfo("客户端有异常");
							}
						}.handleException(e);
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Long toast, used for the success message so it stays visible as the screen closes.
	 */
	public void showLong(String info) {
		ToastUtils.showLong(this, info);
	}

	/**
	 * 定义验证码倒计时类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When time runs out, the gold background returns and the button becomes clickable
			// again.
			btn_send_captcha.setBackgroundResource(R.drawable.shape_button_login_gold);
			btn_send_captcha.setText("重新发送");
			btn_send_captcha.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick greys out and disables the button and shows whole seconds left; for
			// example, 12500 ms left shows 12.
			btn_send_captcha.setBackgroundResource(R.drawable.shape_button_gray);
			btn_send_captcha.setClickable(false);
			btn_send_captcha
					.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}

	/**
	 * 获取机构列表 
	 */
	protected void getInstitutions() {
		// Loading is hidden in both callbacks; a non-zero status leaves orgaNames and the map
		// unchanged.
		showLoading();
		Request req = new Request("https://service.example/shark/p/orga/list")
				.setMethod(HttpMethod.Get);
		LogUtil.i("text", "req===" + req);
		asyncExcutor.execute(client, req, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				hideLoading();
				String jsonStr = res.getString();
				if (jsonStr != null) {
					JSONObject json = JSON.parseObject(jsonStr);
					int rescode = json.getIntValue("status");
					if (rescode == 0) {
						// The data field is parsed as a JSON array of organization records.
						List<OrganizationParam> orgaInfoList = JSON.parseArray(
									json.getString("data"),
									OrganizationParam.class);
						LogUtil.i(TAG, "data: " + orgaInfoList);
						if (orgaInfoList != null && !orgaInfoList.isEmpty()) {
							// The array and the map are filled in the same loop, so every name
							// shown in the dialog is also a map key.
							orgaNames = new String[orgaInfoList.size()];
							for (int i = 0; i < orgaInfoList.size(); i++) {
								orgaInfoMap.put(orgaInfoList.get(i).getOrga_name(), orgaInfoList.get(i));
								orgaNames[i] = orgaInfoList.get(i).getOrga_name();
							}
						} else {
							// An empty or missing list still yields a one-item array, so the
							// dialog has something to show.
							orgaNames = new String[] { "请选择" };
						}
					}
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e,
					int status) {
				hideLoading();
				new HttpExceptionHandler() {
					@Override
					protected void onServerException(HttpServerException e,
							HttpServerException.ServerException type, HttpStatus status) {// 当服务器在处理请求的过程中有错误发生时触发该事件。
						LogUtil.e(TAG, "onServerException");
						showInfo("服务暂时不可用");
					}
					@Override
					protected void onNetException(HttpNetException e,
							HttpNetException.NetException type) {
						LogUtil.e(TAG, "onNetException");
						if (type == HttpNetException.NetException.NetworkError) {
							showInfo("无可用网络");
						} else if (type == HttpNetException.NetException.UnReachable) {
							showInfo("服务器不可访问(或网络不稳定)");
						} else if (type == HttpNetException.NetException.NetworkDisabled) {
							showInfo("该网络类型已被设置禁用");
						}
					}

					@Override
					protected void onInfoException(int statusCode) {
						LogUtil.e(TAG, "onInfoException--statusCode"
								+ statusCode);
						// Any info status here reports that the submission failed.
						showInfo("提交失败");
					}

					@Override
					protected void onClientException(HttpClientException e,
							HttpClientException.ClientException type) {
						LogUtil.e(TAG, "onClientException");
						showInfo("客户端有异常");
					}
				}.handleException(e);
			}

		});
	}

}
