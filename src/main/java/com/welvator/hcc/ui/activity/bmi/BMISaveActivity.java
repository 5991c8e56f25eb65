/*
 * Shows a set of body measurements passed in through the launching Intent and, on confirm, either
 * closes after a short pause or posts them to a server. onCreate reads the Intent extras into
 * string fields, derives a muscle percentage, fills the text views and wires the return and
 * confirm icons. In onClick, the confirm branch checks the "histrory" flag. When it is set, the
 * screen waits two seconds and closes. Otherwise it builds a Request with ids from shared
 * preferences and runs it through the async executor, returning RESULT_OK on success and calling
 * showInfo on failure.
 */
package com.welvator.hcc.ui.activity.bmi;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class BMISaveActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Raw extra strings are kept as they arrived so they can be shown and sent unchanged. tizhong
	 * goes out as "weight", zhifang as "fat_percentage", neizang as "visceral_fat", daixie as
	 * "metabolism" and jirou as "muscle".
	 */
	private String time ;
	private String tizhong ;
	private String zhifang ;
	private String neizang ;
	private String daixie ;
	private String jirou ;
	private String jiRouLv ;
	private String bmi ;
	private TextView tv_title;
	private TextView tv_date_title ;
	
	private ImageView btn_return;
	private ImageView iv_right;
	private EditText et_bp_tip;
	private ProgressBar pb_top_load;
	private CustomHttpClient client;
	/**
	 * Read from the "histrory" extra and defaults to false. When true, confirming sends nothing.
	 */
	private boolean history;
	private HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
	/**
	 * Views are looked up and listeners are set in onCreate, so this stays empty.
	 */
	@Override
	protected void findViews() {
		
	}
	@Override
	protected void setListener() {
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent()==null){
			finish();
		}
		time=	getIntent().getStringExtra("time");
		tizhong=	getIntent().getStringExtra("tizhong");
		zhifang=	getIntent().getStringExtra("zhifang");	
		neizang=	getIntent().getStringExtra("neizang");
		jirou=	getIntent().getStringExtra("jirou");
		// Both jirou and tizhong must parse as doubles, or parseDouble throws. For example, jirou
		// "30" and tizhong "60" give 50.0, which the width-10 format pads to "     50.00%".
		jiRouLv = String.format("%10.2f%%",Double.parseDouble(jirou)/Double.parseDouble(tizhong)*100)+"";
		daixie=getIntent().getStringExtra("daixie");	
		bmi = getIntent().getStringExtra("bmi");
		// The key is spelled "histrory", and a caller must use that exact key for the flag to be
		// read.
		history=	getIntent().getBooleanExtra("histrory", false);
		String content=	getIntent().getStringExtra("content");
		iv_right=((ImageView) findViewById(R.id.iv_right));
		tv_title=((TextView) findViewById(R.id.tv_title));
		et_bp_tip=((EditText) findViewById(R.id.et_bp_tip));
		btn_return=(ImageView) findViewById(R.id.iv_return);
		TextView tv_tizhong =(TextView) findViewById(R.id.tv_save_tizhong);
		TextView tv_zhifang =(TextView) findViewById(R.id.tv_zhifang);
		TextView tv_bmi =(TextView) findViewById(R.id.tv_bmi);
		TextView tv_neizang =(TextView) findViewById(R.id.tv_neizang);
		TextView tv_jirou =(TextView) findViewById(R.id.tv_jirou);
		TextView tv_daixie =(TextView) findViewById(R.id.tv_daixie);
		tv_date_title =(TextView) findViewById(R.id.tv_date_title);
		tv_title.setText("体重");
		pb_top_load=(ProgressBar) findViewById(R.id.pb_loading);
		show(iv_right);
		hide(pb_top_load);
		iv_right.setImageResource(R.drawable.wancheng);
		// The date view gets the time extra here. On save, the "meas_date" parameter is read back
		// from this view rather than from the field.
		tv_date_title.setText(time);
		tv_tizhong.setText(tizhong);
		tv_bmi.setText(bmi);
		tv_zhifang.setText(zhifang);
		tv_neizang.setText(neizang);
		tv_jirou.setText(jiRouLv);
		tv_daixie.setText(daixie);
		// Uri.decode undoes percent-encoding in the content extra, so "a%20b" shows as "a b".
		et_bp_tip.setText(Uri.decode(content));
		iv_right.setOnClickListener(this);
		btn_return.setOnClickListener(this);
		
		client = CustomHttpClient.getInstance(getApplicationContext());
		
		ActivityUtils.hideSoftInput(this);
	}
	@Override
	protected int loadView() {
		return R.layout.activity_bmi_save;
	}
	/**
	 * Divides a by b to two decimals with half-up rounding, then formats with grouping. fix(1, 3)
	 * gives "0.33" and fix(1234567, 1) gives "1,234,567". A zero b makes divide throw
	 * ArithmeticException.
	 */
	private  static String fix(Object a, Object b) {
        BigDecimal b1 = new BigDecimal(String.valueOf(a));
        BigDecimal b2 = new BigDecimal(String.valueOf(b));
        BigDecimal b3 = b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP);

        // 格式化小数

        DecimalFormat df = new DecimalFormat("###,###.###");
        return df.format(Double.valueOf(b3.toString()));
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_right:
			
			
			// The confirm icon is swapped for the spinner in both branches. This gives visual
			// feedback and blocks another tap until the work ends.
			if(history){
				hide(iv_right);
				show(pb_top_load);
				// The posted Runnable runs on the UI handler after 2000 ms. It restores the icon
				// and then finishes without setting a result.
				HCCApplication.getInstance().getUIHandler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						show(iv_right);
						hide(pb_top_load);
						finish(true);
					}
				}, 2000);
			}else {
				hide(iv_right);
				show(pb_top_load);
				// Both ids default to an empty string when the preferences hold no value. In that
				// case empty ids are sent.
				String id  = SettingUtils.getSharedPreferences(getApplicationContext(), "userId","");
				String userID  = SettingUtils.getSharedPreferences(getApplicationContext(), "org_id","");
					Request req = 
							new Request("https://health.example/shark/p/weight/add")
							.addParam("user_id", id)
							.addParam("orga_id", userID)
							.addParam("weight",tizhong)//体重
							.addParam("fat_percentage", zhifang)//脂肪率
					.addParam("visceral_fat", neizang)//内脏等级
					.addParam("metabolism",daixie)//基础代谢
					.addParam("muscle", jirou)//肌肉量
					.addParam("meas_date", tv_date_title.getText().toString())//测量时间
					.addParam("data_id",System.currentTimeMillis()+"")//测量数据id
					.addParam("data_source", Constants.FROM_MANUAL);//数据来源
					asyncExcutor.execute(client, req,new HttpResponseHandler() {
						
						@Override
						protected void onSuccess(Response res, HttpStatus status,
								NameValuePair[] headers) {
							show(iv_right);
							hide(pb_top_load);
							// RESULT_OK is set only on this path, so a caller can tell a completed
							// upload apart from the history close or the return button.
							setResult(RESULT_OK);
							finish(true);
						}

						@Override
						protected void onFailure(Response res, HttpException e,
								int statusCode) {
							// The icon is restored before dispatching, so the user can retry after
							// any failure.
							show(iv_right);
							hide(pb_top_load);
							// handleException routes e to one of the four overrides by exception
							// kind. Every kind logs its own tag and shows the same message.
							new HttpExceptionHandler() {

								@Override
								protected void onServerException(
										HttpServerException e,
										HttpServerException.ServerException type, HttpStatus status) {
									LogUtil.e(TAG, "onServerException");
									showInfo("保存失败");
								}

								@Override
								protected void onNetException(HttpNetException e,
										HttpNetException.NetException type) {
									LogUtil.e(TAG, "onNetException");
									showInfo("保存失败");
								}

								@Override
								protected void onInfoException(int statusCode) {
									LogUtil.e(TAG, "onInfoException--statusCode"+statusCode);
									showInfo("保存失败");
								}

								@Override
								protected void onClientException(
										HttpClientException e,
										HttpClientException.ClientException type) {
									LogUtil.e(TAG, "onClientException");
									showInfo("保存失败");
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
	 * No data is loaded here, because everything shown comes from the Intent in onCreate.
	 */
	@Override
	protected void getData() {
		
	}
	
	@Override
	public void onKeyEv(View v) {
		
	}
}
