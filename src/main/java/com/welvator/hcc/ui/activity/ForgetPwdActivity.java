/*
 * Runs a two-step password reset by phone. The send-code button asks the server to send a
 * verification code to the entered number, and the reset button sends the number with the typed
 * code for checking. A successful check opens ResetPwdActivity with the phone number under
 * TELPHONENUM and closes this screen. getData pre-fills the phone field from the same extra when
 * the caller supplies one. Both requests run through one HttpAsyncExcutor and report results with
 * toasts, using the server's "msg" field when status is non-zero.
 */
package com.welvator.hcc.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.R;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.ui.activity.base.BaseActivity;

/**
 * 忘记密码页面
 * 
 */
public class ForgetPwdActivity extends BaseActivity {
	private EditText phonenumber_et;// 手机号码输入框
	private EditText authcode_et;// 手机验证码输入框
	private ImageView authcode_iv;// 发送手机验证码的按钮
	private Button reset_bt;// 确定重置密码的按钮
	private ImageView iv_return;
	private TextView tv_title;
	/**
	 * Phone number received from the launching Intent; it is only used to pre-fill the input.
	 */
	private String phonenum;

	// 网络请求
	private CustomHttpClient client;
	private HttpAsyncExcutor asyncExcutor;

	// 让上个activity传过来的值,用来自动填充到手机号输入框
	public static final String TELPHONENUM = "telphonenum";

	@Override
	protected void findViews() {
		client = CustomHttpClient.getInstance(this);
		asyncExcutor = new HttpAsyncExcutor();
		authcode_iv = (ImageView) findViewById(R.id.forgetpwd_sendauthcode);
		reset_bt = (Button) findViewById(R.id.forgetpwd_reset_password_bt);
		phonenumber_et = (EditText) findViewById(R.id.forgetpwd_phonenumber);
		authcode_et = (EditText) findViewById(R.id.forgetpwd_authcode);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title.setText("忘记密码");
	}

	@Override
	protected void setListener() {
		authcode_iv.setOnClickListener(this);
		reset_bt.setOnClickListener(this);
		iv_return.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		phonenum = getIntent().getStringExtra(TELPHONENUM);
		// A missing or empty extra leaves the field as the layout defines it.
		if (null != phonenum && !"".equals(phonenum)) {
			phonenumber_et.setText(phonenum);
		}
	}

	@Override
	protected int loadView() {
		return R.layout.activity_forget_password;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		// 发送验证码
		case R.id.forgetpwd_sendauthcode:
			String telPhone = phonenumber_et.getText().toString().trim();
			// The number is trimmed and must be exactly 11 characters; e.g. " 13800000000 "
			// passes, while a 10-digit entry is rejected and break leaves the switch without
			// sending anything.
			if (telPhone == null || "".equals(telPhone)
					|| telPhone.length() != 11) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				break;
			}

			// 拼装网络请求需要的参数
			Request req = new Request("https://api.example/shark/p/user/reset_code").addParam("telphone",
					telPhone);
			// 执行网络请求
			asyncExcutor.execute(client, req, new HttpResponseHandler() {

				@Override
				protected void onSuccess(Response res, HttpStatus status,
						NameValuePair[] headers) {
					// 网络请求返回成功


					// 请求返回的数据
					JSONObject obj = JSONObject.parseObject(res.getString());
					int rescode = obj.getIntValue("status");
					// Status 0 means the code was sent; otherwise the server's msg text is
					// appended to the failure toast.
					if (rescode == 0) {
						Toast.makeText(ForgetPwdActivity.this, "验证码发送成功",
								Toast.LENGTH_SHORT).show();
					} else {
						String msg = obj.getString("msg");
						Toast.makeText(ForgetPwdActivity.this,
								"验证码发送失败:" + msg, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				protected void onFailure(Response res, HttpException e,
						int status) {
					// 网络请求失败
					Toast.makeText(ForgetPwdActivity.this, "验证码发送失败",
							Toast.LENGTH_SHORT).show();
				}

			});

			break;
		case R.id.forgetpwd_reset_password_bt:
			// 重置密码
			// 校验手机号码及验证码是否正确.

			final String resetPhone = phonenumber_et.getText().toString().trim();
			if (resetPhone == null || "".equals(resetPhone)
					|| resetPhone.length() != 11) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				break;
			}

			String authcode = authcode_et.getText().toString().trim();
			// Only emptiness is checked here; whether the code is correct is decided by the
			// server.
			if (authcode == null || "".equals(authcode)) {
				Toast.makeText(this, "请输入收到的验证码", Toast.LENGTH_SHORT).show();
				break;
			}

			Request resetReq = new Request("https://api.example/shark/p/user/reset_validation")
					.addParam("telphone", resetPhone).addParam("code", authcode);

			asyncExcutor.execute(client, resetReq, new HttpResponseHandler() {

				@Override
				protected void onSuccess(Response res, HttpStatus status,
						NameValuePair[] headers) {
					// 网络访问成功
					JSONObject json = JSON.parseObject(res.getString());
					int rescode = json.getIntValue("status");
					// On status 0 the verified number is handed to ResetPwdActivity, and this
					// activity is finished so Back does not return to it.
					if (rescode == 0) {

						Intent intent = new Intent(ForgetPwdActivity.this,
								ResetPwdActivity.class);
						intent.putExtra(TELPHONENUM, resetPhone);
						startActivity(intent);
						finish();
					} else {
						String msg = json.getString("msg");
						Toast.makeText(ForgetPwdActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				}

				// A non-zero status in a successful response is handled in onSuccess with the
				// server's message; this handler shows only a generic text.
				@Override
				protected void onFailure(Response res, HttpException e,
						int status) {
					// 网络访问失败
					Toast.makeText(ForgetPwdActivity.this, "验证码验证失败",
							Toast.LENGTH_SHORT).show();
				}
			});
			break;
		}
	}

}
