/*
 * Shows a glucose reading handed over in BGManualActivity's extras, places a marker on a chart
 * image, and on confirm posts the reading to the server. onCreate reads the extras and fills both
 * copies of the value and period views. If iv_tip_1 is visible, dingwei waits for the first layout
 * pass and then positions iv_dingwei. Tapping iv_right either waits two seconds and closes
 * (history flag) or sends the add request through HttpAsyncExcutor. Success sets RESULT_OK before
 * closing, and each handled failure kind shows 保存失败.
 */
package com.welvator.hcc.ui.activity.bg;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvator.hcc.HCCApplication;
import com.welvator.hcc.R;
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
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.common.ActivityUtils;
import com.welvator.hcc.util.common.Constants;
import com.welvator.hcc.util.common.DateUtils;
import com.welvator.hcc.util.common.DisplayUtil;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;

/**
 * 保存血糖数据
 */
public class BGSaveActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btn_return;
	private ImageView iv_right;
	private TextView tv_title;
	private EditText et_bp_tip;
	private TextView tv_date_title;
	//时分秒
	private TextView tv_lasttime_1;
	//血糖值
	private TextView tv_shousuoya_1;
	//血糖值
	private TextView tv_shousuoya;
	//测量时段
	private TextView tv_canqian;
	//测量时段
	private TextView tv_canqian_1; 
	private TextView tv_maibo; 
	private TextView tv_lasttime;
	private TextView tv_systolic; 
	private TextView tv_shuzhangya; 
	private TextView tv_heartrate; 
	private ImageView iv_tip_1;
	private ImageView iv_dingwei;


	private String measurementDate,glu,content;
	/**
	 * Defaults to -1 when the extra is absent. That value hits the default branch of the period
	 * switch, so the period views keep whatever text the layout gave them.
	 */
	private int gluType;
	private ProgressBar pb_top_load;
	private HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
	private CustomHttpClient client;
	/**
	 * Read from the "histrory" extra. When it is true, the confirm button saves nothing and only
	 * closes the screen after a delay.
	 */
	private boolean history;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bg_save);
		if (getIntent() == null) {
			finish();
		}
		measurementDate = getIntent().getStringExtra("measurementDate");
		glu = getIntent().getStringExtra("glu");
		gluType = getIntent().getIntExtra("gluType",-1);
		content = getIntent().getStringExtra("content");
		history = getIntent().getBooleanExtra("histrory", false);

		iv_right = (ImageView) findViewById(R.id.iv_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_bp_tip = (EditText) findViewById(R.id.et_bp_tip);
		tv_date_title = (TextView) findViewById(R.id.tv_date_title);
		tv_lasttime_1 = (TextView) findViewById(R.id.tv_lasttime_1);
		tv_shousuoya_1 = (TextView) findViewById(R.id.tv_shousuoya_1);
		tv_shousuoya = (TextView) findViewById(R.id.tv_shousuoya);
		tv_systolic = (TextView) findViewById(R.id.tv_systolic);
		tv_canqian = (TextView) findViewById(R.id.tv_canqian);
		tv_canqian_1 = (TextView) findViewById(R.id.tv_canqian_1);
		iv_tip_1= (ImageView) findViewById(R.id.iv_tip_1);
		iv_dingwei= (ImageView) findViewById(R.id.iv_dingwei);
		btn_return = (ImageView) findViewById(R.id.iv_return);

		btn_return.setOnClickListener(this);
		tv_title.setText("血糖");
		pb_top_load = (ProgressBar) findViewById(R.id.pb_loading);

		show(iv_right);
		hide(pb_top_load);
		iv_right.setImageResource(R.drawable.wancheng);
		tv_date_title.setText(measurementDate);
		tv_lasttime_1.setText(measurementDate);
		try {
			//血糖偏高时标红
			if(Float.parseFloat(glu)>=7.0f){
				tv_shousuoya.setTextColor(getResources().getColor(R.color.red));
				tv_shousuoya_1.setTextColor(getResources().getColor(R.color.red));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		tv_shousuoya.setText(glu+"");
		tv_shousuoya_1.setText(glu+"");


		// Only periods 0 and 2 swap in their own chart image for iv_tip_1. Periods 1 and 3 keep
		// the layout's image.
		switch (gluType) {
		case 0:
			tv_canqian.setText("空腹");
			tv_canqian_1.setText("空腹");
			iv_tip_1.setImageResource(R.drawable.kongfu_tip);
			break;
		case 1:
			tv_canqian.setText("餐前");
			tv_canqian_1.setText("餐前");

			break;
		case 2:
			tv_canqian.setText("餐后");
			tv_canqian_1.setText("餐后");
			iv_tip_1.setImageResource(R.drawable.fanhou_tip);

			break;
		case 3:
			tv_canqian.setText("睡前");
			tv_canqian_1.setText("睡前");

			break;

		default:
			break;
		}
		et_bp_tip.setText(Uri.decode(content));
		iv_right.setOnClickListener(this);
		ActivityUtils.hideSoftInput(this);
		client = CustomHttpClient.getInstance(getApplicationContext());
		
		if (iv_tip_1.getVisibility()==View.VISIBLE) {
			dingwei();
		}
	}
	// 按测量时间和血糖值在图上定位标记
	private void dingwei() {
		// The image has no size until it is laid out, so the math runs in a one-shot global layout
		// listener that unregisters itself on its first call.
		ViewTreeObserver vto2 = iv_tip_1.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 

			public void onGlobalLayout() { 
				iv_tip_1.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
				LogUtil.i("getHeight－－－－"+iv_tip_1.getHeight()+"--getWidth--"+iv_tip_1.getWidth());

				// The hour of the reading plus one. It is later clamped to the range 2 to 22 so
				// the marker stays inside the chart horizontally.
				int hours = DateUtils.getHourForFormat(measurementDate,"yyyy-MM-dd HH:mm:ss")+1;
				float glu_int;
				try {
					glu_int = Float.parseFloat(glu);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					return;
				}
				// Values above 20 are drawn at 18, and negative values at 0. A value that cannot
				// be parsed leaves the marker where the layout put it.
				if(glu_int>20){
					glu_int = 18;
				}
				if(glu_int<0){
					glu_int = 0;
				}
				// Example: a 200 px tall image with glu 10 gives 200×0.5 = 100 px, plus 27dp
				// converted to pixels. The top margin is then 200 minus that total, so higher
				// values sit nearer the top.
				float heigth = iv_tip_1.getHeight() * (glu_int/20)+DisplayUtil.dip2px(getApplicationContext(), 27);
				if(hours>22){
					hours = 22;
				}
				if(hours<2){
					hours = 2;
				}
				// Example: a 240 px wide image and a reading at hour 8 give hours 9. That yields
				// 240×9/24 = 90 px, less 30dp in pixels, as the left margin.
				float width = iv_tip_1.getWidth() * (hours/24.0f)-DisplayUtil.dip2px(getApplicationContext(), 30);
				RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams)iv_dingwei.getLayoutParams(); 
				//前两个参数就是你想要的边距。  
				params.setMargins((int)width, (int) (iv_tip_1.getHeight()-heigth), 0, 0);

				LogUtil.i("heigth---"+heigth+"--width---"+width+"---hours--"+hours);
				iv_dingwei.setLayoutParams(params);
			} 
		}); 
	}
	@Override
	protected int loadView() {
		return R.layout.activity_bg_save;
	}
	@Override
	protected void findViews() {

	}
	@Override
	protected void setListener() {
	}

	@Override
	protected void getData() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_right:
			if(history){
				hide(iv_right);
				show(pb_top_load);

				// The history path keeps the spinner up for 2000 ms on the UI handler. It then
				// restores the button and closes without calling setResult.
				HCCApplication.getInstance().getUIHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						show(iv_right);
						hide(pb_top_load);
						finish(true);
					}
				}, 2000);
				return;
			}

			hide(iv_right);
			show(pb_top_load);
			
			// Both ids come from shared preferences and fall back to empty strings if never
			// stored. The request is sent either way.
			String userId = SettingUtils.getSharedPreferences(getApplicationContext(), "userId", "");
			String orgId = SettingUtils.getSharedPreferences(getApplicationContext(), "org_id", "");
			// meas_date parses the combined "yyyy-MM-dd HH:mm:ss" text into a time value and
			// reformats it as "yyyyMMddHHmmss", which drops the separators. data_id is the current
			// time in milliseconds at the tap. content is read from the editable note rather than
			// from the original extra.
			Request req = new Request("https://api.example/shark/p/bloodglucose/add")
			.addParam("user_id", userId)
			.addParam("orga_id", orgId)
			.addParam("glu", glu+"")
			.addParam("glu_type", gluType+"")
			.addParam("meas_date", DateUtils.getDate(Long.valueOf(DateUtils.getDateForFormat(measurementDate,"yyyy-MM-dd HH:mm:ss")),"yyyyMMddHHmmss"))
			.addParam("content", et_bp_tip.getText().toString())
			.addParam("data_id", System.currentTimeMillis()+"")
			.addParam("data_source", Constants.FROM_MANUAL);	
			// Both callbacks restore the button and hide the spinner before doing anything else,
			// so the spinner never stays up after a reply.
			asyncExcutor.execute(client, req, new HttpResponseHandler() {
				@Override
				protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
					show(iv_right);
					hide(pb_top_load);
					LogUtil.e(TAG,"onSuccess---"+res.getString());
					// RESULT_OK is what lets BGManualActivity close itself as well once this
					// screen ends.
					setResult(RESULT_OK);
					finish(true);
				}
				@Override
				protected void onFailure(Response res, HttpException e, int status) {
					LogUtil.e(TAG,"onFailure");
					show(iv_right);
					hide(pb_top_load);
					// The exception is dispatched by kind to one of these handlers. All four log
					// it and show the same 保存失败 message, leaving the screen open for another try.
					new HttpExceptionHandler(){
						@Override
						protected void onServerException(
								HttpServerException e,
								HttpServerException.ServerException type,
								HttpStatus status) {
							LogUtil.e(TAG,"onServerException");
							showInfo("保存失败");
						}
						@Override
						protected void onNetException(HttpNetException e,
								HttpNetException.NetException type) {
							LogUtil.e(TAG,"onNetException"+"=====type===="+type+"e====="+e);
							showInfo("保存失败");
						}
						@Override
						protected void onInfoException(int status) {
							LogUtil.e(TAG,"onInfoException--statusCode"+status);
							showInfo("保存失败");
						}
						@Override
						protected void onClientException(
								HttpClientException e,
								HttpClientException.ClientException type) {
							LogUtil.e(TAG,"onClientException");
							showInfo("保存失败");
						}
					}.handleException(e);
				}
			});
			break;
		}
	}
	@Override
	public void onKeyEv(View v) {

	}

}
