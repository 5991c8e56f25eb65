/*
 * Lets the user pick one of three step-counting devices, shown as three toggles. getData reads the
 * stored choice for the saved user id and checks the matching toggle. Each toggle click updates
 * deviceid and starts StepService for the phone option or stops it for the other two. Leaving by
 * the return button or the back key stores deviceid locally, posts it to the server, and closes
 * the screen however the request ends.
 */
package com.welvator.hcc.ui.activity.exercise;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvator.hcc.R;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.service.StepService;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.pedometer.DeviceDataUtils;
import com.welvator.hcc.util.setting.SettingUtils;
import com.welvator.hcc.view.button.ToggleRadioButton;

public class DeviceActivity extends BaseActivity {

	private ImageView btn_return;
	private TextView tv_title;
	private TextView txt_right;
	private ProgressDialog mywindow;
	private ToggleRadioButton trb_phone;
	private ToggleRadioButton trb_bong;
	private ToggleRadioButton trb_bracelet;
	private String userId;
	private CustomHttpClient client;
	private HttpAsyncExcutor asyncExecutor;
	/**
	 * 1 for trb_phone, 2 for trb_bong, 3 for trb_bracelet; this is the array index plus one in
	 * getData and matches the cases in onKeyEv.
	 */
	private int deviceid;
	@Override
	protected void findViews() {
		btn_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的设备");
		trb_phone = (ToggleRadioButton) findViewById(R.id.trb_phone);
		trb_bong = (ToggleRadioButton) findViewById(R.id.trb_bong);
		trb_bracelet = (ToggleRadioButton) findViewById(R.id.trb_bracelet);
	}

	@Override
	protected void setListener() {
		btn_return.setOnClickListener(this);
		trb_phone.setOnClickListener(this);
		trb_bong.setOnClickListener(this);
		trb_bracelet.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		tv_title.setText("我的设备");
		userId = SettingUtils.getSharedPreferences(getApplicationContext(), "userId", "");
		// The stored value must be 1, 2 or 3 because it indexes the three-element array below; for
		// example, 2 selects trb_bong at index 1.
		deviceid = DeviceDataUtils.getMyDevice(getApplicationContext(),userId,1);
		ToggleRadioButton[] trb = new ToggleRadioButton[]{trb_phone,trb_bong,trb_bracelet};
		setChecked(trb[deviceid-1]);
	}

	@Override
	protected int loadView() {
		return R.layout.activity_personal_center_device;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			showLoading();
			client = CustomHttpClient.getInstance(getApplicationContext());
			asyncExecutor = new HttpAsyncExcutor();
			// The local copy is written before the request, so it keeps the new choice even if the
			// server update fails.
			DeviceDataUtils.setMyDevice(this, userId, deviceid);
			Request req = new Request("https://api.example/shark/p/user/update/device")
			.addParam("user_id", userId)
			.addParam("deviceid", deviceid+"");
			asyncExecutor.execute(client,req, new HttpResponseHandler() {
				@Override
				protected void onSuccess(Response res, HttpStatus status,
						NameValuePair[] headers) {
					Toast.makeText(getApplicationContext(), "保存成功",Toast.LENGTH_SHORT).show();
					// The screen closes on both success and failure; the toast tells the user
					// which one happened.
					finish();
					hideLoading();
				}
				
				@Override
				protected void onFailure(Response res, HttpException e, int status) {
					Toast.makeText(getApplicationContext(), "保存失败,请稍后重试",Toast.LENGTH_SHORT).show();
					finish();
					hideLoading();
				}
			});
			break;
		case R.id.trb_phone:
			setChecked(trb_phone);
			deviceid=1;
			startStepService();//自启动步数定步服务
			break;
		case R.id.trb_bong:
			setChecked(trb_bong);
			deviceid=2;
			stopStepService();//关闭步数定步服务
			break;
		case R.id.trb_bracelet:
			setChecked(trb_bracelet);
			deviceid=3;
			stopStepService();//关闭步数定步服务
			break;
		default:
			break;
		}
	}
	private void startStepService() {
        // StepService.flag is read as the service's running state, so starting a running service
        // or stopping an idle one is skipped.
        if (!StepService.flag) {
            Intent intent = new Intent(this, StepService.class);
            startService(intent);
        }
    }
    private void stopStepService() {
        if (StepService.flag) {
            Intent intent = new Intent(this, StepService.class);
            stopService(intent);
        }
    }
	/**
	 * Checks only the given button and unchecks the other two, so the three toggles behave like a
	 * radio group.
	 */
	private void setChecked(ToggleRadioButton trb){
		trb_phone.setChecked(trb_phone==trb);
		trb_bong.setChecked(trb_bong==trb);
		trb_bracelet.setChecked(trb_bracelet==trb);
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back on key-down saves the choice the same way the return button does; the key-up event
		// and all other keys still go to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			onKeyEv(btn_return);
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
}
