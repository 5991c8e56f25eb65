/*
 * Signs a user in by phone number and password, then stores the returned account and moves on to
 * MainActivity. A login click checks both fields, makes sure a push device token exists, and sends
 * the request through ServiceHelper, keeping the returned UUID. onHandleSuccess acts only on a
 * response carrying that same tag. It upserts the account by user_id and saves its IM credentials
 * and ids to DataCenter and settings. notifyRedirect then either hands a pending push target back
 * to MainActivity or opens MainActivity directly.
 */
package com.welvator.hcc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvator.hcc.DataCenter;
import com.welvator.hcc.R;
import com.welvator.hcc.bean.Departments;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.processor.impl.UserLoginProcessor;
import com.welvator.hcc.service.ServiceHelper;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.pedometer.DeviceDataUtils;
import com.welvator.hcc.util.setting.SettingUtils;
import com.umeng.message.UmengRegistrar;

import java.util.List;
import java.util.UUID;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
    protected static final String TAG = LoginActivity.class.getSimpleName();
    private EditText mEtAccount;
    private EditText mEtPassword;
    private Button mIvLogin;
    private TextView mTvTitle;
    /**
     * Tag of the login request in flight; onHandleSuccess ignores results whose tag differs from
     * it.
     */
    private UUID uuid;
    private ToggleButton hideshow_password_rb;
    private TextView forget_password;
    private Account account;
    private static final int KEYBOARD_SHOW = 16;
    private static final int KEYBOARD_HIDE = 32;
    
	@Override
	protected int loadView() {
		return R.layout.activity_login;
	}

	@Override
	protected void findViews() {
		 mEtAccount = (EditText) getView(R.id.et_account);
		 mEtPassword = (EditText) getView(R.id.et_password);
		 mIvLogin = (Button) getView(R.id.iv_login);
	     mTvTitle = (TextView) getView(R.id.tv_title);
	     mTvTitle.setText("用户登录");
	     hideshow_password_rb = (ToggleButton) findViewById(R.id.login_password_hideshow);
	     forget_password = (TextView) findViewById(R.id.login_forget_password);
	}

	@Override
	protected void setListener() {
        mIvLogin.setOnClickListener(this);
        mEtAccount.setOnClickListener(this);
        mEtPassword.setOnClickListener(this);
        forget_password.setOnClickListener(this);
        hideshow_password_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the password as plain text; unchecked masks it again.
				if (isChecked) {
					mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else {
					mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});//切换密码是否显示的开关
	}

	@Override
	protected void getData() {

	}

	@Override
	public void onKeyEv(View v) {
		// Whatever is typed in the account field is passed on as the phone number, so the reset
		// screen can start prefilled.
		if(v.getId() == R.id.login_forget_password){
			Intent intent=new Intent(this,ForgetPwdActivity.class);
			String phonenum=mEtAccount.getText().toString().trim();
			intent.putExtra("telphonenum", phonenum);
			startActivity(intent);
		}else if (v.getId() == R.id.login_register) {
			// Uses request code 100; the register screen's reply is read in onActivityResult.
			startActivityForResult(new Intent(this, RegisterActivity.class), 100);
		}else if (v.getId() == R.id.iv_login) {
			final String telephoneNumber = mEtAccount.getText().toString().trim();
			final String password = mEtPassword.getText().toString().trim();
			if(TextUtils.isEmpty(telephoneNumber.trim())){
				showInfo("手机号码不能为空");
				return;
			}
			if(TextUtils.isEmpty(password.trim())){
				showInfo("密码不能为空");
				return;
			}
			// A missing token is fetched from the Umeng registrar and cached both in settings and
			// in DataCenter, so later logins reuse it; it is sent as the identity parameter.
			String deviceToken = DataCenter.get().getDeviceToken();
			if(TextUtils.isEmpty(deviceToken)){
				deviceToken = UmengRegistrar.getRegistrationId(LoginActivity.this);
				SettingUtils.setEditor(LoginActivity.this, "device_token", deviceToken);
				DataCenter.get().setDeviceToken(deviceToken);
			}
			
			showLoading();
			Bundle mParams = new Bundle();
			mParams.putString("telephone_number", telephoneNumber);
			mParams.putString("password", password);
			mParams.putString("identity", deviceToken);
			mParams.putString("system_type", "1");
			mParams.putString("apply_type", "1");
			LogUtil.d(TAG, "token:"+deviceToken);
			// The UUID kept here is what onHandleSuccess compares against requestTag.
			uuid = ServiceHelper.getInstance(this).sendRequest(mParams, UserLoginProcessor.class.getName());
		}
	}

	@Override
	protected void onHandleSuccess(Intent intent, UUID requestTag) {
		if (uuid.equals(requestTag)) {
			hideLoading();			
			final String telephoneNumber = mEtAccount.getText().toString().trim();
			account = (Account) intent.getSerializableExtra("EXTRA_RETURN_DATA");
			// Only the first organisation is used; with a null or empty list the account keeps the
			// org fields it came back with.
			List<Departments> mDeparts = account.orga_list;
			if(mDeparts != null && mDeparts.size() > 0){
				//使用第一个机构
				Departments depart = mDeparts.get(0);
				account.orga_id = depart.orga_id;
				account.orga_name = depart.orga_name;
				account.welcome_img_path = depart.welcome_img_path;
			}		
			account.phone_number = telephoneNumber;
			AccountDao accountDao = new AccountDao(this);
			// Upsert by user_id: copying the stored _id makes update hit the existing row instead
			// of adding a second row for the same user.
			Account saved = accountDao.getUserAccount(account.user_id);
			if (saved != null) {
				account._id = saved._id;
				accountDao.update(account);
			} else {
				accountDao.insert(account);
			}
			DataCenter.get().setIMPassword(account.im_password);
			DataCenter.get().setIMUserName(account.im_username);
		    // MainActivity reads userId from these settings when it starts, so it is written
		    // before notifyRedirect opens it.
		    SettingUtils.setEditor(LoginActivity.this,"userId",account.user_id); 
		    SettingUtils.setEditor(LoginActivity.this,"org_id",account.orga_id);
		    //这个地方是保存userid和deviceID的关系表。
		    DeviceDataUtils.setMyDevice(getApplication(), account.user_id, account.deviceid);
		    notifyRedirect();
		}	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 100 carries the registered phone number under FromRegister, which is
		// put into the account field.
		if(resultCode==100){
			String stringExtra = data.getStringExtra("FromRegister");
			mEtAccount.setText(stringExtra);	
		}
	}
	
	private void notifyRedirect(){
		// Extras mean a push target may be pending. With goFlag 1 and a class, MainActivity is
		// reopened with both so it can launch that class. Extras without that pair leave this
		// screen open; no extras at all goes to doQuestion.
		if(getIntent() != null && getIntent().getExtras() != null){
			int goFlag = getIntent().getExtras().getInt("goFlag");
			Intent intent;
			@SuppressWarnings("rawtypes")
			Class clz = (Class)getIntent().getExtras().get("clazz");
			if(goFlag == 1){
				if(clz != null){
					intent = new Intent(this, MainActivity.class);
					intent.putExtra("goFlag", 1);	
					intent.putExtra("clazz", clz);
					startActivity(intent);							
					finish();
				}
			}
		}else{
			doQuestion();
		}
	}
	
	private void doQuestion() {
		// firstQuestion true marks the questionnaire as unfinished; first_login 0 makes
		// MainActivity launch QuestionActivity.
		DataCenter.get().setFinishQuestionNaire(!account.firstQuestion);
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.putExtra("first_login", account.first_login == 0);
		startActivity(intent);
		finish();
	}
}
