/*
 * Shows one month of blood-glucose readings from the server as a line chart, with a row per
 * reading type giving the latest value and time, and lets the user change month, pick a measuring
 * device, enter a reading by hand or open the history. Each onResume, swipe or month button calls
 * generateData, which fetches the month; the success callback refills bgs and calls initChart.
 * initChart first calls getMeasureResult, which can add and upload a reading passed in through the
 * "Data" intent extra, then deduplicates bgs and rebuilds the chart view. bgs, offset and mView
 * are the state these steps share.
 */
package com.welvator.hcc.ui.activity.bg;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.HCCApplication;
import com.welvator.hcc.R;
import com.welvator.hcc.bean.BPMeasureResult;
import com.welvator.hcc.bean.BloodGlucoseBean;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpClientException;
import com.welvator.hcc.http.exception.HttpClientException.ClientException;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.exception.HttpNetException;
import com.welvator.hcc.http.exception.HttpNetException.NetException;
import com.welvator.hcc.http.exception.HttpServerException;
import com.welvator.hcc.http.exception.HttpServerException.ServerException;
import com.welvator.hcc.http.param.HttpMethod;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpExceptionHandler;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.common.ActivityUtils;
import com.welvator.hcc.util.common.Base64;
import com.welvator.hcc.util.common.Constants;
import com.welvator.hcc.util.common.DateUtils;
import com.welvator.hcc.util.common.DisplayUtil;
import com.welvator.hcc.util.common.UploadLifeUtils;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;
import com.welvator.hcc.util.view.ChartUtils;
import com.welvator.hcc.util.view.OnSwipeTouchListener;
import com.welvator.hcc.util.view.ViewUtils;
import com.welvator.hcc.view.DisplayDevicesDialog;
import com.welvator.hcc.view.DisplayDevicesDialog.DeviceBean;

import java.io.IOException;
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
import org.achartengine.model.XYValueSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 血糖操作类
 */
public class BGActivity extends BaseActivity {
	/**
	 * userId and orgId are read again from shared preferences on every generateData call, so a
	 * changed login takes effect on the next fetch.
	 */
	private String userId;
	private String orgId;
	/**
	 * A single executor runs both the month-list request and the upload request made in
	 * getMeasureResult.
	 */
	private HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
	/**
	 * Set in generateData. The upload in getMeasureResult reuses it, which works because
	 * getMeasureResult runs only from initChart, and initChart runs only after generateData has
	 * assigned the client.
	 */
	private CustomHttpClient client;
	/**
	 * pn is sent as the page number and stays 1. ps is set in findViews, but the request sends the
	 * literal page size 10000 instead.
	 */
	private int pn, ps;
	/**
	 * Month offset handed to DateUtils. forward() only increments it while it is below 0, so it
	 * never goes above 0 through paging. backward() has no lower bound.
	 */
	private int offset;
	private ImageView iv_device, iv_manual, iv_right;
	private TextView tv_date, month_return, month_forward;
	private RelativeLayout rl_kongfu, rl_canhou, rl_shuiqian, rl_canqian;
	private TextView tv_bg_data_kongfu, tv_lasttime_konggu;
	private TextView tv_bg_data_canqian, tv_lasttime_canqian;
	private TextView tv_bg_data_canhou, tv_lasttime_canhou;
	private TextView tv_bg_data_shuiqian, tv_lasttime_shuiqian;
	private TextView txt_title;
	private LinearLayout ll_char;
	private ScrollView sv_char;
	/**
	 * Readings for the chart. The list is refilled by each fetch, can be swapped for the
	 * application-stored list in getMeasureResult, is replaced by the deduplicated copy in
	 * initChart, and is handed to the application store before a BG5 launch.
	 */
	private List<BloodGlucoseBean> bgs = new ArrayList<BloodGlucoseBean>();
	/**
	 * Month range as "yyyy-MM-dd" strings, recomputed from offset on each fetch and sent as
	 * request parameters.
	 */
	private String start_date, end_date;
	/**
	 * Pattern of meas_date strings. It is used to pull the day of month for the x axis and to
	 * format uploaded readings.
	 */
	private String dateformat = "yyyy-MM-dd HH:mm:ss";
	private DisplayDevicesDialog myWind;
	/**
	 * The order of this list sets the dialog positions that onItemClick indexes into.
	 */
	private List<DisplayDevicesDialog.DeviceBean> mBeans = new ArrayList<DeviceBean>();

