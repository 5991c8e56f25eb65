/*
 * Resets the password for the phone number passed in the launching intent's telphonenum extra. The
 * user types a new password, which a toggle can reveal, and the confirm button posts it with that
 * number. A response with status 0 opens the login screen and closes this one. Any other status
 * shows the server's msg, and a failed request shows a generic retry message.
 */
package com.welvator.hcc.ui.activity;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.R;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.param.HttpMethod;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.ui.activity.base.BaseActivity;

public class ResetPwdActivity extends BaseActivity {

	/**
	 * Checked shows the password as plain text; unchecked masks it again.
	 */
	private ToggleButton hideshowpassowrd;
	private EditText newpassword;
	private Button resetpassword;
	private CustomHttpClient client;
	private HttpAsyncExcutor asyncExcutor;
	/**
	 * Comes from the launching intent; it is null if the extra was not supplied and is sent as it
	 * is.
	 */
	private String phonenum;

	private ImageView iv_return;
	private TextView tv_title;

	@Override
	protected void findViews() {
		client = CustomHttpClient.getInstance(this);
		asyncExcutor = new HttpAsyncExcutor();
		phonenum = getIntent().getStringExtra("telphonenum");
		hideshowpassowrd = (ToggleButton) findViewById(R.id.reset_password_hideshow);
		newpassword = (EditText) findViewById(R.id.reset_new_password);
		resetpassword = (Button) findViewById(R.id.reset_password_confirm);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("重置密码");
	}

	@Override
	protected void setListener() {
		resetpassword.setOnClickListener(this);
		iv_return.setOnClickListener(this);
		hideshowpassowrd
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							newpassword
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							newpassword
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
					}
				});
		resetpassword.setOnClickListener(this);
	}

	@Override
	protected void getData() {

	}

	@Override
	protected int loadView() {
		return R.layout.activity_reset_password;
	}

	@Override
	public void onKeyEv(View v) {
		Request req;
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.reset_password_confirm:
			String password = newpassword.getText().toString().trim();
			// A password that is empty after trimming is rejected before any request is made.
			if (password == null || "".equals(password)) {
				Toast.makeText(ResetPwdActivity.this, "请输入密码",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The number goes out under the key telphone and the new password under newpassword,
			// posted as form parameters.
			req = new Request(
					"https://service.example/shark/p/user/reset_password").setMethod(HttpMethod.Post)
					.addParam("telphone", phonenum).addParam("newpassword",
							password);
			asyncExcutor.execute(client, req, new HttpResponseHandler() {

				@Override
				protected void onSuccess(Response res, HttpStatus status,
						NameValuePair[] headers) {
					JSONObject json = JSON.parseObject(res.getString());
					int rescode = json.getIntValue("status");
					// On success this screen finishes after starting the login screen, so Back
					// does not return to it.
					if (rescode == 0) {
						Toast.makeText(ResetPwdActivity.this, "密码修改成功",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(ResetPwdActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					} else {
						// For a non-zero status, the server's msg text is shown as given.
						String msg = json.getString("msg");
						Toast.makeText(ResetPwdActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				protected void onFailure(Response res, HttpException e,
						int status) {
					// Network or server failures all end in this one message; nothing is logged or
					// retried.
					Toast.makeText(ResetPwdActivity.this, "密码修改失败,请稍后重试!",
							Toast.LENGTH_SHORT).show();
				}
			});
			break;
		default:
			break;
		}
	}

}
