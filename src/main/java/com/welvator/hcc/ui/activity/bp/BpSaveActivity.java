/*
 * Shows one blood-pressure reading passed in through the launching Intent and, on confirm, either
 * uploads it or simply closes. onCreate reads the extras, fills paired text views, colors high
 * values red and calls dingwei to place a marker over the chart image once it has been measured.
 * onClick handles the return icon and the confirm icon. When histroy is false it builds a Request
 * from the displayed values and stored settings and runs it through asyncExcutor with client,
 * which onCreate must set first. The string fields shousuoya and shuzhangya are shared by onCreate
 * and the layout listener.
 */
package com.welvator.hcc.ui.activity.bp;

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

public class BpSaveActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_right;
	private TextView tv_title;
	private EditText et_bp_tip;
	private TextView tv_shousuoya;
	private TextView tv_shuzhangya;
	private TextView tv_heartrate;
	private TextView tv_maibo;
	private ImageView btn_return;

	private TextView tv_date_title;
	private TextView tv_lasttime;// 正确的日期时间

	private ProgressBar pb_top_load;// 顶部加载
	private String shousuoya;
	private String shuzhangya;
	private TextView tv_systolic;
	private TextView tv_diastolic;
	/**
	 * Read from the "histrory" extra, defaulting to false; when true the confirm icon closes the
	 * screen without sending anything.
	 */
	private boolean histroy;
	private ImageView iv_bottom_tip;
	private ImageView iv_dingwei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() == null) {
			finish();
		}
		// A missing string extra comes back null, and that null flows into the setText calls and
		// parse attempts below.
		String time = getIntent().getStringExtra("time");
		shousuoya = getIntent().getStringExtra("shousuoya");
		shuzhangya = getIntent().getStringExtra("shuzhangya");
		String maibo = getIntent().getStringExtra("maibo");
		String content = getIntent().getStringExtra("content");
		histroy = getIntent().getBooleanExtra("histrory", false);

		iv_right = (ImageView) findViewById(R.id.iv_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_bp_tip = (EditText) findViewById(R.id.et_bp_tip);
		tv_lasttime = (TextView) findViewById(R.id.tv_lasttime);
		tv_date_title = (TextView) findViewById(R.id.tv_date_title);

		tv_shousuoya = (TextView) findViewById(R.id.tv_shousuoya_data);
		tv_systolic = (TextView) findViewById(R.id.tv_systolic);
		tv_diastolic = (TextView) findViewById(R.id.tv_diastolic);
		tv_shuzhangya = (TextView) findViewById(R.id.tv_shuzhangya_data);
		tv_heartrate = (TextView) findViewById(R.id.tv_heartrate);
		tv_maibo = (TextView) findViewById(R.id.tv_maibo_data);
		btn_return = (ImageView) findViewById(R.id.iv_return);
		tv_title.setText("血压");
		pb_top_load = (ProgressBar) findViewById(R.id.pb_loading);
		show(iv_right);
		hide(pb_top_load);
		iv_right.setImageResource(R.drawable.wancheng);

		tv_lasttime.setText(time);
		tv_date_title.setText(time);

		// The systolic pair turns red only above 140, so 140 itself keeps the default color. A
		// null or non-numeric shousuoya makes parseInt throw NumberFormatException, which is only
		// printed, so the screen still opens.
		try {
			if (Integer.parseInt(shousuoya) > 140) {
				tv_shousuoya.setTextColor(getResources().getColor(R.color.red));
				tv_systolic.setTextColor(getResources().getColor(R.color.red));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

		// Same rule for the diastolic pair with a limit of 90: 91 turns red and 90 does not.
		try {
			if (Integer.parseInt(shuzhangya) > 90) {
				tv_shuzhangya.setTextColor(getResources().getColor(R.color.red));
				tv_diastolic.setTextColor(getResources().getColor(R.color.red));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

		// Each value appears in two views. The upload in onClick reads the values back from
		// tv_shousuoya, tv_shuzhangya and tv_heartrate, not from the fields.
		tv_shousuoya.setText(shousuoya);
		tv_shuzhangya.setText(shuzhangya);

		tv_systolic.setText(shousuoya);
		tv_diastolic.setText(shuzhangya);
		tv_heartrate.setText(maibo);
		tv_maibo.setText(maibo);

		// The content extra is URL-decoded before it is shown. Whatever the edit text holds when
		// confirm is tapped is what gets sent.
		et_bp_tip.setText(Uri.decode(content));

		iv_right.setOnClickListener(this);
		btn_return.setOnClickListener(this);

		iv_bottom_tip = (ImageView) findViewById(R.id.iv_bottom_tip);
		iv_dingwei = (ImageView) findViewById(R.id.iv_dingwei);
		ActivityUtils.hideSoftInput(this);
		// client is used by the upload in onClick, so it has to be set here before any tap on the
		// confirm icon.
		client = CustomHttpClient.getInstance(getApplicationContext());

		dingwei();

	}

	/**
	 * Places the marker over the chart once the chart image has been laid out,
	 * according to the systolic (vertical) and diastolic (horizontal) values.
	 */
	private void dingwei() {

		// View sizes are zero until layout has run, so the margins are computed inside a global
		// layout listener.
		ViewTreeObserver vto2 = iv_bottom_tip.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener removes itself first, so the margins are computed once. The
				// setLayoutParams call at the end would otherwise cause further layout passes that
				// rerun this code.
				iv_bottom_tip.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				LogUtil.i("getHeight－－－－" + iv_bottom_tip.getHeight() + "--getWidth--" + iv_bottom_tip.getWidth() + "---shuzhangya--" + Integer.parseInt(shuzhangya));

				// heigth is the marker's distance from the chart bottom and scales linearly from
				// 100. For example, with a 400 px chart and shousuoya 150 it is 400 × 0.5 = 200 px
				// plus 40 dp.
				float heigth = iv_bottom_tip.getHeight() * ((Integer.parseInt(shousuoya) - 100) / 100f) + DisplayUtil.dip2px(getApplicationContext(), 40);
				// These overrides run in order, so a later one wins. A value of 180 or more is
				// pinned 40 dp below the chart top, 120 or less gets 140 dp, and a value under 90
				// matches both of the last two checks and ends at 100 dp.
				if (Integer.parseInt(shousuoya) >= 180) {
					heigth = iv_bottom_tip.getHeight() - DisplayUtil.dip2px(getApplicationContext(), 40);
				}

				if (Integer.parseInt(shousuoya) <= 120) {
					heigth = DisplayUtil.dip2px(getApplicationContext(), 140);
				}

				if (Integer.parseInt(shousuoya) < 90) {
					heigth = DisplayUtil.dip2px(getApplicationContext(), 100);
				}

				// The horizontal offset scales from 70 across a span of 50. For example, with a
				// 500 px chart and shuzhangya 95 it is 500 × 0.5 = 250 px minus 4 dp.
				float width = (iv_bottom_tip.getWidth() * ((Integer.parseInt(shuzhangya) - 70) / 50f)) - DisplayUtil.dip2px(getApplicationContext(), 4);

				// Both clamps below use raw pixel values, not dip2px: above 120 the offset is 120
				// px short of the chart width, and below 75 it is a fixed 75 px.
				if (Integer.parseInt(shuzhangya) > 120) {
					width = iv_bottom_tip.getWidth() - 120;
				}

				if (Integer.parseInt(shuzhangya) < 75) {
					width = 75;
				}

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_dingwei.getLayoutParams();

				// The top margin is the chart height minus heigth, so a larger heigth moves the
				// marker up. The float-to-int casts truncate any fraction.
				params.setMargins((int) width, (int) (iv_bottom_tip.getHeight() - heigth), 0, 0);

				LogUtil.i("test---" + DisplayUtil.dip2px(getApplicationContext(), 140) + "--width---" + width);
				iv_dingwei.setLayoutParams(params);

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_right:
			// In history mode nothing is uploaded. The progress bar shows for 2000 ms on the
			// application UI handler, then the icons are restored and the activity finishes.
			if (histroy) {

				hide(iv_right);
				show(pb_top_load);

				HCCApplication.getInstance().getUIHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						show(iv_right);
						hide(pb_top_load);
						finish(true);
					}
				}, 2000);

			} else {
				// The confirm icon is hidden while the request runs, and both callbacks show it
				// again.
				hide(iv_right);
				show(pb_top_load);

				// Both ids default to "" when they are not stored, and they are sent as given.
				String userId = SettingUtils.getSharedPreferences(getApplicationContext(), "userId", "");
				String orgId = SettingUtils.getSharedPreferences(getApplicationContext(), "org_id", "");

				// meas_date converts the displayed "yyyy-MM-dd HH:mm:ss" text through DateUtils
				// into "yyyyMMddHHmmss" form. data_id is the current time in milliseconds, so each
				// tap sends a different id.
				Request req = new Request("https://health-api.example/shark/p/bloodpressure/add").addParam("user_id", userId).addParam("orga_id", orgId).addParam("systolic", tv_shousuoya.getText().toString()).addParam("diastolic", tv_shuzhangya.getText().toString())
						.addParam("heart_rate", tv_heartrate.getText().toString())
						.addParam("meas_date", DateUtils.getDate(Long.valueOf(DateUtils.getDateForFormat(tv_date_title.getText().toString(), "yyyy-MM-dd HH:mm:ss")), "yyyyMMddHHmmss")).addParam("content", et_bp_tip.getText().toString())
						.addParam("data_source", Constants.FROM_MANUAL).addParam("data_id", System.currentTimeMillis() + "");
				// On success the activity reports RESULT_OK to its caller before finishing. On
				// failure it stays open so the user can retry.
				asyncExcutor.execute(client, req, new HttpResponseHandler() {
					@Override
					protected void onSuccess(Response response, HttpStatus status, NameValuePair[] headers) {
						show(iv_right);
						hide(pb_top_load);
						LogUtil.e(TAG, "onSuccess---" + response.getString());
						setResult(RESULT_OK);
						finish(true);
					}

					@Override
					protected void onFailure(Response response, HttpException e, int internalStatus) {
						show(iv_right);
						hide(pb_top_load);
						// Each of the four exception kinds only logs its type and shows the same
						// save-failed message.
						new HttpExceptionHandler() {

							@Override
							protected void onServerException(HttpServerException e, HttpServerException.ServerException type, HttpStatus status) {
								LogUtil.e(TAG, "onServerException");

								showInfo("保存失败");

							}

							@Override
							protected void onNetException(HttpNetException e, HttpNetException.NetException type) {
								LogUtil.e(TAG, "onNetException");

								showInfo("保存失败");

							}

							@Override
							protected void onInfoException(int statusCode) {
								LogUtil.e(TAG, "onInfoException--statusCode" + statusCode);

								showInfo("保存失败");

							}

							@Override
							protected void onClientException(HttpClientException e, HttpClientException.ClientException type) {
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
	 * The executor is created with the activity, but client stays null until onCreate assigns it.
	 */
	private HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
	private CustomHttpClient client;

	/**
	 * These BaseActivity hooks are left empty because onCreate does all view binding and listener
	 * setup itself.
	 */
	@Override
	protected void findViews() {
	}

	@Override
	protected int loadView() {
		// The layout whose views onCreate looks up by id.
		return R.layout.activity_bp_save;
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void getData() {
	}

	@Override
	public void onKeyEv(View v) {
	}

}
