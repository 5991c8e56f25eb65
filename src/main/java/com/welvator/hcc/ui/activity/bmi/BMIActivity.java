/*
 * Shows one calendar month of weight readings as a line chart, fetched from a remote list
 * endpoint, and can record a new reading handed back in the launching intent. On each resume,
 * generateData turns the month offset into a start and end date, requests that range, stores the
 * parsed list in bmis and calls initChart, which draws it or falls back to drawDefaultChart when
 * the list is empty. Buttons and swipes move offset back or forward; forward stops at the current
 * month, offset 0. The device dialog shares bmis through the application's lifes store under key
 * 3, and getMeasureResult reads that entry back when a Base64 "Data" extra arrives. Returning from
 * a child screen triggers a fresh fetch.
 */
package com.welvator.hcc.ui.activity.bmi;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.HCCApplication;
import com.welvator.hcc.R;
import com.welvator.hcc.bean.BMI;
import com.welvator.hcc.bean.BMIMeasureResult;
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
import com.welvator.hcc.util.common.ActivityUtils;
import com.welvator.hcc.util.common.Constants;
import com.welvator.hcc.util.common.DateUtils;
import com.welvator.hcc.util.common.UploadLifeUtils;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;
import com.welvator.hcc.util.view.ChartUtils;
import com.welvator.hcc.util.view.OnSwipeTouchListener;
import com.welvator.hcc.util.view.ViewUtils;
import com.welvator.hcc.view.DisplayDevicesDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.achartengine.GraphicalView;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.chart.XYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BMIActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "BMIActivity";
	/**
	 * One executor runs both the list request in generateData and the add request in
	 * getMeasureResult.
	 */
	private HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
	private RelativeLayout ll_bp;
	private TextView tv_lasttime;
	private TextView tv_systolic;
	private TextView tv_heartrate;
	private ImageView iv_device;
	private ImageView iv_manual;
	private ImageView iv_right;
	private TextView tv_title;
	private String userId;
	private String orgId;
	private CustomHttpClient client;
	/**
	 * Set to 1 in findViews; generateData sends a fixed page size of "10000" instead of this
	 * value.
	 */
	private int ps;
	private int pn;
	private Dialog dialog;
	private List<BMI> bmis = new ArrayList<BMI>();
	private DisplayDevicesDialog myWind;
	private LinearLayout ll_char;
	private ScrollView sv_char;
	private List<DisplayDevicesDialog.DeviceBean> mBeans = new ArrayList<DisplayDevicesDialog.DeviceBean>();
	/**
	 * Dataset, chart and view of the chart currently drawn; mView is removed from ll_char before
	 * each redraw so only one chart is attached.
	 */
	XYMultipleSeriesDataset dataset = null;
	XYChart chart = null;
	GraphicalView mView = null;

	private TextView textView1;
	/**
	 * Passed to ChartUtils.buildRenderer by both chart builders.
	 */
	private int monthDays = 31;

	/**
	 * Keeps the first element for each distinct integer that DateUtils.getDayForFormat yields for
	 * its date and drops later ones while keeping list order; for example, three readings sharing
	 * that value leave only the earliest-positioned one. An empty list returns an empty list.
	 */
	public List<BMI> removeDuplicateWithOrder(List<BMI> list) {
		Set<Integer> set = new HashSet<Integer>();
		List<BMI> newList = new ArrayList<BMI>();
		for (Iterator<BMI> iter = list.iterator(); iter.hasNext();) {
			BMI element = iter.next();
			// HashSet.add returns false for a value already seen, which is what filters the later
			// duplicates.
			if (set.add(DateUtils.getDayForFormat(element.getMeas_date(),
					"yyyy-MM-dd")))
				newList.add(element);
		}
		return newList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		generateData();
		setForwardEnable();
	}

	/**
	 * Months relative to the current one: 0 is this month and -1 is the previous month. It is
	 * never raised above 0 because forward() refuses when it is already 0 or more.
	 */
	private int offset;

	@Override
	protected void getData() {

	}

	private String start_date;
	private String end_date;
	private TextView tv_date;
	private TextView month_forward;
	private TextView month_return;

	private void generateData() {
		start_date = DateUtils.Date2FormatString(
				DateUtils.getBeginDayOfMonth(offset), "yyyy-MM-dd");
		end_date = DateUtils.Date2FormatString(
				DateUtils.getEndDayOfMonth(offset), "yyyy-MM-dd");
		// Cuts at the last '-', so a "yyyy-MM-dd" start date is shown as "yyyy-MM".
		tv_date.setText(start_date.substring(0, start_date.lastIndexOf("-")));
		client = CustomHttpClient.getInstance(getApplicationContext());

		userId = SettingUtils.getSharedPreferences(getApplicationContext(),
				"userId", "");
		orgId = SettingUtils.getSharedPreferences(getApplicationContext(),
				"org_id", "");
		// client and orgId are assigned just above; getMeasureResult reuses both fields, so this
		// method must run before any reading is posted.
		Request req = new Request("https://api.example/shark/p/weight/list")
				.setMethod(HttpMethod.Get).addParam("user_id", userId)
				.addParam("orga_id", orgId).addParam("ps", "10000")
				.addParam("pn", pn + "").addParam("start_date", start_date)
				.addParam("end_date", end_date);
		// The handler redraws only on success; on failure the previous chart and bmis stay as they
		// were.
		asyncExcutor.execute(client, req, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
					dialog = null;
				}
				// sv_char starts INVISIBLE in findViews and is revealed on the first successful
				// response, even if the body is unusable.
				sv_char.setVisibility(View.VISIBLE);
				String json = res.getString();

				LogUtil.i(TAG, "json===" + json);
				if (json != null) {
					JSONObject j = JSON.parseObject(json);
					int status1 = j.getIntValue("status");
					String string = j.getString("data");
					// Only a status of 0 with a data field replaces bmis and redraws; any other
					// status leaves the screen unchanged.
					if (status1 == 0 && string != null) {
						bmis = JSON.parseArray(string, BMI.class);
						initChart();
					}
				}
			}

			// Only closes the progress dialog and logs the kind of exception; nothing is shown to
			// the user.
			@Override
			protected void onFailure(Response res, HttpException e, int status) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
					dialog = null;
				}
				new HttpExceptionHandler() {

					@Override
					protected void onServerException(HttpServerException e,
							HttpServerException.ServerException type, HttpStatus status) {
						LogUtil.e(TAG, "onServerException");

					}

					@Override
					protected void onNetException(HttpNetException e,
							HttpNetException.NetException type) {
						LogUtil.e(TAG, "onNetException");

					}

					@Override
					protected void onInfoException(int statusCode) {
						LogUtil.e(TAG, "onInfoException--statusCode"
								+ statusCode);
					}

					@Override
					protected void onClientException(HttpClientException e,
							HttpClientException.ClientException type) {
						LogUtil.e(TAG, "onClientException");
					}

				}.handleException(e);

			}
		});
	}

	/**
	 * Draws an empty month when there is no data by charting a single placeholder reading of
	 * weight 0. It then clears bmis so the placeholder never reaches later draws or the shared
	 * lifes store.
	 */
	protected void drawDefaultChart() {
		if (mView != null) {
			ll_char.removeView(mView);
		}
		ChartUtils chartUtils = new ChartUtils();
		BMI bmi = new BMI();
		bmi.setMeas_date("2014-11-11");
		bmi.setWeight("0");
		bmis.add(bmi);
		// Runs deduplication on whatever bmis holds; when initChart sends us here bmis is empty,
		// so only the placeholder survives.
		bmis = removeDuplicateWithOrder(bmis);
		double[] x = new double[bmis.size()];
		for (int i = 0; i < bmis.size(); i++) {
			x[i] = DateUtils.getDayForFormat(bmis.get(i).getMeas_date(),
					"yyyyMMddHHmmss");
		}
		String[] title = new String[] { "体重" };
		List<double[]> values = new ArrayList<double[]>();

		List<double[]> xs = new ArrayList<double[]>();
		for (int j = 0; j < title.length; j++) {
			xs.add(x);
		}

		double[] ys = new double[bmis.size()];
		for (int i = 0; i < bmis.size(); i++) {
			ys[i] = Double.parseDouble(bmis.get(i).getWeight());
		}
		values.add(ys);
		// Clears after x and y arrays are built, because the chart keeps only those arrays.
		bmis.clear();
		int[] colors = new int[] { getResources().getColor(R.color.bmi_color) };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };
		XYMultipleSeriesRenderer renderer = chartUtils.buildRenderer(colors,
				styles, monthDays);
		renderer.setMargins(new int[] { 0, 80, 20, 20 });
		renderer.setMarginsColor(Color.parseColor("#FFFFFF"));
		renderer.setXLabelsColor(Color.parseColor("#26cfab"));
		renderer.setYLabelsColor(0, Color.parseColor("#26cfab"));
		// A point size of 0 keeps the placeholder point from being drawn as a marker, whereas
		// initChart uses 10.
		renderer.setPointSize(0);
		renderer.setAxisTitleTextSize((int) ViewUtils.convertDpToPixel(10,
				this));
		// This second setMargins replaces the one a few lines above, so the left margin is 30dp
		// converted to pixels.
		renderer.setMargins(new int[] { 20,
				(int) ViewUtils.convertDpToPixel(30, this), 20, 20 });

		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer
					.getSeriesRendererAt(i);
			seriesRenderer.setFillPoints(true);
		}
		// The x axis runs 0 to 30 here but 0 to 31 in initChart; the y axis runs 0 to 230 kg, and
		// panning is limited to x 1–30 and y 0–180.
		chartUtils.setChartSettings(renderer, "", "日", "kg", 0, 30, 0, 230,
				Color.parseColor("#26cfab"), Color.parseColor("#26cfab"));
		renderer.setPanLimits(new double[] { 1, 30, 0, 180 });
		dataset = chartUtils.buildDataset(title, xs, values);
		chart = new LineChart(dataset, renderer);
		mView = new GraphicalView(this, chart);
		ll_char.addView(mView);
		mView.repaint();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_char
				.getLayoutParams();
		// Half the screen height minus 50 pixels; a 1920-pixel screen gives 910.
		layoutParams.height = ActivityUtils.getScreenHeight(BMIActivity.this)
				/ 2 - 50;
		ll_char.setLayoutParams(layoutParams);
	}

	/**
	 * Runs after each successful fetch. getMeasureResult comes first because, when a "Data" extra
	 * is present, it replaces bmis with the shared list plus the new reading, and that list is
	 * what gets drawn.
	 */
	protected void initChart() {
		BMIMeasureResult mmbpResult = getMeasureResult();
		show(findViewById(R.id.rl_tip_view));
		// An empty or null list shrinks the chart area, hides the tip view and draws the
		// placeholder chart instead.
		if (bmis == null || bmis.isEmpty()) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_char
					.getLayoutParams();
			layoutParams.height = ActivityUtils
					.getScreenHeight(BMIActivity.this) / 2 - 50;
			ll_char.setLayoutParams(layoutParams);
			hide(findViewById(R.id.rl_tip_view));
			drawDefaultChart();
			return;
		}
		if (mView != null) {
			ll_char.removeView(mView);
		}
		ChartUtils chartUtils = new ChartUtils();
		try {
			// Drops everything from the last ':' onward, so a time ending "hh:mm:ss" shows as
			// "hh:mm". A date with no colon makes substring throw, which is caught so the rest of
			// the header still fills in.
			tv_lasttime.setText(bmis.get(0).getMeas_date()
					.substring(0, bmis.get(0).getMeas_date().lastIndexOf(":")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		textView1.setText(bmis.get(0).getWeight());
		// An alarm value of 0 colours the BMI red; any other value uses the dark text colour.
		tv_heartrate.setTextColor(getResources().getColor(bmis.get(0).getAlarm() == 0 ? R.color.red : R.color.text_dark));
		tv_heartrate.setText(bmis.get(0).getBmi() + "");
		// The header above uses the first reading before deduplication; only the chart uses the
		// deduplicated list.
		bmis = removeDuplicateWithOrder(bmis);
		double[] x = new double[bmis.size()];
		for (int i = 0; i < bmis.size(); i++) {
			x[i] = DateUtils.getDayForFormat(bmis.get(i).getMeas_date(),
					"yyyy-MM-dd");
		}
		String[] title = new String[] { "体重" };
		List<double[]> values = new ArrayList<double[]>();

		List<double[]> xs = new ArrayList<double[]>();
		for (int j = 0; j < title.length; j++) {
			xs.add(x);
		}

		double[] ys = new double[bmis.size()];
		// Every weight must be numeric text, or parseDouble throws NumberFormatException and the
		// chart is not drawn.
		for (int i = 0; i < bmis.size(); i++) {
			ys[i] = Double.parseDouble(bmis.get(i).getWeight());
		}
		values.add(ys);
		int[] colors = new int[] { getResources().getColor(R.color.bmi_color) };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };
		XYMultipleSeriesRenderer renderer = chartUtils.buildRenderer(colors,
				styles, monthDays);
		renderer.setMargins(new int[] { 0, 80, 20, 20 });
		renderer.setMarginsColor(Color.parseColor("#FFFFFF"));
		renderer.setXLabelsColor(Color.parseColor("#26cfab"));
		renderer.setYLabelsColor(0, Color.parseColor("#26cfab"));
		renderer.setPointSize(10);
		renderer.setAxisTitleTextSize((int) ViewUtils.convertDpToPixel(10,
				this));
		renderer.setMargins(new int[] { 20,
				(int) ViewUtils.convertDpToPixel(30, this), 20, 20 });

		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer
					.getSeriesRendererAt(i);
			seriesRenderer.setFillPoints(true);
		}
		chartUtils.setChartSettings(renderer, "", "日", "kg", 0, 31, 0, 230,
				Color.parseColor("#26cfab"), Color.parseColor("#26cfab"));
		renderer.setPanLimits(new double[] { 1, 30, 0, 180 });
		dataset = chartUtils.buildDataset(title, xs, values);
		chart = new LineChart(dataset, renderer);
		mView = new GraphicalView(this, chart);
		ll_char.addView(mView);
		mView.repaint();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_char
				.getLayoutParams();
		layoutParams.height = ActivityUtils.getScreenHeight(BMIActivity.this)
				/ 2 - 50;
		ll_char.setLayoutParams(layoutParams);
	}

	/**
	 * Routes each click by view id: month arrows step the offset, iv_device opens the device
	 * dialog, iv_manual opens manual entry for a result, iv_right opens history, and iv_return
	 * closes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.month_return:
			backward();
			break;
		case R.id.month_forward:
			forward();
			break;
		case R.id.iv_device:
			myWind.show();
			break;
		case R.id.iv_manual:
			startActivityForResult(new Intent(this, BMIManualActivity.class), 0);
			break;
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_right:
			Intent intent = new Intent(getApplicationContext(),
					BMIHistoryActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e(TAG, "返回应用 OnActivityResult BMI");
		// Fetches again whatever the request and result codes, so the chart reflects anything a
		// child screen saved.
		generateData();
	}

	/**
	 * 根据数据生成体检报告,当数据有错误时。返回null
	 */
	private BMIMeasureResult getMeasureResult() {
		// Returns null for no intent, no "Data" extra, or a failed measurement. Otherwise it posts
		// the reading to the add endpoint and returns it.
		BMIMeasureResult result = new BMIMeasureResult();
		Intent intent = this.getIntent();
		if (intent == null) {
			return null;
		}
		String base64 = intent.getStringExtra("Data");
		if (base64 != null) {
			// Removing the extra means the same reading is posted only once, even though initChart
			// runs after every fetch.
			intent.removeExtra("Data");
			String data = new String(Base64.decode(base64, Base64.DEFAULT));
			LogUtil.e(TAG, "返回应用后获得数据：" + data);
			JSONObject obj = JSON.parseObject(data);
			// fastjson's getIntValue reads a missing key as 0, so a missing measureResult ends in
			// null, while a missing errorCode passes the check.
			Integer measureResult = obj.getIntValue("measureResult");
			Integer errorCode = obj.getIntValue("errorCode");
			if (measureResult != 1 || errorCode != 0) {
				return null;
			}
			JSONObject objData = obj.getJSONObject("data");
			String deviceSn = objData.getString("deviceSn");
			String measurementDate = objData.getString("measurementDate");
			String platformId = objData.getString("platformId");
			String dataId = objData.getString("dataId");
			double weight = objData.getDouble("weight");
			double pdf = objData.getDouble("pdf");
			String leanBodyMass = objData.getString("leanBodyMass");
			String boneDensity = objData.getString("boneDensity");
			String bodyWaterContent = objData.getString("bodyWaterContent");
			result.setDeviceSn(deviceSn);
			result.setMeasurementDate(measurementDate);
			result.setPlatformId(platformId);
			result.setDataId(dataId);
			result.setWeight(weight);
			result.setPdf(pdf);
			result.setLeanBodyMass(leanBodyMass);
			result.setBoneDensity(boneDensity);
			result.setBodyWaterContent(bodyWaterContent);
			BMI bmi = new BMI();
			bmi.setFat_percentage(pdf + "");
			bmi.setWeight(weight + "");
			bmi.setVisceral_fat(boneDensity);
			bmi.setMuscle(leanBodyMass);
			bmi.setMetabolism(bodyWaterContent);
			bmi.setMeas_date(measurementDate);
			// Takes the list saved under key 3 by the device dialog. If one exists, the new
			// reading goes first; otherwise bmis becomes an empty list without the new reading,
			// and initChart then draws the placeholder chart.
			bmis = (List<BMI>) HCCApplication.getInstance().getLifes().get(3);
			if (bmis != null) {
				bmis.add(0, bmi);
			} else {
				bmis = new ArrayList<BMI>();
			}
			String userId = SettingUtils.getSharedPreferences(
					getApplicationContext(), "userId", "");
			// Uses the orgId and client fields set by generateData, together with a userId read
			// again from preferences.
			Request req = new Request("https://api.example/shark/p/weight/add")
					.addParam("user_id", userId).addParam("orga_id", orgId)
					.addParam("weight", weight + "")
					.addParam("fat_percentage", pdf + "")
					.addParam("muscle", leanBodyMass)
					.addParam("meas_date", measurementDate)
					.addParam("data_id", dataId)
					.addParam("data_source", Constants.FROM_MANUAL);
			LogUtil.e(TAG, "提交到本地请求：" + req.toString());
			// The add response is only logged; the chart already shows the reading through bmis,
			// so success needs no redraw.
			asyncExcutor.execute(client, req, new HttpResponseHandler() {
				@Override
				protected void onSuccess(Response res, HttpStatus status,
						NameValuePair[] headers) {
					LogUtil.e(TAG, "onSuccess---" + res.getString());
				}

				@Override
				protected void onFailure(Response res, HttpException e,
						int status) {
					if (dialog != null && dialog.isShowing()) {
						dialog.cancel();
						dialog = null;
					}
					new HttpExceptionHandler() {

						@Override
						protected void onServerException(
								HttpServerException e, HttpServerException.ServerException type,
								HttpStatus status) {
							LogUtil.e(TAG, "onServerException:" + e.getMessage());

						}

						@Override
						protected void onNetException(HttpNetException e,
								HttpNetException.NetException type) {
							LogUtil.e(TAG, "onNetException:" + e.getMessage());

						}

						@Override
						protected void onInfoException(int statusCode) {
							LogUtil.e(TAG, "onInfoException--statusCode:"
									+ statusCode);
						}

						@Override
						protected void onClientException(HttpClientException e,
								HttpClientException.ClientException type) {
							LogUtil.e(TAG, "onClientException:" + e.getMessage());
						}

					}.handleException(e);
				}
			});
			// The result is returned as soon as the request is queued, before the server has
			// answered.
			return result;
		}
		return null;
	}

	@Override
	protected int loadView() {
		return R.layout.activity_bmi;
	}

	@Override
	protected void findViews() {
		// Views are bound only when an intent exists; setListener then dereferences these fields.
		Intent intent = this.getIntent();
		if (intent != null) {
			ll_char = (LinearLayout) findViewById(R.id.ll_char);
			ll_bp = (RelativeLayout) findViewById(R.id.ll_bp);
			sv_char = (ScrollView) findViewById(R.id.sv_char);
			sv_char.setVisibility(View.INVISIBLE);

			tv_lasttime = (TextView) findViewById(R.id.tv_lasttime);
			tv_systolic = (TextView) findViewById(R.id.tv_systolic);
			tv_heartrate = (TextView) findViewById(R.id.tv_heartrate);
			iv_device = (ImageView) findViewById(R.id.iv_device);
			iv_manual = (ImageView) findViewById(R.id.iv_manual);
			iv_right = (ImageView) findViewById(R.id.iv_right);
			tv_title = (TextView) findViewById(R.id.tv_title);
			tv_title.setText("体重趋势");
			textView1 = (TextView) findViewById(R.id.textView1);
			show(iv_right);
			iv_right.setImageResource(R.drawable.iv_history);
			// Page number sent by generateData; offset 0 opens the current month.
			ps = 1;
			pn = 1;
			offset = 0;
			tv_date = (TextView) this.findViewById(R.id.tv_date);
			month_forward = (TextView) this.findViewById(R.id.month_forward);
			month_return = (TextView) this.findViewById(R.id.month_return);
			// Device picker with two entries; the position in mBeans decides which collection path
			// runs.
			myWind = new DisplayDevicesDialog(this);
			mBeans.add(new DisplayDevicesDialog.DeviceBean("HS5", R.drawable.ihealth_wt,
					Constants.FROM_JIUAN));
			mBeans.add(new DisplayDevicesDialog.DeviceBean("WT100BT", R.drawable.contec_wt,
					Constants.FROM_CONTENTC));
			myWind.setBeans(mBeans);
			myWind.setItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Ignores positions outside mBeans, including -1.
					if (position > -1 && position < mBeans.size()) {
						DisplayDevicesDialog.DeviceBean bean = mBeans.get(position);
						// The Contec device opens its collection screen for a result, which brings
						// control back through onActivityResult.
						if (Constants.FROM_CONTENTC.equals(bean.getDeviceType())) {
							myWind.dismiss();
							startActivityForResult(new Intent(BMIActivity.this,
									ContecBMIDataCollectActivity.class), 0);
						} else if (Constants.FROM_JIUAN.equals(bean
								.getDeviceType())) {
							myWind.dismiss();
							// Stores the current readings under key 3 so getMeasureResult can
							// prepend the new reading when the "Data" extra comes back, then hands
							// off to UploadLifeUtils with this class name.
							HCCApplication
									.getInstance()
									.getLifes()
									.append(3, bmis);
							UploadLifeUtils.launch(BMIActivity.this,
									2,
									BMIActivity.class.getName());
						}
					}
				}
			});

		}
	}

	@Override
	protected void setListener() {
		iv_right.setOnClickListener(this);
		iv_device.setOnClickListener(this);
		iv_manual.setOnClickListener(this);
		findViewById(R.id.iv_return).setOnClickListener(this);
		month_forward.setOnClickListener(this);
		month_return.setOnClickListener(this);
		// Swiping right shows the previous month and swiping left shows the next, matching the two
		// arrow buttons.
		ll_char.setOnTouchListener(new OnSwipeTouchListener(this) {
			public void onSwipeRight() {
				backward();
			}

			public void onSwipeLeft() {
				forward();
			}
		});
	}

	/**
	 * isForwardEnable() is true when offset is 0 or more, and that case returns early, so forward
	 * never goes past the current month.
	 */
	private void forward() {
		if (isForwardEnable()) {
			return;
		} else {
			offset++;
			generateData();
			setForwardEnable();
		}
	}

	/**
	 * No lower bound: each call goes one more month back and refetches.
	 */
	private void backward() {
		--offset;
		generateData();
		setForwardEnable();
	}

	/**
	 * True means the current month or later is showing; forward() and setForwardEnable both treat
	 * that as "forward blocked".
	 */
	public boolean isForwardEnable() {
		return offset >= 0;
	}

	/**
	 * At offset 0 or more the forward arrow becomes unclickable and shows the disabled image;
	 * bounds are set because setCompoundDrawables draws nothing for a drawable without bounds.
	 */
	public void setForwardEnable() {
		if (offset >= 0) {
			month_forward.setClickable(false);
			Drawable drawable = getResources().getDrawable(
					R.drawable.month_forward_disable);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			month_forward.setCompoundDrawables(drawable, null, null, null);
		} else {
			month_forward.setClickable(true);
			Drawable drawable = getResources().getDrawable(
					R.drawable.month_forward);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			month_forward.setCompoundDrawables(drawable, null, null, null);
		}
	}

	@Override
	public void onKeyEv(View v) {

	}

}
