/*
 * Lets the logged-in user change their password by checking the old and new values locally, then
 * posting them with the account's phone number to the update endpoint. findViews reads the userId
 * that saveNewPassword later uses to look up the Account through AccountDao. The save button is
 * disabled while the request is pending and enabled again on a rejected old password or a network
 * failure. As a result, a second tap has no effect until the outcome arrives. A toggle icon
 * switches the new-password field between masked and plain text.
 */
package com.welvator.hcc.ui.activity.setting;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welvator.hcc.R;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.db.dao.actual.AccountDao;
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
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;

public class ResetPasswordActivity extends BaseActivity {
	private HttpAsyncExcutor asyncExcutor;
	private CustomHttpClient client;
	private ImageView iv_return;
	private TextView tv_title;
	private EditText et_oldpassword;
	private EditText et_newpassword;
	private ImageView iv_newpassword_status;
	private Button btn_user_save;
	/**
	 * User id from shared preferences, used as the key for the local account lookup when saving.
	 */
	private String uid;
	@Override
	protected void findViews() {
		asyncExcutor = new HttpAsyncExcutor();
		client = CustomHttpClient.getInstance(this.getApplicationContext());
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_oldpassword = (EditText) findViewById(R.id.et_oldpassword);
		et_newpassword = (EditText) findViewById(R.id.et_newpassword);
		iv_newpassword_status = (ImageView) findViewById(R.id.iv_newpassword_status);
		btn_user_save = (Button) findViewById(R.id.btn_user_save);
		tv_title.setText("重置密码");
		uid = SettingUtils.getSharedPreferences(this.getApplication(), "userId", "");
	}

	@Override
	protected void setListener() {
		iv_return.setOnClickListener(this);
		iv_newpassword_status.setOnClickListener(this);
		btn_user_save.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		tv_title.setText("重置密码");
		// The icon starts unselected, so the first tap selects it and switches the new-password
		// field to plain text.
		iv_newpassword_status.setSelected(false);
	}

	@Override
	protected int loadView() {

		return R.layout.activity_setting_resetpassword;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			ResetPasswordActivity.this.finish();
			break;
		case R.id.iv_newpassword_status:
			changePasswordStatus();
			break;
		case R.id.btn_user_save:
			saveNewPassword();
			break;
		default:
			break;
		}
	}

	private void changePasswordStatus() {
		// The cursor position is saved before the transformation method changes and restored
		// afterwards, so toggling does not move the cursor.
		int start = et_newpassword.getSelectionStart();
		// 切换密码的显示状态
		iv_newpassword_status.setSelected(!iv_newpassword_status.isSelected());
		if (iv_newpassword_status.isSelected()) {
			// 设置EditText文本为完全显示
			et_newpassword
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			// 设置EditText文本为隐藏的
			et_newpassword.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		// 设置光标位置
		et_newpassword.setSelection(start);
	}

	private void saveNewPassword() {
		final String oldpwd_str = et_oldpassword.getText().toString().trim();
		// Both inputs are trimmed before validation, so "  abc123  " counts as six characters and
		// is sent as "abc123".
		final String newpwd_str = et_newpassword.getText().toString().trim();
		AccountDao dao = new AccountDao(this);
		Account account = dao.getUserAccount(uid);
		// Checks run in this order and only the first failing one is shown: empty old password,
		// empty new password, then length. For example, a 5-character new password gets the
		// too-short message, 21 characters gets the too-long one, and 6 to 20 characters proceed.
		if(TextUtils.isEmpty(oldpwd_str)){
			showInfo("当前密码不能为空！");
		}else if(TextUtils.isEmpty(newpwd_str)){
			showInfo("新密码不能为空！");
		}else if(newpwd_str.length() < 6){
			showInfo("密码长度不能少于6位！");
		}else if(newpwd_str.length() > 20){
			showInfo("密码长度不能大于20位！");
		}else{
			// Disabled before sending so that another tap cannot send a second request while this
			// one is pending.
			btn_user_save.setEnabled(false);
			showLoading();//输入正确后，将当前密码与新密码修改后端
			// Sent as a POST with the stored phone number, the typed old password and the new
			// password.
			Request req = new Request("https://api.example/shark/p/user/update/password").setMethod(HttpMethod.Post)
					.addParam("telephone_number", account.phone_number)
					.addParam("password", oldpwd_str)
					.addParam("new_password", newpwd_str);
			LogUtil.i(TAG, "重置密码请求");
			asyncExcutor.execute(client, req, new HttpResponseHandler() {
				
				@Override
				protected void onSuccess(Response res, HttpStatus status,
						NameValuePair[] headers) {
					hideLoading();
					int rescode = JSON.parseObject(res.getString()).getIntValue(
								"status");
					// A status of 0 means the change was accepted and the screen closes. Any other
					// status is reported as a wrong old password, and the button is enabled again
					// for a retry.
					if (rescode == 0) {//调用成功，退出该Activity
						showInfo("密码修改成功！");
						finish(true);
					}else{
						showInfo("输入旧密码失败");
                         btn_user_save.setEnabled(true);
					}
				}
				
				@Override
				protected void onFailure(Response res, HttpException e, int status) {
					// Transport errors also hide the loading indicator and re-enable the button,
					// leaving the typed values in place for another attempt.
					hideLoading();
					btn_user_save.setEnabled(true);
					showInfo("网络错误，请链接网络后重试");
				}
			});
			
		}
	}

}