	@Override
	protected void findViews() {
		ps = 1;
		pn = 1;
		offset = 0;
		ll_char = (LinearLayout) getView(R.id.ll_char);
		sv_char = (ScrollView) getView(R.id.sv_char);
		// The chart area stays invisible until the first successful response makes it visible.
		sv_char.setVisibility(View.INVISIBLE);
		iv_device = (ImageView) getView(R.id.iv_device);
		iv_manual = (ImageView) getView(R.id.iv_manual);
		iv_right = (ImageView) getView(R.id.iv_right);
		txt_title = (TextView) getView(R.id.tv_title);
		rl_canqian = (RelativeLayout) getView(R.id.rl_canqian);
		rl_kongfu = (RelativeLayout) getView(R.id.rl_kongfu);
		rl_canhou = (RelativeLayout) getView(R.id.rl_canhou);
		rl_shuiqian = (RelativeLayout) getView(R.id.rl_shuiqian);
		rl_canqian = (RelativeLayout) getView(R.id.rl_canqian);
		tv_bg_data_kongfu = (TextView) getView(R.id.tv_bg_data_kongfu);
		tv_lasttime_konggu = (TextView) getView(R.id.tv_lasttime_konggu);
		tv_bg_data_canqian = (TextView) getView(R.id.tv_bg_data_canqian);
		tv_lasttime_canqian = (TextView) getView(R.id.tv_lasttime_canqian);
		tv_bg_data_canhou = (TextView) getView(R.id.tv_bg_data_canhou);
		tv_lasttime_canhou = (TextView) getView(R.id.tv_lasttime_canhou);
		tv_bg_data_shuiqian = (TextView) getView(R.id.tv_bg_data_shuiqian);
		tv_lasttime_shuiqian = (TextView) getView(R.id.tv_lasttime_shuiqian);
		txt_title.setText("血糖趋势");
		tv_date = (TextView) findViewById(R.id.tv_date);
		month_return = (TextView) findViewById(R.id.month_return);
		month_forward = (TextView) findViewById(R.id.month_forward);
		show(iv_right);
		iv_right.setImageResource(R.drawable.iv_history);

		myWind = new DisplayDevicesDialog(this);
		// Two device entries, at positions 0 and 1. The click handler matches on each bean's
		// device type rather than on its position.
		mBeans.add(new DeviceBean("BG5", R.drawable.ihealth_bg,
				Constants.FROM_JIUAN));
		mBeans.add(new DeviceBean("CONTEC蓝牙血糖仪", R.drawable.contec_bg,
				Constants.FROM_CONTENTC));
		myWind.setBeans(mBeans);
		myWind.setItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Bounds check, so an out-of-range position is ignored.
				if (position > -1 && position < mBeans.size()) {
					DeviceBean bean = mBeans.get(position);
					if (Constants.FROM_CONTENTC.equals(bean.getDeviceType())) {
						myWind.dismiss();
						// Request code 0 is what onActivityResult matches to refetch the month
						// when this screen returns.
						startActivityForResult(new Intent(BGActivity.this,
								ContecBGDataCollectActivity.class), 0);
					} else if (Constants.FROM_JIUAN.equals(bean.getDeviceType())) {
						myWind.dismiss();
						// Stores the current bgs list under key 2 before launching.
						// getMeasureResult later reads key 2 back and prepends a newly measured
						// reading to it.
						HCCApplication.getInstance().getLifes()
								.append(2, bgs);
						UploadLifeUtils.launchBG(BGActivity.this);
					}
				}
			}
		});
	}

	@Override
	protected void setListener() {
		getView(R.id.iv_return).setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_device.setOnClickListener(this);
		iv_manual.setOnClickListener(this);
		month_forward.setOnClickListener(this);
		month_return.setOnClickListener(this);
		// Swiping right on the chart goes to the previous month, and swiping left goes to the next
		// month, the same as the two month buttons.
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
	 * Advances only while offset is negative. For example, offset -2 becomes -1 and is refetched,
	 * while at offset 0 nothing happens.
	 */
	private void forward() {
		if (!isForwardEnable()) {
			offset++;
			generateData();
			setForwardEnable();
		}
	}

	/**
	 * Always moves one step back and refetches. The forward button is re-enabled because offset
	 * becomes negative.
	 */
	private void backward() {
		offset--;
		generateData();
		setForwardEnable();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The month is refetched on every resume, so coming back from manual entry or history
		// redraws it with fresh data.
		generateData();
		setForwardEnable();
	}

	/**
	 * Returns true when offset >= 0, which is exactly when forward() refuses to move.
	 */
	public boolean isForwardEnable() {
		return offset >= 0 ? true : false;
	}

	/**
	 * Keeps the forward button's clickability and icon in step with offset. Bounds are set
	 * explicitly because setCompoundDrawables draws nothing for a drawable without bounds.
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
	protected void getData() {
	}

	/**
	 * Builds the month's date range from offset, shows it, then posts the list request. The chart
	 * is rebuilt only in the success callback.
	 */
	protected void generateData() {
		start_date = DateUtils.Date2FormatString(
				DateUtils.getBeginDayOfMonth(offset), "yyyy-MM-dd");
		end_date = DateUtils.Date2FormatString(
				DateUtils.getEndDayOfMonth(offset), "yyyy-MM-dd");
		// Cutting at the last '-' turns "yyyy-MM-dd" into "yyyy-MM" for the month label.
		tv_date.setText(start_date.substring(0, start_date.lastIndexOf("-")));
		userId = SettingUtils.getSharedPreferences(getApplicationContext(),
				"userId", "");
		orgId = SettingUtils.getSharedPreferences(getApplicationContext(),
				"org_id", "");
		client = CustomHttpClient.getInstance(getApplicationContext());
		// The loading indicator is hidden in both the success and the failure callback.
		showLoading();
		Request req = new Request("https://miot.example/shark/p/bloodglucose/list")
				.addParam("user_id", userId).addParam("orga_id", orgId)
				.addParam("ps", "10000").addParam("pn", pn + "")
				.addParam("start_date", start_date)
				.addParam("end_date", end_date);

		asyncExcutor.execute(client, req, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				hideLoading();
				sv_char.setVisibility(View.VISIBLE);
				String jsonStr = res.getString();
				LogUtil.i(TAG, "json===" + jsonStr);
				// The old month's readings are cleared first, so a response with no data gives an
				// empty list rather than stale points.
				if (bgs == null) {
					bgs = new ArrayList<BloodGlucoseBean>();
				} else {
					bgs.clear();
				}

				if (!TextUtils.isEmpty(jsonStr)) {
					JSONObject json = JSON.parseObject(jsonStr);
					// Readings are taken only when status is 0. Any other status leaves bgs empty.
					if (json.getIntValue("status") == 0) {
						String data = json.getString("data");
						if (data != null) {
							JSONArray dataArray = JSON.parseArray(data);
							int length = dataArray.size();
							// data is an array of groups, each holding an "items" array of
							// readings. All groups are flattened into bgs in response order.
							for (int i = 0; i < length; i++) {
								List<BloodGlucoseBean> beans = JSON.parseArray(
										dataArray.getJSONObject(i).getString(
												"items"),
										BloodGlucoseBean.class);
								if (beans != null && beans.size() > 0) {
									bgs.addAll(beans);
								}
							}
						}

					}
				}
				// Runs for every successful response, including empty or non-zero status, so an
				// empty month reaches initChart's default-chart branch.
				initChart();
			}

			@Override
			protected void onFailure(Response res, HttpException e, int status) {
				// On failure the exception handler only logs. The previous chart stays on screen,
				// and on a first load the chart area stays invisible.
				hideLoading();
				new HttpExceptionHandler() {

					@Override
					protected void onServerException(HttpServerException e,
							ServerException type, HttpStatus status) {
						LogUtil.e(TAG, "onServerException");
					}

					@Override
					protected void onNetException(HttpNetException e,
							NetException type) {
						LogUtil.e(TAG, "onNetException");
					}

					@Override
					protected void onInfoException(int status) {
						LogUtil.e(TAG, "onInfoException--statusCode" + status);
					}

					@Override
					protected void onClientException(HttpClientException e,
							ClientException type) {
						LogUtil.e(TAG, "onClientException");
					}
				}.handleException(e);

			}
		});
	}

	@Override
	protected int loadView() {
		return R.layout.activity_bg;
	}

	@Override
	public void onKeyEv(View v) {
		// Handles clicks for the views registered with this activity in setListener.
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
			goByIntent(BGManualActivity.class, false);
			break;
		case R.id.iv_return:
			finish(true);
			break;
		case R.id.iv_right:
			Intent intent = new Intent(getApplicationContext(),
					BGHistoryActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Keeps only the first reading for each day-of-month and glu_type pair, preserving list order.
	 * Because of this, whatever is earlier in the list wins, such as the reading getMeasureResult
	 * prepends.
	 */
	public static List<BloodGlucoseBean> removeBgWithOrder(
			List<BloodGlucoseBean> list) {
		Set<Integer> set = new HashSet<Integer>();
		List<BloodGlucoseBean> newList = new ArrayList<BloodGlucoseBean>();
		for (Iterator<BloodGlucoseBean> iter = list.iterator(); iter.hasNext();) {
			// 取出每一个元素
			BloodGlucoseBean element = (BloodGlucoseBean) iter.next();
			int day = DateUtils.getDayForFormat(element.getMeas_date(),
					"yyyy-MM-dd HH:mm:ss");
			int type = element.getGlu_type();
			// The key is the day digits followed by the type digits. For example, day 15 with type
			// 3 gives the string "153", which parses to 153.
			int he = Integer.parseInt(day + "" + type);
			// 将相同的元素去除
			if (set.add(he))
				newList.add((BloodGlucoseBean) element);
		}
		return newList;
	}

	/**
	 * These are kept across redraws so that the next draw can remove the previous GraphicalView
	 * before adding a new one.
	 */
	XYMultipleSeriesDataset dataset = null;
	XYChart chart = null;
	GraphicalView mView = null;
	/**
	 * Upper x-axis bound and renderer size used by initChart. drawDefaultChart uses 30 for its
	 * axis instead.
	 */
	private int monthDays = 31;

	/**
	 * Draws the chart used when the month has no readings. The chart has one type-0 series and no
	 * reference lines.
	 */
	protected void drawDefaultChart() {

		LogUtil.i(TAG, "drawDefaultChart");
		if (mView != null) {
			ll_char.removeView(mView);
		}
		
		// One type-0 reading of 1.0 is appended so the single series has a point. bgs is cleared
		// again once the arrays are built.
		BloodGlucoseBean bg1 = new BloodGlucoseBean();
		bg1.setMeas_date("2015-06-04 17:05:20");
		bg1.setGlu_type(0);
		bg1.setGlu("1.0");
		bgs.add(bg1);

		ChartUtils chartUtils = new ChartUtils();
		int kongfusize = 0;
		for (BloodGlucoseBean bg : bgs) {
			if (bg.getGlu_type() == 0) {
				kongfusize++;
			}

		}
		double[] kongfus = new double[kongfusize];
		double[] kongfutimeformat = new double[kongfusize];
		String[] kongfutime = new String[kongfusize];

		int kongfucount = 0;
		for (int i = 0; i < bgs.size(); i++) {
			if (bgs.get(i).getGlu_type() == 0) {
				kongfus[kongfucount] = Double.parseDouble(bgs.get(i).getGlu());
				kongfutime[kongfucount] = bgs.get(i).getMeas_date();
				kongfutimeformat[kongfucount] = DateUtils.getDayForFormat(bgs
						.get(i).getMeas_date(), dateformat);
				kongfucount++;

			}

		}
		// Clears bgs so the appended row does not remain in the activity's data.
		bgs.clear();
		StringBuilder titles = new StringBuilder();
		List<double[]> x = new ArrayList<double[]>();
		List<double[]> values = new ArrayList<double[]>();
		List<Integer> colors = new ArrayList<Integer>();
		List<PointStyle> styles = new ArrayList<PointStyle>();
		values.add(kongfus);
		x.add(kongfutimeformat);
		titles.append("空腹").append(",");
		colors.add(getResources().getColor(R.color.bg_color1));
		styles.add(PointStyle.CIRCLE);

		String[] titleStr = titles.toString().split(",");
		XYMultipleSeriesRenderer renderer = chartUtils.buildRenderer(
				convertInt(colors.toArray()), convertPs(styles.toArray()),
				monthDays);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i))
					.setFillPoints(true);
		}
		// The x axis is fixed at 0 to 30 and the y axis at 0 to 35, with labels drawn in the app's
		// accent colour.
		chartUtils.setChartSettings(renderer, "", "日", "mmol/L", 0, 30, 0, 35,
				Color.parseColor("#26cfab"), Color.parseColor("#26cfab"));
		renderer.setPanLimits(new double[] { 1, 30, 0, 30 });
		renderer.setMarginsColor(Color.parseColor("#FFFFFF"));
		renderer.setXLabelsColor(Color.parseColor("#26cfab"));
		renderer.setYLabelsColor(0, Color.parseColor("#26cfab"));
		// Point size 0 here, against 10 in initChart, so the single point is not drawn as a
		// marker.
		renderer.setPointSize(0);
		renderer.setAxisTitleTextSize((int) ViewUtils.convertDpToPixel(10,
				BGActivity.this));
		renderer.setMargins(new int[] {
				20,
				(int) ViewUtils.convertDpToPixel(30, BGActivity.this),
				20, 20 });
		LogUtil.e("BG1", "titleStr:" + titleStr);
		dataset = chartUtils.buildDataset(titleStr, x, values);

		chart = new LineChart(dataset, renderer);
		mView = new GraphicalView(BGActivity.this, chart);
		ll_char.addView(mView);
		mView.repaint();
		LayoutParams params = (LayoutParams) ll_char.getLayoutParams();
		// The chart container's height is set to half the screen height minus 50 pixels.
		params.height = ActivityUtils.getScreenHeight(BGActivity.this) / 2 - 50;
		ll_char.setLayoutParams(params);
	
	}

	protected void initChart() {
		// Must run before deduplication. It may swap bgs for the stored list and put the new
		// reading at index 0, so the reading survives removeBgWithOrder over an older one with the
		// same day and type.
		getMeasureResult();
		bgs = removeBgWithOrder(bgs);
		show(findViewById(R.id.rl_tip_view));
		// With no readings, the tip view is hidden and the default chart is drawn. The four
		// summary rows keep whatever visibility they had.
		if (bgs == null || bgs.isEmpty()) {
		    
			LayoutParams params = (LayoutParams) ll_char.getLayoutParams();
			params.height = ActivityUtils.getScreenHeight(BGActivity.this) / 2 - 50;
			ll_char.setLayoutParams(params);

			hide(findViewById(R.id.rl_tip_view));
			drawDefaultChart();
			return;
		}
		LogUtil.i(TAG, "initChart:" + bgs.size());
		// The previous chart view is removed so the container holds only one chart.
		if (mView != null) {
			ll_char.removeView(mView);
		}
		ChartUtils chartUtils = new ChartUtils();
		// The first pass counts each glu_type so the arrays can be sized. The second pass fills
		// them in list order. A type outside 0 to 3 is counted nowhere and skipped.
		int kongfusize = 0, canqiansize = 0, canhousize = 0, shuiqiansize = 0;
		for (BloodGlucoseBean bg : bgs) {
			if (bg.getGlu_type() == 0) {
				kongfusize++;
			}
			if (bg.getGlu_type() == 1) {
				canqiansize++;
			}
			if (bg.getGlu_type() == 2) {
				canhousize++;
			}
			if (bg.getGlu_type() == 3) {
				shuiqiansize++;
			}
		}
		double[] kongfus = new double[kongfusize];
		double[] canqians = new double[canqiansize];
		double[] canhous = new double[canhousize];
		double[] shuiqians = new double[shuiqiansize];

		// 时间转换
		double[] kongfutimeformat = new double[kongfusize];
		double[] canqiansformat = new double[canqiansize];
		double[] canhousformat = new double[canhousize];
		double[] shuiqiansformat = new double[shuiqiansize];

		String[] kongfutime = new String[kongfusize];
		String[] canqianstime = new String[canqiansize];
		String[] canhoustime = new String[canhousize];
		String[] shuiqianstime = new String[shuiqiansize];
		int kongfucount = 0, canqiancount = 0, canhoucount = 0, shuiqiancount = 0;
		for (int i = 0; i < bgs.size(); i++) {
			if (bgs.get(i).getGlu_type() == 0) {
				// y is the parsed glucose string. x is the day of month taken from meas_date, so
				// every reading on the same day sits at the same x position.
				kongfus[kongfucount] = Double.parseDouble(bgs.get(i).getGlu());
				kongfutime[kongfucount] = bgs.get(i).getMeas_date();
				kongfutimeformat[kongfucount] = DateUtils.getDayForFormat(bgs
						.get(i).getMeas_date(), dateformat);
				kongfucount++;

			}
			if (bgs.get(i).getGlu_type() == 1) {
				canqians[canqiancount] = Double.parseDouble(bgs.get(i).getGlu());
				canqianstime[canqiancount] = bgs.get(i).getMeas_date();
				canqiansformat[canqiancount] = DateUtils.getDayForFormat(bgs
						.get(i).getMeas_date(), dateformat);
				canqiancount++;

			}
			if (bgs.get(i).getGlu_type() == 2) {
				canhous[canhoucount] = Double.parseDouble(bgs.get(i).getGlu());
				canhoustime[canhoucount] = bgs.get(i).getMeas_date();
				canhousformat[canhoucount] = DateUtils.getDayForFormat(bgs
						.get(i).getMeas_date(), dateformat);
				canhoucount++;

			}
			if (bgs.get(i).getGlu_type() == 3) {
				shuiqians[shuiqiancount] = Double.parseDouble(bgs.get(i)
						.getGlu());
				shuiqianstime[shuiqiancount] = bgs.get(i).getMeas_date();
				shuiqiansformat[shuiqiancount] = DateUtils.getDayForFormat(
						bgs.get(i).getMeas_date(), dateformat);
				shuiqiancount++;

			}
		}

		StringBuilder titles = new StringBuilder();
		List<double[]> x = new ArrayList<double[]>();
		List<double[]> values = new ArrayList<double[]>();
		List<Integer> colors = new ArrayList<Integer>();
		List<PointStyle> styles = new ArrayList<PointStyle>();
		// For each type, the summary row is hidden when there are no readings. Otherwise a series
		// is added and the row shows the type's first reading in list order. values, x, titles,
		// colors and styles grow together, keeping their indexes aligned.
		if (kongfusize == 0) {
			hide(rl_kongfu);
		} else {
			show(rl_kongfu);
			values.add(kongfus);
			x.add(kongfutimeformat);
			titles.append("空腹").append(",");
			colors.add(getResources().getColor(R.color.bg_color1));
			styles.add(PointStyle.CIRCLE);
			// The value is shown red at 7 or above. It is rounded to one decimal: 6.27 gives
			// Math.round(62.7) = 63, which becomes 6.3.
			tv_bg_data_kongfu.setTextColor(getResources().getColor(kongfus[0] >= 7 ? R.color.red : R.color.text_dark));
			tv_bg_data_kongfu.setText((Math.round(kongfus[0] * 10) / 10.0f)
					+ "");
			// Cutting at the last ':' drops the seconds from a "yyyy-MM-dd HH:mm:ss" time. If
			// there is no ':', lastIndexOf returns -1, substring throws, and the catch leaves the
			// label's old text.
			try {
				String valut_tmp = kongfutime[0];
				String value = valut_tmp.substring(0,
						valut_tmp.lastIndexOf(":"));
				tv_lasttime_konggu.setText(value);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (canqiansize == 0) {
			hide(rl_canqian);
		} else {
			show(rl_canqian);
			values.add(canqians);
			x.add(canqiansformat);
			colors.add(getResources().getColor(R.color.bg_color2));
			styles.add(PointStyle.CIRCLE);
			titles.append("餐前").append(",");
			tv_bg_data_canqian.setTextColor(getResources().getColor(canqians[0] >= 7 ? R.color.red : R.color.text_dark));
			tv_bg_data_canqian.setText((Math.round(canqians[0] * 10) / 10.0f)
					+ "");

			try {
				String valut_tmp = canqianstime[0];
				String value = valut_tmp.substring(0,
						valut_tmp.lastIndexOf(":"));
				tv_lasttime_canqian.setText(value);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (canhousize == 0) {
			hide(rl_canhou);
		} else {
			show(rl_canhou);
			values.add(canhous);
			x.add(canhousformat);
			titles.append("餐后").append(",");
			colors.add(getResources().getColor(R.color.bg_color3));
			styles.add(PointStyle.CIRCLE);
			tv_bg_data_canhou.setTextColor(getResources().getColor(canhous[0] >= 7 ? R.color.red : R.color.text_dark));
			tv_bg_data_canhou.setText((Math.round(canhous[0] * 10) / 10.0f)
					+ "");

			try {
				String valut_tmp = canhoustime[0];
				String value = valut_tmp.substring(0,
						valut_tmp.lastIndexOf(":"));
				tv_lasttime_canhou.setText(value);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (shuiqiansize == 0) {
			hide(rl_shuiqian);
		} else {
			show(rl_shuiqian);
			values.add(shuiqians);
			x.add(shuiqiansformat);
			// No trailing comma is needed here. split(",") also drops a trailing empty entry, so
			// "a,b," gives two titles.
			titles.append("睡前");
			colors.add(getResources().getColor(R.color.bg_color4));
			styles.add(PointStyle.CIRCLE);
			tv_bg_data_shuiqian.setTextColor(getResources().getColor(shuiqians[0] >= 7 ? R.color.red : R.color.text_dark));
			tv_bg_data_shuiqian.setText((Math.round(shuiqians[0] * 10) / 10.0f)
					+ "");

			try {
				String valut_tmp = shuiqianstime[0];
				String value = valut_tmp.substring(0,
						valut_tmp.lastIndexOf(":"));
				tv_lasttime_shuiqian.setText(value);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// One title per added series, in the same order as values and colors, so the dataset and
		// renderer get matching series counts.
		String[] titleStr = titles.toString().split(",");
		XYMultipleSeriesRenderer renderer = chartUtils.buildRenderer(
				convertInt(colors.toArray()), convertPs(styles.toArray()),
				monthDays);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i))
					.setFillPoints(true);
		}
		// The x axis spans 0 to monthDays and the y axis 0 to 35. Panning is limited to x 1 to
		// monthDays and y 0 to 30.
		chartUtils.setChartSettings(renderer, "", "日", "mmol/L", 0, monthDays, 0, 35,
				Color.parseColor("#26cfab"), Color.parseColor("#26cfab"));
		renderer.setPanLimits(new double[] { 1, monthDays, 0, 30 });
		renderer.setMarginsColor(Color.parseColor("#FFFFFF"));
		renderer.setXLabelsColor(Color.parseColor("#26cfab"));
		renderer.setYLabelsColor(0, Color.parseColor("#26cfab"));
		renderer.setPointSize(10);
		renderer.setAxisTitleTextSize((int) ViewUtils.convertDpToPixel(10,
				BGActivity.this));
		renderer.setMargins(new int[] {
				20,
				(int) ViewUtils.convertDpToPixel(30, BGActivity.this),
				20, 20 });
		LogUtil.e("BG1", "titleStr:" + titleStr);
		dataset = chartUtils.buildDataset(titleStr, x, values);
		// A horizontal series at 4 over x = 1 to 29. Every third x (3, 6, … 27, nine points) is
		// set to Double.MAX_VALUE, and the other twenty points sit at 4.
		XYValueSeries sunSeries = new XYValueSeries("Sunshine hours");
		for (int i = 1; i < 30; i++) {
			if (i % 3 == 0) {
				sunSeries.add(i, Double.MAX_VALUE);
			} else {
				sunSeries.add(i, 4);
			}
		}

		XYSeriesRenderer lightRenderer = new XYSeriesRenderer();
		lightRenderer.setColor(getResources().getColor(R.color.bg_color1));
		// The series and its renderer are both inserted at index 0 to keep them paired.
		// getSeriesAt(0) is therefore the series just added, and the annotation goes on it at x
		// 29, slightly below the line.
		dataset.addSeries(0, sunSeries);
		renderer.addSeriesRenderer(0, lightRenderer);
		dataset.getSeriesAt(0).addAnnotation("4.0", 29, 3.6);
		XYSeriesRenderer r = (XYSeriesRenderer) renderer.getSeriesRendererAt(0);
		r.setAnnotationsColor(getResources().getColor(R.color.bg_color1));
		r.setAnnotationsTextSize(DisplayUtil.dip2px(HCCApplication.getInstance(),10));
		r.setAnnotationsTextAlign(Align.RIGHT);
		// 6.1
		XYValueSeries sunSeries2 = new XYValueSeries("Sunshine hours");
		for (int i = 1; i < 30; i++) {
			if (i % 3 == 0) {
				sunSeries2.add(i, Double.MAX_VALUE);
			} else {
				sunSeries2.add(i, 6.1);
			}
		}
		XYSeriesRenderer lightRenderer2 = new XYSeriesRenderer();
		lightRenderer2.setColor(getResources().getColor(R.color.bg_color2));
		dataset.addSeries(0, sunSeries2);
		renderer.addSeriesRenderer(0, lightRenderer2);
		dataset.getSeriesAt(0).addAnnotation("6.1", 29, 5.7);
		XYSeriesRenderer r2 = (XYSeriesRenderer) renderer.getSeriesRendererAt(0);
		r2.setAnnotationsColor(getResources().getColor(R.color.bg_color2));
		r2.setAnnotationsTextSize(DisplayUtil.dip2px(HCCApplication.getInstance(),10));
		r2.setAnnotationsTextAlign(Align.RIGHT);
		// 7.8
		XYValueSeries sunSeries3 = new XYValueSeries("Sunshine hours");
		for (int i = 1; i < 30; i++) {
			if (i % 3 == 0) {
				sunSeries3.add(i, Double.MAX_VALUE);
			} else {
				sunSeries3.add(i, 7.8);
			}
		}
		XYSeriesRenderer lightRenderer3 = new XYSeriesRenderer();
		lightRenderer3.setColor(getResources().getColor(R.color.bg_color3));
		dataset.addSeries(0, sunSeries3);
		renderer.addSeriesRenderer(0, lightRenderer3);
		dataset.getSeriesAt(0).addAnnotation("7.8", 29, 7.4);
		XYSeriesRenderer r3 = (XYSeriesRenderer) renderer.getSeriesRendererAt(0);
		r3.setAnnotationsColor(getResources().getColor(R.color.bg_color3));
		r3.setAnnotationsTextSize(DisplayUtil.dip2px(HCCApplication.getInstance(),10));
		r3.setAnnotationsTextAlign(Align.RIGHT);
		
		chart = new LineChart(dataset, renderer);
		mView = new GraphicalView(BGActivity.this, chart);
		ll_char.addView(mView);
		mView.repaint();

		// The container gets the same half-screen-minus-50 height as the other chart paths.
		LayoutParams params = (LayoutParams) ll_char.getLayoutParams();
		params.height = ActivityUtils.getScreenHeight(BGActivity.this) / 2 - 50;
		ll_char.setLayoutParams(params);

	}

	/**
	 * Unboxes the Integer array from List.toArray for ChartUtils. Any non-Integer element would
	 * throw ClassCastException.
	 */
	private int[] convertInt(Object[] obj) {
		int[] colors = new int[obj.length];
		for (int i = 0; i < obj.length; i++) {
			colors[i] = (Integer) obj[i];
		}
		return colors;
	}

	/**
	 * Copies the Object array from List.toArray into a typed PointStyle array, element by element.
	 */
	private PointStyle[] convertPs(Object[] obj) {
		PointStyle[] styles = new PointStyle[obj.length];
		for (int i = 0; i < obj.length; i++) {
			styles[i] = (PointStyle) obj[i];
		}
		return styles;
	}

	/**
	 * Throws when either argument is null, or when the dataset's series count differs from the
	 * renderer's series-renderer count. This is the pairing that the index-0 inserts in initChart
	 * maintain.
	 */
	private static void checkParameters(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		if (dataset == null
				|| renderer == null
				|| dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
			throw new IllegalArgumentException(
					"Dataset and renderer should be not null and should have the same number of series");
		}
	}

	/**
	 * Reads a Base64 JSON measurement from the "Data" intent extra. On success it adds the reading
	 * to the stored list and uploads it. It returns null when there is no intent, no extra, or no
	 * successful measurement.
	 */
	private BPMeasureResult getMeasureResult() {
		BPMeasureResult measureResult = new BPMeasureResult();

		Intent intent = getIntent();
		if (intent == null) {
			return null;
		} else {
			String dataString = intent.getStringExtra("Data");
			System.out.println("Data: " + dataString);
			LogUtil.i("Data: " + dataString);
			if (dataString == null) {
				return null;
			}
			// The extra is removed so that later initChart calls, after paging or a refetch, do
			// not add and upload the same measurement again.
			intent.removeExtra("Data");

			String json = null;
			try {
				// Decoded with flags 0. If decoding throws IOException, json stays null and
				// parsing continues with it.
				json = new String(Base64.decode(dataString, 0));
			} catch (IOException e) {
				e.printStackTrace();
			}
			System.out.println("示例平台得到解析后Json = " + json);
			LogUtil.i("示例平台得到解析后Json = " + json);
			com.alibaba.fastjson.JSONObject object = JSON.parseObject(json);

			Integer measureResultCode = object.getIntValue("measureResult");
			Integer errorCode = object.getIntValue("errorCode");

			System.out.println("measureResult = " + measureResultCode);
			System.out.println("errorCode = " + errorCode);

			// Only a result with measureResult 1 and errorCode 0 is used. Otherwise the method
			// falls through to return null.
			if (measureResultCode == 1 && errorCode == 0) {
				JSONObject jsonObject = object.getJSONObject("data");

				String deviceSn = jsonObject.getString("deviceSn");
				int glucoseType = jsonObject.getIntValue("glucoseType");
				int timeType = jsonObject.getIntValue("timeType");
				String platformId = jsonObject.getString("platformId");
				String dataId = jsonObject.getString("dataId");
				String measurementDate = jsonObject
						.getString("measurementDate");
				double glucoseValue = jsonObject.getDouble("glucoseValue");

				System.out.println("解析Json得到deviceSn = " + deviceSn);
				System.out.println("解析Json得到glucoseType = " + glucoseType);
				System.out.println("解析Json得到timeType = " + timeType);
				System.out.println("解析Json得到platformId = " + platformId);
				System.out.println("解析Json得到dataId = " + dataId);
				System.out.println("解析Json得到measurementDate = "
						+ measurementDate);
				System.out.println("解析Json得到glucoseValue = " + glucoseValue);

				// Key 2 is the list that the BG5 branch in findViews stored before launching.
				List<BloodGlucoseBean> stored = (List<BloodGlucoseBean>) HCCApplication.getInstance().getLifes()
						.get(2);
				BloodGlucoseBean bg = new BloodGlucoseBean();

				// The reading goes through float before becoming the glu string, so it is stored
				// at float precision.
				bg.setGlu((float) glucoseValue + "");
				bg.setGlu_type(timeType);
				// measurementDate arrives as "yyyyMMddHHmmss" and is reformatted to dateformat so
				// the chart and dedup code can read its day.
				bg.setMeas_date(DateUtils.getDate(DateUtils.getDateForFormat(measurementDate, "yyyyMMddHHmmss"), dateformat));
				// When nothing is stored under key 2, bgs is left unchanged and the new reading is
				// not shown, but it is still uploaded below.
				if (stored != null) {
					bgs = stored;
					bgs.add(0, bg);
				}

				// 这里调用血糖上传接口
				String userId = SettingUtils.getSharedPreferences(
						getApplicationContext(), "userId", "");
				// The reading is sent as GET parameters. The measurement date is parsed and
				// formatted back into the same "yyyyMMddHHmmss" pattern.
				Request req = new Request("https://kjzy.example/App_Engine/bloodglucose/saveBloodGlucose")
						.setMethod(HttpMethod.Get)
						.addParam("user_id", userId)
						.addParam("glu", glucoseValue + "")
						.addParam("gluType", timeType + "")
						.addParam(
								"measurementDate",
								DateUtils.getDate(
										Long.valueOf(DateUtils.getDateForFormat(
												measurementDate,
												"yyyyMMddHHmmss")),
										"yyyyMMddHHmmss"))
						.addParam("content", "").addParam("dataId", dataId + "")
						.addParam("fromWhere", platformId + "");
				showLoading();
				asyncExcutor.execute(client, req, new HttpResponseHandler() {

					@Override
					protected void onSuccess(Response res, HttpStatus status,
							NameValuePair[] headers) {
						hideLoading();
						LogUtil.e(TAG, "onSuccess---" + res.getString());

					}

					@Override
					protected void onFailure(Response res, HttpException e,
							int status) {
						// On failure, "上传失败" is shown, and the handler then also shows "保存失败" for
						// every exception kind.
						show(iv_right);
						hideLoading();
						showInfo("上传失败");
						new HttpExceptionHandler() {

							@Override
							protected void onServerException(
									HttpServerException e, ServerException type,
									HttpStatus status) {
								LogUtil.e(TAG, "onServerException");
								showInfo("保存失败");
							}

							@Override
							protected void onNetException(
									HttpNetException e, NetException type) {
								LogUtil.e(TAG, "onNetException");
								showInfo("保存失败");
							}

							@Override
							protected void onInfoException(int status) {
								LogUtil.e(TAG,
										"onInfoException--statusCode" + status);
								showInfo("保存失败");
							}

							@Override
							protected void onClientException(
									HttpClientException e, ClientException type) {
								LogUtil.e(TAG, "onClientException");
								showInfo("保存失败");
							}
						}.handleException(e);

					}
				});
				// The returned object is freshly built and carries no parsed fields. initChart
				// ignores the return value.
				return measureResult;
			}
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 comes from the CONTEC device flow. The month is refetched when it
		// returns.
		switch (requestCode) {
		case 0:
			generateData();
			break;
		}

	}

}
