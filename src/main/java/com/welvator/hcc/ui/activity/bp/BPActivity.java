/*
 * Shows a month of blood-pressure readings as a line chart of systolic, diastolic and pulse values
 * by day, with the newest reading summarized above the chart. Returning to the screen, returning
 * from request code 0 and changing month each call generateData, which fetches that month's
 * records into the bps list and then calls initChart. initChart first lets getMeasureResult merge
 * and upload any reading passed back in the Intent, then keeps one record per day and rebuilds the
 * chart view. offset picks the month relative to the current one, and forward keeps it at or below
 * 0. Before one device flow is launched, bps is stored in the application under key 4, and
 * getMeasureResult reads it back from there.
 */
package com.welvator.hcc.ui.activity.bp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.HCCApplication;
import com.welvator.hcc.R;
import com.welvator.hcc.bean.BPMeasureResult;
import com.welvator.hcc.bean.BloodPressureBean;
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
import com.welvator.hcc.util.common.DisplayUtil;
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
import org.achartengine.model.XYValueSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BPActivity extends BaseActivity implements View.OnClickListener {
	private final static String TAG = BPActivity.class.getSimpleName();
	private ImageView iv_device, iv_manual, iv_right;
	private TextView month_forward, month_return, tv_title;
	private HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
	private String userId;
	private String orgId;
	private int ps;
	private int pn;
	private CustomHttpClient client;
	private LinearLayout ll_char;
	/**
	 * Holds the records behind the summary and chart; it is replaced by server data, by the list
	 * stored under key 4, or emptied for the placeholder chart.
	 */
	private List<BloodPressureBean> bps = new ArrayList<BloodPressureBean>();
	private TextView tv_lasttime, tv_systolic, tv_diastolic, tv_heartrate;
	private String start_date, end_date;
	/**
	 * 0 is the current month, negative values are earlier months; findViews resets it to 0.
	 */
	private int offset;// 起始日期的偏移量
	private String dateformat = "yyyy-MM-dd HH:mm:ss";
	private DisplayDevicesDialog myWind;
	private List<DisplayDevicesDialog.DeviceBean> mBeans = new ArrayList<DisplayDevicesDialog.DeviceBean>();
	XYMultipleSeriesDataset dataset = null;
	XYChart chart = null;
	GraphicalView mView = null;
	private TextView tv_date;
	private ProgressDialog showDialog;
	/**
	 * Upper bound of the X axis and the day count given to buildRenderer for the placeholder
	 * chart.
	 */
	private int monthDays = 31;
	private ScrollView sv_char;

	/**
	 * 同一天的血压只保留列表中的第一条记录
	 */
    public List<BloodPressureBean> removeBpWithOrder(List<BloodPressureBean> list) {
        // Keyed by the day number getDayForFormat returns for meas_date, so set.add is false for
        // any later record of the same day and only the first in list order is copied. Example:
        // records for the 5th, the 5th and the 3rd, in that order, yield the first 5th and the
        // 3rd. Since getMeasureResult inserts a fresh reading at index 0, that reading wins over
        // server records for its day.
        Set<Integer> set = new HashSet<Integer>();
        List<BloodPressureBean> newList = new ArrayList<BloodPressureBean>();
        for (Iterator<BloodPressureBean> iter = list.iterator(); iter.hasNext();) {
            BloodPressureBean element = iter.next();
            if (set.add(DateUtils.getDayForFormat(element.getMeas_date(), dateformat))) {
               newList.add(element);
            }
        }
        return newList;
    }

	/**
	 * Reloads the selected month and refreshes the forward arrow each time the screen comes back
	 * to the foreground, so readings added on other screens show up.
	 */
	protected void onResume() {
		super.onResume();
		generateData();
		setForwardEnable();
	}

	@Override
	protected void getData() {
	}

	/**
	 * 生成用于图表的数据
	 */
	private void generateData() {
		// Both callbacks call hideLoading, so the dialog opened here closes on success and on
		// failure.
		showLoading();
		// Month bounds follow offset: 0 gives the first and last day of the current month, -1
		// those of the month before, both as yyyy-MM-dd strings.
		start_date = DateUtils.Date2FormatString(DateUtils.getBeginDayOfMonth(offset), "yyyy-MM-dd");
		end_date = DateUtils.Date2FormatString(DateUtils.getEndDayOfMonth(offset), "yyyy-MM-dd");
		// Cutting at the last '-' drops the day, so the header shows only the year and month of
		// the selected month.
		tv_date.setText(start_date.substring(0, start_date.lastIndexOf("-")));
		// 获取血压趋势图的数据
		Request req = new Request("https://health-api.example/shark/p/bloodpressure/list").setMethod(HttpMethod.Get).addParam("user_id", userId).addParam("orga_id", orgId)
				.addParam("ps", "10000").addParam("pn", pn + "").addParam("start_date", start_date).addParam("end_date", end_date);
		// The request sends a fixed count of 10000 and the pn field with the month bounds, so one
		// response carries the whole month.
		asyncExcutor.execute(client, req, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				hideLoading();
				// The chart area starts invisible in findViews and becomes visible once any
				// response body arrives.
				sv_char.setVisibility(View.VISIBLE);
				String jsonStr = res.getString();
				LogUtil.e("BPARETURN", "json===" + jsonStr);
				// A null body, or status 0 with null data, leaves bps and the chart untouched.
				if (jsonStr != null) {
					JSONObject json = JSON.parseObject(jsonStr);
					int statusCode = json.getIntValue("status");
					String data = json.getString("data");
					if (statusCode == 0) {
						if (data != null) {
							bps.clear();
							// The parsed list replaces bps outright; clear only empties the list
							// object held before.
							bps = JSON.parseArray(data, BloodPressureBean.class);
							LogUtil.d("BAPRETURN s", bps.size() + "");
							initChart();
						}
					} else {
						// A nonzero status is treated as an empty month, which makes initChart
						// draw the placeholder chart.
						bps.clear();
						initChart();
					}
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e, int status) {
				hideLoading();
				// Failures are also drawn as an empty month; the handler below only logs which
				// kind of error occurred.
				bps.clear();
				initChart();
				new HttpExceptionHandler() {

					@Override
					protected void onServerException(HttpServerException e, HttpServerException.ServerException type, HttpStatus status) {
						LogUtil.e(TAG, "onServerException");
					}

					@Override
					protected void onNetException(HttpNetException e, HttpNetException.NetException type) {
						LogUtil.e(TAG, "onNetException");
					}

					@Override
					protected void onInfoException(int status) {
						LogUtil.e(TAG, "onInfoException--statusCode" + status);
					}

					@Override
					protected void onClientException(HttpClientException e, HttpClientException.ClientException type) {
						LogUtil.e(TAG, "onClientException");
					}
				}.handleException(e);
			}
		});
	}

	/**
	 * 没有数据时绘制默认的折线图
	 */
	public void drawDefaultChart() {
		// Removing the previous GraphicalView keeps ll_char holding a single chart.
		if (mView != null) {
			ll_char.removeView(mView);
		}

		ChartUtils chartUtils = new ChartUtils();
		// One dummy reading with every value set to 1 gives the chart a point so axes, labels and
		// legend still render; point size 0 below keeps that point hidden.
		BloodPressureBean bp = new BloodPressureBean();
		bp.setContent("content");
		bp.setMeas_date("2015-06-04 13:49:00");
		bp.setDiastolic("1");
		bp.setDiastolic_is_alarm(1);
		bp.setHeartrate("1");
		bp.setSex(1);
		bp.setSystolic("1");
		bp.setSystolic_is_alarm(1);
		bps.add(bp);

		bps = removeBpWithOrder(bps);
		double[] days = new double[bps.size()];

		List<double[]> values = new ArrayList<double[]>();
		double[] systolics = new double[bps.size()];
		double[] diastolics = new double[bps.size()];
		double[] heartrates = new double[bps.size()];

		for (int i = 0; i < bps.size(); i++) {

			days[i] = DateUtils.getDayForFormat(bps.get(i).getMeas_date(), dateformat);
			systolics[i] = Double.parseDouble(bps.get(i).getSystolic());
			diastolics[i] = Double.parseDouble(bps.get(i).getDiastolic());
			heartrates[i] = Double.parseDouble(bps.get(i).getHeartrate());
		}
		// bps is emptied again after its values are copied out, so the dummy reading never reaches
		// the summary or a later merge.
		bps.clear();
		String[] titles = new String[] { "收缩压", "舒张压", "脉率" };
		List<double[]> x = new ArrayList<double[]>();
		// All three series share one X array of day numbers.
		for (int i = 0; i < titles.length; i++) {
			x.add(days);
		}

		values.add(systolics);
		values.add(diastolics);
		values.add(heartrates);

		int[] colors = new int[] { getResources().getColor(R.color.bp_color1), getResources().getColor(R.color.bp_color2),
				getResources().getColor(R.color.bp_color3) };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.CIRCLE, PointStyle.CIRCLE };
		XYMultipleSeriesRenderer renderer = chartUtils.buildRenderer(colors, styles, monthDays);
		renderer.setMarginsColor(Color.parseColor("#FFFFFF"));
		renderer.setXLabelsColor(Color.parseColor("#26cfab"));
		renderer.setYLabelsColor(0, Color.parseColor("#26cfab"));
		// Automatic Y labels are turned off; the custom labels come every 20 mmHg but show a
		// number only every 40, from 0 to 280.
		renderer.setYLabels(0);
		renderer.addYTextLabel(0, "0");
		renderer.addYTextLabel(20, "");
		renderer.addYTextLabel(40, "40");
		renderer.addYTextLabel(60, "");
		renderer.addYTextLabel(80, "80");
		renderer.addYTextLabel(100, "");
		renderer.addYTextLabel(120, "120");
		renderer.addYTextLabel(140, "");
		renderer.addYTextLabel(160, "160");
		renderer.addYTextLabel(180, "");
		renderer.addYTextLabel(200, "200");
		renderer.addYTextLabel(220, "");
		renderer.addYTextLabel(240, "240");
		renderer.addYTextLabel(260, "");
		renderer.addYTextLabel(280, "280");

		renderer.setPointSize(0f);
		renderer.setAxisTitleTextSize((int) ViewUtils.convertDpToPixel(10, this));
		// Margins are top, left, bottom, right; only the left margin scales with screen density.
		renderer.setMargins(new int[] { 20, (int) ViewUtils.convertDpToPixel(30, this), 20, 20 });
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
			seriesRenderer.setFillPoints(true);

		}

		// X spans 0 to monthDays and Y spans 0 to 320 mmHg.
		chartUtils.setChartSettings(renderer, "", "日", "mmHg", 0.0, monthDays, 0.0, 320.0, Color.parseColor("#26cfab"), Color.parseColor("#26cfab"));

		dataset = chartUtils.buildDataset(titles, x, values);

		renderer.setChartTitleTextSize(ViewUtils.convertDpToPixel(30, this));
		chart = new LineChart(dataset, renderer);
		mView = new GraphicalView(this, chart);

		ll_char.addView(mView);
		mView.repaint();

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_char.getLayoutParams();
		// The chart box is set to half the screen height minus 50 pixels.
		params.height = ActivityUtils.getScreenHeight(this) / 2 - 50;
		ll_char.setLayoutParams(params);

		ll_char.invalidate();
	}

	/**
	 * Draws the summary and chart from bps, or the placeholder chart when there is nothing to
	 * show; it is also the point where a reading passed in the Intent is merged.
	 */
	protected void initChart() {
		// Runs first so a reading passed back in the Intent is already in bps for the empty check
		// and the summary.
		getMeasureResult();
		show(findViewById(R.id.rl_tip_view));
		// With no records the tip view is hidden and drawDefaultChart does the drawing, so nothing
		// below runs.
		if (bps == null || bps.isEmpty()) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_char.getLayoutParams();
			params.height = ActivityUtils.getScreenHeight(this) / 2 - 50;
			ll_char.setLayoutParams(params);
			hide(findViewById(R.id.rl_tip_view));
			drawDefaultChart();
			return;
		}
		if (mView != null) {
			ll_char.removeView(mView);
		}

		ChartUtils chartUtils = new ChartUtils();
		// After this, index 0 is the record that fills the summary fields.
		bps = removeBpWithOrder(bps);
		try {
			// Cutting at the last ':' drops the seconds, so HH:mm:ss becomes HH:mm; a null date or
			// one without ':' throws and is caught, leaving the old text.
			tv_lasttime.setText(bps.get(0).getMeas_date().substring(0, bps.get(0).getMeas_date().lastIndexOf(":")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_systolic.setText(bps.get(0).getSystolic() + "");
		tv_diastolic.setText(bps.get(0).getDiastolic() + "");
		LogUtil.d("BPARETURN", bps.size() + "");
		LogUtil.d("BPARETURN", bps.get(0).getHeartrate());
		// An is_alarm value of 0 paints the value red and 1 keeps the dark text. Example: a fresh
		// 150/80 reading has systolic alarm 0 (150 >= 140) and diastolic alarm 1.
		tv_systolic.setTextColor(getResources().getColor(bps.get(0).getSystolic_is_alarm() == 0 ? R.color.red : R.color.text_dark));
		tv_diastolic.setTextColor(getResources().getColor(bps.get(0).getDiastolic_is_alarm() == 0 ? R.color.red : R.color.text_dark));
		tv_heartrate.setText(bps.get(0).getHeartrate() + "");

		double[] days = new double[bps.size()];

		List<double[]> values = new ArrayList<double[]>();
		double[] systolics = new double[bps.size()];
		double[] diastolics = new double[bps.size()];
		double[] heartrates = new double[bps.size()];

		// Double.parseDouble needs every systolic, diastolic and heart-rate string to be numeric;
		// a null or non-numeric value throws here.
		for (int i = 0; i < bps.size(); i++) {

			days[i] = DateUtils.getDayForFormat(bps.get(i).getMeas_date(), dateformat);
			systolics[i] = Double.parseDouble(bps.get(i).getSystolic());
			diastolics[i] = Double.parseDouble(bps.get(i).getDiastolic());
			heartrates[i] = Double.parseDouble(bps.get(i).getHeartrate());
		}
		String[] titles = new String[] { "收缩压", "舒张压", "脉率" };
		List<double[]> x = new ArrayList<double[]>();
		for (int i = 0; i < titles.length; i++) {
			x.add(days);
		}
		values.add(systolics);
		values.add(diastolics);
		values.add(heartrates);

		int[] colors = new int[] { getResources().getColor(R.color.bp_color1), getResources().getColor(R.color.bp_color2),
				getResources().getColor(R.color.bp_color3) };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.CIRCLE, PointStyle.CIRCLE };
		XYMultipleSeriesRenderer renderer = chartUtils.buildRenderer(colors, styles, monthDays);
		renderer.setMarginsColor(Color.parseColor("#FFFFFF"));
		renderer.setXLabelsColor(Color.parseColor("#26cfab"));
		renderer.setYLabelsColor(0, Color.parseColor("#26cfab"));
		renderer.setYLabels(0);
		renderer.addYTextLabel(0, "0");
		renderer.addYTextLabel(20, "");
		renderer.addYTextLabel(40, "40");
		renderer.addYTextLabel(60, "");
		renderer.addYTextLabel(80, "80");
		renderer.addYTextLabel(100, "");
		renderer.addYTextLabel(120, "120");
		renderer.addYTextLabel(140, "");
		renderer.addYTextLabel(160, "160");
		renderer.addYTextLabel(180, "");
		renderer.addYTextLabel(200, "200");
		renderer.addYTextLabel(220, "");
		renderer.addYTextLabel(240, "240");
		renderer.addYTextLabel(260, "");
		renderer.addYTextLabel(280, "280");

		// Unlike the placeholder chart, real readings are drawn with visible 10-pixel points.
		renderer.setPointSize(10f);
		renderer.setAxisTitleTextSize((int) ViewUtils.convertDpToPixel(10, this));
		renderer.setMargins(new int[] { 20, (int) ViewUtils.convertDpToPixel(30, this), 20, 20 });
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
			seriesRenderer.setFillPoints(true);

		}

		chartUtils.setChartSettings(renderer, "", "日", "mmHg", 0.0, 31, 0.0, 320.0, Color.parseColor("#26cfab"), Color.parseColor("#26cfab"));

		dataset = chartUtils.buildDataset(titles, x, values);
		// 60、90、139 三条虚线参考线，每隔三个点断开一次
		XYValueSeries sunSeries60 = new XYValueSeries("Sunshine hours");
		// Reference line at 60 mmHg: x runs from 1 to 29 and each multiple of 3 gets
		// Double.MAX_VALUE, which achartengine treats as a missing value. The line therefore
		// breaks there and shows as dashes over days 1–2, 4–5 and so on up to 28–29.
		for(int i=1;i<30;i++){
			
			if(i%3==0){
				sunSeries60.add(i, Double.MAX_VALUE);
			}else{
				sunSeries60.add(i, 60);
			}
		}
		XYSeriesRenderer lightRenderer60 = new XYSeriesRenderer();
		lightRenderer60.setColor(getResources().getColor(R.color.bp_color3));
		// Inserting at index 0 in both the dataset and the renderer keeps their indices paired and
		// makes index 0 this series for the annotation below. After all three inserts the order is
		// 139, 90, 60, then the three data series.
		dataset.addSeries(0, sunSeries60);
		renderer.addSeriesRenderer(0, lightRenderer60);
		
		// The label sits at the right end of the line (x 29), 4 mmHg below it, aligned right.
		dataset.getSeriesAt(0).addAnnotation("60", 29, 56);
		XYSeriesRenderer annotationRenderer60 = (XYSeriesRenderer) renderer.getSeriesRendererAt(0);
		annotationRenderer60.setAnnotationsColor(getResources().getColor(R.color.bp_color3));
		annotationRenderer60.setAnnotationsTextSize(DisplayUtil.dip2px(HCCApplication.getInstance(),10));
		annotationRenderer60.setAnnotationsTextAlign(Paint.Align.RIGHT);
		
		XYValueSeries sunSeries90 = new XYValueSeries("Sunshine hours");
		for(int i=1;i<30;i++){
			
			if(i%3==0){
				sunSeries90.add(i, Double.MAX_VALUE);
			}else{
				sunSeries90.add(i, 90);
			}
		}
		// The 90 line uses the diastolic color and is built the same way as the 60 line.
		XYSeriesRenderer lightRenderer90 = new XYSeriesRenderer();
		lightRenderer90.setColor(getResources().getColor(R.color.bp_color2));
		dataset.addSeries(0, sunSeries90);
		renderer.addSeriesRenderer(0, lightRenderer90);
		// 86 places the label 4 below the 90 line.
		dataset.getSeriesAt(0).addAnnotation("90", 29, 86);
		XYSeriesRenderer annotationRenderer90 = (XYSeriesRenderer) renderer.getSeriesRendererAt(0);
		annotationRenderer90.setAnnotationsColor(getResources().getColor(R.color.bp_color2));
		annotationRenderer90.setAnnotationsTextSize(DisplayUtil.dip2px(HCCApplication.getInstance(),10));
		annotationRenderer90.setAnnotationsTextAlign(Paint.Align.RIGHT);
		
		XYValueSeries sunSeries139 = new XYValueSeries("Sunshine hours");
		for(int i=1;i<30;i++){
			
			if(i%3==0){
				sunSeries139.add(i, Double.MAX_VALUE);
			}else{
				sunSeries139.add(i, 139);
			}
		}
		// The 139 line uses the systolic color, the third reference line built the same way.
		XYSeriesRenderer lightRenderer139 = new XYSeriesRenderer();
		lightRenderer139.setColor(getResources().getColor(R.color.bp_color1));
		dataset.addSeries(0, sunSeries139);
		renderer.addSeriesRenderer(0, lightRenderer139);
		dataset.getSeriesAt(0).addAnnotation("139", 29, 135);
		XYSeriesRenderer annotationRenderer139 = (XYSeriesRenderer) renderer.getSeriesRendererAt(0);
		annotationRenderer139.setAnnotationsColor(getResources().getColor(R.color.bp_color1));
		annotationRenderer139.setAnnotationsTextSize(DisplayUtil.dip2px(HCCApplication.getInstance(),10));
		annotationRenderer139.setAnnotationsTextAlign(Paint.Align.RIGHT);

		renderer.setChartTitleTextSize(ViewUtils.convertDpToPixel(30, this));
		// The chart and view are rebuilt from scratch on each call; only the last view stays in
		// ll_char.
		chart = new LineChart(dataset, renderer);
		mView = new GraphicalView(this, chart);

		ll_char.addView(mView);
		mView.repaint();

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_char.getLayoutParams();
		params.height = ActivityUtils.getScreenHeight(this) / 2 - 50;
		ll_char.setLayoutParams(params);

		ll_char.invalidate();
	}

	@Override
	public void onClick(View v) {

		// The manual-entry screen and the device screen started from the dialog both use request
		// code 0, and onActivityResult reloads the month for that code.
		switch (v.getId()) {
		// 返回上一个月
		case R.id.month_return:
			backward();
			break;
		// 前进下一个月
		case R.id.month_forward:
			forward();
			break;
		// 选择测量设备
		case R.id.iv_device:
			myWind.show();
			break;
		// 手动输入
		case R.id.iv_manual:
			// The result of this screen is handled by onActivityResult, not by reading its Intent
			// data.
			Intent manualIntent = new Intent(this, BPManualActivity.class);
			startActivityForResult(manualIntent, 0);
			break;
		case R.id.iv_return:
			finish(true);
			break;
		// 历史记录
		case R.id.iv_right:
			// The history screen is started without a request code, so onResume alone reloads the
			// month afterwards.
			Intent historyIntent = new Intent(getApplicationContext(), BPHistoryActivity.class);
			startActivity(historyIntent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e("ActivityResult BPActivity");
		// Request code 0 reloads the month whatever resultCode or data hold.
		if (requestCode == 0) {
			LogUtil.e("bp_debug", "回到应用");
			generateData();
		}
	}

	@Override
	public void onKeyEv(View v) {
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * 解析 Intent 中 "Data" 传回的测量结果，加入列表并上传到服务器。
	 * 没有有效测量结果时返回 null。
	 */
	private BPMeasureResult getMeasureResult() {
		// Starts as an empty result and is set to null on each path where no valid reading is
		// found.
		BPMeasureResult measureResult = new BPMeasureResult();

		Intent intent = getIntent();

		if (intent == null) {

			measureResult = null;
		} else {
			String str1 = intent.getStringExtra("Data");
			LogUtil.e("bp_debug", "str1=" + str1);
			if (str1 != null) {
				// Removing the extra means each reading is merged and uploaded once, even though
				// initChart calls this on every redraw.
				intent.removeExtra("Data");
				// Flag 0 is Base64.DEFAULT; the decoded bytes become a string in the platform
				// charset and are parsed as JSON.
				String decodeStr = new String(Base64.decode(str1, 0));
				LogUtil.i("testss", "测量平台得到解析后Json = " + decodeStr);
				JSONObject jsonObject = JSON.parseObject(decodeStr);
				Integer measureResult2 = jsonObject.getIntValue("measureResult");
				Integer errorCode = jsonObject.getIntValue("errorCode");
				// getIntValue gives 0 for a missing key, so success needs measureResult 1 and an
				// errorCode that is 0 or absent.
				if (measureResult2 == 1 && errorCode == 0) {
					JSONObject bpSubModelJson = jsonObject.getJSONObject("data");
					String deviceSn = bpSubModelJson.getString("deviceSn");
					String measurementDate = bpSubModelJson.getString("measurementDate");
					String platformId = bpSubModelJson.getString("platformId");
					String dataId = bpSubModelJson.getString("dataId");
					double systolicPressure = bpSubModelJson.getDouble("systolicPressure");
					double diastolicPressure = bpSubModelJson.getDouble("diastolicPressure");
					double heartRate = bpSubModelJson.getDouble("heartRate");
					boolean movementErrorFlag = bpSubModelJson.getBoolean("movementErrorFlag");
					boolean irregularHeartBearFlag = bpSubModelJson.getBoolean("irregularHeartBearFlag");
					measureResult.setDeviceSn(deviceSn);
					measureResult.setMeasurementDate(measurementDate);
					measureResult.setPlatformId(platformId);
					measureResult.setDataId(dataId);
					measureResult.setSystolicPressure(systolicPressure);
					measureResult.setDiastolicPressure(diastolicPressure);
					measureResult.setHeartRate(heartRate);
					measureResult.setMovementErrorFlag(movementErrorFlag);
					measureResult.setIrregularHeartBearFlag(irregularHeartBearFlag);
					// The list stored under key 4 before the device screen was launched becomes
					// bps again, or a new list when none was stored.
					bps = (List<BloodPressureBean>) HCCApplication.getInstance().getLifes().get(4);
					if (bps == null) {
						bps = new ArrayList<BloodPressureBean>();
					}
					BloodPressureBean bp = new BloodPressureBean();
					bp.setMeas_date(measurementDate);
					// The (int) casts truncate, so 128.7 becomes "128" both here and in the
					// upload.
					bp.setSystolic((int) systolicPressure + "");
					bp.setHeartrate((int) heartRate + "");
					bp.setDiastolic((int) diastolicPressure + "");
					// Systolic is flagged (0) at 140 or above or at 90 or below. Diastolic is
					// flagged at 90 or above or at 60 or below. Values strictly between those
					// bounds get 1.
					if (systolicPressure >= 140 || systolicPressure <= 90) {
						bp.setSystolic_is_alarm(0);
					} else {
						bp.setSystolic_is_alarm(1);
					}
					if (diastolicPressure >= 90 || diastolicPressure <= 60) {
						bp.setDiastolic_is_alarm(0);
					} else {
						bp.setDiastolic_is_alarm(1);
					}
					// Inserting at the head makes this reading the one kept for its day and the
					// one shown in the summary.
					bps.add(0, bp);
					String userId = SettingUtils.getSharedPreferences(getApplicationContext(), "userId", "");
					// 上传本次测量的血压数据
					Request req = new Request("https://health-api.example/shark/p/bloodpressure/add").addParam("user_id", userId).addParam("orga_id", orgId)
							.addParam("systolic", (int) systolicPressure + "").addParam("diastolic", (int) diastolicPressure + "")
							.addParam("heart_rate", (int) heartRate + "")
							.addParam("meas_date", DateUtils.getDate(DateUtils.getDateForFormat(measurementDate, "yyyy-MM-dd HH:mm:ss"), "yyyyMMddHHmmss"))
							.addParam("content", "").addParam("data_source", Constants.FROM_MANUAL).addParam("data_id", System.currentTimeMillis() + "");
					// The upload sends meas_date changed from yyyy-MM-dd HH:mm:ss to
					// yyyyMMddHHmmss, plus a data_id of the current epoch milliseconds. Its
					// response is only logged, and the local list holds the reading either way.
					showLoading();
					asyncExcutor.execute(client, req, new HttpResponseHandler() {

						@Override
						protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
							LogUtil.e(TAG, "onSuccess---" + res.getString());
							hideLoading();
						}

						@Override
						protected void onFailure(Response res, HttpException e, int status) {
							hideLoading();
							new HttpExceptionHandler() {

								@Override
								protected void onServerException(HttpServerException e, HttpServerException.ServerException type, HttpStatus status) {
									LogUtil.e(TAG, "onServerException");
								}

								@Override
								protected void onNetException(HttpNetException e, HttpNetException.NetException type) {
									LogUtil.e(TAG, "onNetException");
								}

								@Override
								protected void onInfoException(int status) {
									LogUtil.e(TAG, "onInfoException--statusCode" + status);
								}

								@Override
								protected void onClientException(HttpClientException e, HttpClientException.ClientException type) {
									LogUtil.e(TAG, "onClientException");
								}
							}.handleException(e);
						}
					});

				} else {
					measureResult = null;
				}
			} else {
				measureResult = null;
			}

		}
		return measureResult;
	}

	@Override
	protected void findViews() {
		// Each new screen starts on the current month.
		offset = 0;
		tv_date = (TextView) findViewById(R.id.tv_date);
		ll_char = (LinearLayout) findViewById(R.id.ll_char);
		sv_char = (ScrollView) findViewById(R.id.sv_char);
		// Stays invisible until the first server response arrives in generateData.
		sv_char.setVisibility(View.INVISIBLE);
		tv_lasttime = (TextView) findViewById(R.id.tv_lasttime);
		tv_systolic = (TextView) findViewById(R.id.tv_systolic);
		tv_diastolic = (TextView) findViewById(R.id.tv_diastolic);
		tv_heartrate = (TextView) findViewById(R.id.tv_heartrate);
		iv_device = (ImageView) findViewById(R.id.iv_device);
		iv_manual = (ImageView) findViewById(R.id.iv_manual);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setImageResource(R.drawable.iv_history);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("血压趋势");
		month_forward = (TextView) findViewById(R.id.month_forward);
		month_return = (TextView) findViewById(R.id.month_return);
		show(iv_right);
		ps = 1;// 目前直接返回一个月的数据,不分批次
		pn = 1;
		// User and organization ids are read once here and sent with every month request.
		userId = SettingUtils.getSharedPreferences(getApplicationContext(), "userId", "");
		orgId = SettingUtils.getSharedPreferences(getApplicationContext(), "org_id", "");
		client = CustomHttpClient.getInstance(getApplicationContext());
		showDialog = new ProgressDialog(this);
		// Each entry's device type constant is what the click handler below dispatches on.
		mBeans.add(new DisplayDevicesDialog.DeviceBean("BP5/BP7", R.drawable.ihealth_bp, Constants.FROM_JIUAN));
		mBeans.add(new DisplayDevicesDialog.DeviceBean("CONTEC08C-BT", R.drawable.contec_bp, Constants.FROM_CONTENTC));
		myWind = new DisplayDevicesDialog(this, mBeans);

		myWind.setItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores positions outside the list of device entries.
				if (position > -1 && position < mBeans.size()) {
					DisplayDevicesDialog.DeviceBean bean = mBeans.get(position);
					if (Constants.FROM_CONTENTC.equals(bean.getDeviceType())) {
						myWind.dismiss();
						// This device screen reports back through onActivityResult with request
						// code 0.
						startActivityForResult(new Intent(BPActivity.this, ContecBPDataCollectActivity.class), 0);
					} else if (Constants.FROM_JIUAN.equals(bean.getDeviceType())) {
						myWind.dismiss();
						// The current list is stored in the application under key 4, so
						// getMeasureResult can add the new reading to it when the result comes
						// back in the Intent.
						HCCApplication.getInstance().getLifes().append(4, bps);
						UploadLifeUtils.launch(BPActivity.this, 1, BPActivity.class.getName());
					}

				}
			}
		});
	}

	@Override
	protected void setListener() {
		iv_right.setOnClickListener(this);
		iv_device.setOnClickListener(this);
		iv_manual.setOnClickListener(this);
		month_forward.setOnClickListener(this);
		month_return.setOnClickListener(this);
		findViewById(R.id.iv_return).setOnClickListener(this);
		// Swiping right moves to the previous month and swiping left to the next, with the same
		// limits as the arrows.
		ll_char.setOnTouchListener(new OnSwipeTouchListener(this) {
			public void onSwipeRight() {
				backward();
			}

			public void onSwipeLeft() {
				forward();
			}
		});
	}

	@Override
	protected int loadView() {
		return R.layout.activity_bp;
	}

	// 下一个月
	private void forward() {
		// isForwardEnable is true from the current month on (offset 0), so this step runs only
		// while offset is negative and offset never goes past 0. Example: -1 becomes 0, and after
		// that the arrow is disabled.
		boolean isForwardEnabled = isForwardEnable();
		if (!isForwardEnabled) {
			offset++;
			generateData();
			setForwardEnable();
		}
	}

	// 上一个月
	private void backward() {
		// No lower limit; each step back goes one more month into the past.
		offset--;
		generateData();
		setForwardEnable();
	}

	public boolean isForwardEnable() {
		// True means the selected month is the current one or later, which is the state in which
		// forward moves are blocked.
		return offset >= 0 ? true : false;
	}

	public void setForwardEnable() {
		if (offset >= 0) {
			month_forward.setClickable(false);
			Drawable drawable = getResources().getDrawable(R.drawable.month_forward_disable);
			// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
			// drawable's minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			month_forward.setCompoundDrawables(drawable, null, null, null);
		} else {
			month_forward.setClickable(true);
			Drawable drawable = getResources().getDrawable(R.drawable.month_forward);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			month_forward.setCompoundDrawables(drawable, null, null, null);
		}
	}

}
