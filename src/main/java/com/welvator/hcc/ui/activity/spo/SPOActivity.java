/*
 * Shows one month of blood-oxygen readings as a line chart with two dashed reference lines, and
 * lets the user page between months and add new readings. getData fetches the month chosen by
 * offset, stores the parsed list in spos and calls initChart. initChart first folds in any reading
 * passed through the launching Intent (getMeasureResult), then fills the latest-value views and
 * rebuilds the chart, or draws a placeholder chart through drawDefaultChart when there is no data.
 * The fields offset, spos and mView are shared across these calls: the month arrows and swipes
 * change offset and re-run getData. A device picker opens either a collection screen or an upload
 * flow, and both paths lead back to getData.
 */
package com.welvator.hcc.ui.activity.spo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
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
import com.welvator.hcc.bean.BPMeasureResult;
import com.welvator.hcc.bean.SPO;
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
import com.welvator.hcc.ui.activity.bp.BPActivity;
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
import org.achartengine.model.XYSeries;
import org.achartengine.model.XYValueSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class SPOActivity extends BaseActivity {

    private HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
    private CustomHttpClient client;
    private int ps;
    /**
     * pn is sent as the page number and is reset to 1 in findViews; the request itself sends a
     * fixed page size of 10000, so one page covers the whole month.
     */
    private int pn;

    private TextView tv_title;
    private ImageView iv_right;
    private ImageView iv_manual;
    private LinearLayout ll_char;
    private RelativeLayout ll_bp;
    private ScrollView sv_char;
    private TextView tv_date;
    private TextView tv_lasttime;
    private TextView tv_systolic;
    private TextView tv_heartrate;
    private ImageView iv_device;

    /**
     * Replaced by each successful fetch, possibly swapped for the application-stored list in
     * getMeasureResult, and reduced to one entry per day before charting.
     */
    private List<SPO> spos = new ArrayList<SPO>();
    /**
     * Pattern used to read each meas_date both for the day key and for the chart's x value.
     */
    private String dateformat = "yyyy-MM-dd HH:mm:ss";

    private DisplayDevicesDialog myWind;
    private List<DisplayDevicesDialog.DeviceBean> mBeans = new ArrayList<>();

    private TextView month_return;
    private TextView month_forward;

    /**
     * Month offset relative to the current month: 0 is the current month and negative values are
     * earlier months; forward never moves it above 0.
     */
    private int offset;
    private String start_date;
    private String end_date;

    /**
     * Cancelled and set back to null when any request finishes, but only if it is present and
     * showing.
     */
    private Dialog dialog;

    @Override
    protected void findViews() {
        // Paging state is reset every time the views are bound, so the screen always opens on the
        // current month.
        ps=1;
        pn=1;
        offset=0;
        if(getIntent()!=null){
            ll_char=(LinearLayout)getView(R.id.ll_char);
            ll_bp=(RelativeLayout)getView(R.id.ll_bp);
            sv_char = (ScrollView)getView(R.id.sv_char);
            // The chart area stays invisible until the first successful response makes it visible.
            sv_char.setVisibility(View.INVISIBLE);
            tv_lasttime = (TextView)getView(R.id.tv_lasttime);
            tv_systolic = (TextView)getView(R.id.tv_systolic);
            tv_heartrate = (TextView)getView(R.id.tv_heartrate);
            iv_device = (ImageView)getView(R.id.iv_device);
            iv_manual = (ImageView)getView(R.id.iv_manual);
            iv_right = (ImageView)getView(R.id.iv_right);

            tv_title = (TextView)getView(R.id.tv_title);
            tv_title.setText("血氧趋势");

            tv_date = (TextView)findViewById(R.id.tv_date);
            month_return = (TextView) findViewById(R.id.month_return);
            month_forward = (TextView) findViewById(R.id.month_forward);
            show(iv_right);
            iv_right.setImageResource(R.drawable.iv_history);
            client = CustomHttpClient.getInstance(getApplicationContext());

            //初始化设备选择对话框
            myWind = new DisplayDevicesDialog(this);
            // The order of this list sets the positions the picker shows, which the click handler
            // below indexes directly.
            mBeans.add(new DisplayDevicesDialog.DeviceBean("PO3", R.drawable.ihealth_spo, Constants.FROM_JIUAN));
            mBeans.add(new DisplayDevicesDialog.DeviceBean("CMS50D-BT", R.drawable.contec_spo, Constants.FROM_CONTENTC));
            myWind.setBeans(mBeans);
            myWind.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Guards against positions outside the bean list before indexing it.
                    if (position > -1 && position < mBeans.size()) {
                        DisplayDevicesDialog.DeviceBean bean = mBeans.get(position);
                        if (Constants.FROM_CONTENTC.equals(bean.getDeviceType())) {
                            myWind.dismiss();
                            Intent cecIntent = new Intent(SPOActivity.this, ContecSPODataCollectActivity.class);
                            // Request code 0 is matched in onActivityResult, which refetches the
                            // month when the collection screen returns.
                            startActivityForResult(cecIntent, 0);

                        } else if (Constants.FROM_JIUAN.equals(bean.getDeviceType())) {
                            myWind.dismiss();
                            // Puts the current list in the application store under key 6;
                            // getMeasureResult reads that same key to prepend a new reading to it.
                            HCCApplication.getInstance().getLifes().append(6,spos);
                            UploadLifeUtils.launch(SPOActivity.this, 4, SPOActivity.class.getName());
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
        month_return.setOnClickListener(this);
        month_forward.setOnClickListener(this);

        getView(R.id.iv_return).setOnClickListener(this);

        // Swiping left moves to a later month and swiping right to an earlier one, the same as the
        // two month arrows.
        ll_char.setOnTouchListener(new OnSwipeTouchListener(SPOActivity.this) {

            @Override
            public void onSwipeLeft() {
                forward();
            }

            @Override
            public void onSwipeRight() {
                backward();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume refreshes the chart after returning from manual entry,
        // history or a device screen.
        getData();
        setForwardEnable();
    }
    @Override
    protected void getData() {
        // With offset -1 the window runs from the first to the last day of the previous month,
        // both formatted as yyyy-MM-dd.
        start_date = DateUtils.Date2FormatString(DateUtils.getBeginDayOfMonth(offset), "yyyy-MM-dd");
        end_date = DateUtils.Date2FormatString(DateUtils.getEndDayOfMonth(offset), "yyyy-MM-dd");
        // Cuts the start date at its last hyphen, so yyyy-MM-dd is shown as yyyy-MM.
        tv_date.setText(start_date.substring(0, start_date.lastIndexOf("-")));
        String userId = SettingUtils.getSharedPreferences(getApplicationContext(), "userId", "");
        String orgId = SettingUtils.getSharedPreferences(getApplicationContext(),"org_id","");
        Request req = new Request("https://iot.example/shark/p/bloodoximete/list")
                .addParam("user_id", userId)
                .addParam("orga_id",orgId)
                .addParam("ps",10000+"")
                .addParam("pn",pn+"")
                .addParam("start_date", start_date)
                .addParam("end_date", end_date);
        // The callbacks run when the request completes; both of them close the progress dialog
        // before doing anything else.
        asyncExcutor.execute(client,req ,new HttpResponseHandler() {
            @Override
            protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
                if (dialog != null && dialog.isShowing()){
                    dialog.cancel();
                    dialog = null;
                }
                sv_char.setVisibility(View.VISIBLE);
                String json = res.getString();
                LogUtil.i(TAG, "json===" + json);
                if (json != null) {
                    JSONObject jsonObject = JSON.parseObject(json);
                    int status_ = jsonObject.getIntValue("status");
                    String data_ = jsonObject.getString("data");
                    // Only status 0 with a non-null data field replaces spos and redraws; any
                    // other reply leaves the previous chart in place.
                    if (status_ == 0 && data_ != null) {
                        // Parse ArrayList
                        spos = JSON.parseArray(data_, SPO.class);
                        initChart();
                    }
                }

            }

            @Override
            protected void onFailure(Response res, HttpException e, int status) {
                if (dialog != null && dialog.isShowing()){
                    dialog.cancel();
                    dialog = null;
                }
                // Failures are only sorted by kind and logged, so the chart keeps whatever it
                // showed before.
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
                    protected void onInfoException(int statusCode) {
                        LogUtil.e(TAG, "onInfoException--statusCode" + statusCode);

                    }

                    @Override
                    protected void onClientException(HttpClientException e, HttpClientException.ClientException type) {
                        LogUtil.e(TAG, "onClientException");
                    }
                }.handleException(e);

            }
        });
    }

    @Override
    protected int loadView() {
        return R.layout.activity_spo;
    }

    @Override
    public void onKeyEv(View v) {
        // Dispatches clicks for every view registered in setListener; each month arrow reuses the
        // same step as the matching swipe.
        switch (v.getId()) {
            case R.id.month_return:
                backward();
                break;
            case R.id.month_forward:
                forward();
                break;
            case R.id.iv_device:
                //选择血氧设备
                myWind.show();
                break;
            case R.id.iv_manual:
                goByIntent(SPOManualActivity.class, false);
                break;
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_right:
                Intent intent = new Intent(getApplicationContext(),SPOHistoryActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        
    }
    /**
     * Advances only while offset is negative, so the user can never page past the current month.
     */
    private void forward() {
        if (!isForwardEnable()) {
            offset++;
            getData();
            setForwardEnable();
        }
    }
    /**
     * No lower bound: the user can page back any number of months.
     */
    private void backward() {
        offset--;
        getData();
        setForwardEnable();
    }
    
    /**
     * Returns true once offset is 0 or more; forward treats that as the point where it must stop.
     */
    public boolean isForwardEnable() {
        if (offset < 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * At the current month the forward arrow is made unclickable and shown with its disabled icon;
     * earlier months restore the active icon.
     */
    public void setForwardEnable() {
        if (offset >= 0) {
            month_forward.setClickable(false);
            Drawable drawable = getResources().getDrawable(R.drawable.month_forward_disable);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // from its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            month_forward.setCompoundDrawables(drawable, null, null, null);
        } else {
            month_forward.setClickable(true);
            Drawable drawable = getResources().getDrawable(R.drawable.month_forward);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            month_forward.setCompoundDrawables(drawable, null, null, null);
        }
    }
    /**
     * 过滤掉相同日期的血氧数据
     * @param list
     * @return
     */
    public List<SPO> removeDuplicateWithOrder(List<SPO> list) {
        // Keeps the first entry for each integer key that DateUtils.getDayForFormat derives from
        // meas_date and drops later ones, preserving list order; two readings with the same key
        // keep only the one earlier in the list.
        Set<Integer> set = new HashSet<Integer>();
        List<SPO> newList = new ArrayList<SPO>();
        for (Iterator<SPO> iter = list.iterator(); iter.hasNext();) {
            SPO element = iter.next();
            if (set.add(DateUtils.getDayForFormat(element.getMeas_date(),dateformat)))
                newList.add(element);
        }
        return newList;
    }

    /**
     * Kept as fields so the next draw can remove the previous chart view from ll_char before
     * adding a new one.
     */
    XYMultipleSeriesDataset dataset = null;
    XYChart chart = null;
    GraphicalView mView=null;
    /*
     * 画默认图
     */
    protected void drawDefaultChart() {
        // Removing the old view first stops charts from stacking up in the layout on each redraw.
        if (mView !=null){
            ll_char.removeView(mView);
        }
        ChartUtils chartUtils = new ChartUtils();
        // A single placeholder reading keeps the series from being empty, so the chart still
        // renders its axes and grid.
        SPO spo = new SPO();
        spo.setMeas_date("201506041615");
        spo.setSpo2("1");
        spos.add(spo);
        spos = removeDuplicateWithOrder(spos);
        double[] xAxis = new double[spos.size()];
        for (int i = 0; i < spos.size(); i++) {
            xAxis[i] = DateUtils.getDayForFormat(spos.get(i).getMeas_date(),dateformat);
        }

        String[] titles = new String[] { "血氧" };
        List<double[]> x=new ArrayList<double[]>();
        for (int i = 0; i < titles.length; i++) {
            x.add(xAxis);
        }
        List<double[]> values = new ArrayList<double[]>();
        double[] yAxis = new double[spos.size()];
        for (int i = 0; i < spos.size(); i++) {
            yAxis[i] = Double.parseDouble( spos.get(i).getSpo2() );
        }
        values.add(yAxis);
        // Clears the list again so the placeholder never counts as real data in later calls.
        spos.clear();

        int[] colors = new int[] { getResources().getColor(R.color.spo_color) };
        PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };

        XYMultipleSeriesRenderer renderer = chartUtils.buildRenderer(colors,
                styles, monthDays);
        renderer.setMarginsColor(Color.parseColor("#FFFFFF"));
        renderer.setXLabelsColor(Color.parseColor("#26cfab"));
        renderer.setYLabelsColor(0, Color.parseColor("#26cfab"));
        // Point size 0 hides the marker of the placeholder point.
        renderer.setPointSize(0);
        renderer.setAxisTitleTextSize(
                (int) ViewUtils.convertDpToPixel(10f, this));
        renderer.setMargins(new int[] { 20, (int)(ViewUtils.convertDpToPixel(30f,this)),
                20, 20 });

        // Fills the point markers of every series renderer that buildRenderer created.
        int length = renderer.getSeriesRendererCount();
        for (int i = 0; i < length; i++) {
            XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
            seriesRenderer.setFillPoints(true);
        }

        // Passes a fixed 30 where initChart passes monthDays, with the same 80 and 105 bounds.
        chartUtils.setChartSettings(renderer, "", "日", "%", 0, 30, 80,
                105, Color.parseColor("#26cfab"),
                Color.parseColor("#26cfab"));

        dataset = chartUtils.buildDataset(titles, x, values);
        // Throws if the dataset and renderer disagree on series count, before LineChart is built
        // from them.
        checkParameters(dataset, renderer);

        chart = new LineChart(dataset, renderer);
        mView = new GraphicalView(this, chart);
        ll_char.addView(mView);
        mView.repaint();

        // Sets the chart container to half the screen height minus 50 pixels; initChart applies
        // the same rule.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_char.getLayoutParams();
        params.height = ((ActivityUtils.getScreenHeight(this) / 2) - 50);
        ll_char.setLayoutParams(params);
    }

    //一个月的天数
    private int monthDays = 31;
    @SuppressLint("ResourceAsColor")
    protected void initChart(){
        // Runs before the empty check, because a reading passed in through the Intent may replace
        // spos with the stored list and add to it.
        getMeasureResult();
        show(getView(R.id.rl_tip_view));
        //如果缺少数据，则画出默认图
        if (spos == null || spos.isEmpty()){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_char.getLayoutParams();
            params.height = ((ActivityUtils.getScreenHeight(this) / 2) - 50);
            ll_char.setLayoutParams(params);
            hide(getView(R.id.rl_tip_view));
            drawDefaultChart();
            return;
        }
        if (mView != null) {
            ll_char.removeView(mView);
        }
        ChartUtils chartUtils = new ChartUtils();
        //显示数据
        try {
            // Trims the timestamp at its last colon, turning yyyy-MM-dd HH:mm:ss into yyyy-MM-dd
            // HH:mm; a date without a colon only logs the exception.
            String date = spos.get(0).getMeas_date();
            tv_lasttime.setText(date.substring(0, date.lastIndexOf(":")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first entry fills the latest-value views: its spo2 goes to tv_heartrate and its pr
        // to tv_systolic.
        tv_heartrate.setText(spos.get(0).getSpo2());
        tv_systolic.setText(spos.get(0).getPr() + "");

        // 去除重复数据
        spos = removeDuplicateWithOrder(spos);
        // 日期
        double[] xAxis = new double[spos.size()];
        // 血氧
        double[] yAxis = new double[spos.size()];
        // Each reading gives an x value from its date key and a y value parsed from spo2; a
        // non-numeric spo2 throws here.
        for (int i = 0; i < spos.size(); i++) {
            xAxis[i] = DateUtils.getDayForFormat(spos.get(i).getMeas_date(),dateformat);
            yAxis[i] = Double.parseDouble( spos.get(i).getSpo2() );
        }

        String[] titles = new String[] { "血氧" };
        List<double[]> x = new ArrayList<double[]>();
        for (int i = 0; i < titles.length; i++) {
            x.add(xAxis);
        }
        List<double[]> values = new ArrayList<double[]>();
        values.add(yAxis);
        int[] colors = new int[] { getResources().getColor(R.color.spo_color) };
        PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };

        XYMultipleSeriesRenderer renderer = chartUtils.buildRenderer(colors,
                styles, monthDays);
        renderer.setMarginsColor(Color.parseColor("#FFFFFF"));
        renderer.setXLabelsColor(Color.parseColor("#26cfab"));
        renderer.setYLabelsColor(0, Color.parseColor("#26cfab"));
        renderer.setPointSize(10);
        renderer.setAxisTitleTextSize(
                (int) ViewUtils.convertDpToPixel(10f, this));
        renderer.setMargins(new int[] { 20, (int)(ViewUtils.convertDpToPixel(30f,this)),
                20, 20 });

        int length = renderer.getSeriesRendererCount();
        for (int i = 0; i < length; i++) {
            XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
            seriesRenderer.setFillPoints(true);
        }
        // Unlike the placeholder chart, the x bound here follows monthDays.
        chartUtils.setChartSettings(renderer, "", "日", "%", 0, monthDays, 80,
                105, Color.parseColor("#26cfab"),
                Color.parseColor("#26cfab"));
        dataset = chartUtils.buildDataset(titles, x, values);
        // 94% 参考虚线
        XYValueSeries tempSeries = new XYValueSeries("Sunshine hours");
        for (int month = 1; month < monthDays -1; month++) {
            if (month % 3 == 0){
                tempSeries.add(month, Double.MAX_VALUE);
            }else {
                tempSeries.add(month, 94);
            }
        }


        XYSeriesRenderer tempRenderer = new XYSeriesRenderer();
        tempRenderer.setColor(getResources().getColor(R.color.black));
        // Inserting at index 0 pushes the data series down one place. Each renderer is inserted at
        // the same index right after its series, so series and renderers stay paired by index.
        dataset.addSeries(0, tempSeries);
        renderer.addSeriesRenderer(0, tempRenderer);

        // Index 0 now holds the series just inserted, so the 94 label lands on the reference line
        // at x = 29.
        XYSeries series = dataset.getSeriesAt(0);
        // Now we add annotations to our graph
        series.addAnnotation("94", ( monthDays -2), 94);
        XYSeriesRenderer annotationRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(0);
        annotationRenderer.setAnnotationsColor(getResources().getColor(R.color.black));
        annotationRenderer.setAnnotationsTextSize(DisplayUtil.dip2px(HCCApplication.getInstance(),10));
        annotationRenderer.setAnnotationsTextAlign(Paint.Align.RIGHT);
        // 98% 参考虚线
        XYValueSeries tempSeries1 = new XYValueSeries("Sunshine hours");
        // Same dashed pattern at 98, built with the same loop as the 94 line.
        for (int month = 1; month < monthDays -1; month++) {
            if (month % 3 == 0){
                tempSeries1.add(month, Double.MAX_VALUE);
            }else {
                tempSeries1.add(month, 98);
            }
        }


        XYSeriesRenderer tempRenderer1 = new XYSeriesRenderer();
        tempRenderer1.setColor(getResources().getColor(R.color.spo_color));
        // Inserted at index 0 again, so the final order is the 98 line, the 94 line, then the data
        // series, with their renderers in the same order.
        dataset.addSeries(0, tempSeries1);
        renderer.addSeriesRenderer(0, tempRenderer1);

        XYSeries series1 = dataset.getSeriesAt(0);
        // Now we add annotations to our graph
        series1.addAnnotation("98", ( monthDays -2), 98);
        XYSeriesRenderer annotationRenderer1 = (XYSeriesRenderer) renderer.getSeriesRendererAt(0);
        annotationRenderer1.setAnnotationsColor(getResources().getColor(R.color.spo_color));
        annotationRenderer1.setAnnotationsTextSize(DisplayUtil.dip2px(HCCApplication.getInstance(),10));
        annotationRenderer1.setAnnotationsTextAlign(Paint.Align.RIGHT);

        // With two reference lines added, the dataset and renderer each hold three series here;
        // the check fails if they ever drift apart.
        checkParameters(dataset, renderer);


        chart = new LineChart(dataset, renderer);
        mView = new GraphicalView(this, chart);
        ll_char.addView(mView);
        mView.repaint();

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_char.getLayoutParams();
        params.height = ((ActivityUtils.getScreenHeight(this) / 2) - 50);
        ll_char.setLayoutParams(params);
    }
    /**
     * achartengine needs one renderer per series; a mismatch or null argument raises
     * IllegalArgumentException here, before any drawing.
     */
    private static void checkParameters(XYMultipleSeriesDataset dataset,
                                        XYMultipleSeriesRenderer renderer) {
        if (dataset == null
                || renderer == null
                || dataset.getSeriesCount() != renderer
                .getSeriesRendererCount()) {
            throw new IllegalArgumentException(
                    "Dataset and renderer should be not null and should have the same number of series");
        }
    }
    /**
     * Handles a reading handed over through the Intent's Data extra. It Base64-decodes the extra
     * to JSON and accepts it only when measureResult is 1 and errorCode is 0. It then shows the
     * reading locally and uploads it, returning null whenever there is no usable reading.
     */
    private BPMeasureResult getMeasureResult(){
        BPMeasureResult result = new BPMeasureResult();
        Intent intent = getIntent();
        // Called on every chart redraw; once the extra has been removed, later calls return null
        // at the next check.
        if (intent == null) {
            return null;
        }
        String dataFromBgmDevice = intent.getStringExtra("Data");
        System.out.println("Data: " + dataFromBgmDevice);
        LogUtil.i("Data: " + dataFromBgmDevice);
        if (dataFromBgmDevice == null) {
            // 异常处理
            return null;
        }
        // 只处理一次，避免上传成功后刷新列表时再次上传
        intent.removeExtra("Data");
        String json = null;
        try {
            json = new String(Base64.decode(dataFromBgmDevice, 0));
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("世纪经纶得到解析后Json = " + json);
        LogUtil.i("世纪经纶得到解析后Json = " + json);

        JSONObject obj = com.alibaba.fastjson.JSON.parseObject(json);
        // fastjson's getIntValue gives 0 for a missing key, so a reply without measureResult is
        // rejected by the check below.
        Integer measureResult = obj.getIntValue("measureResult");
        Integer errorCode = obj.getIntValue("errorCode");
        System.out.println("measureResult = " + measureResult);
        System.out.println("errorCode = " + errorCode);
        if (measureResult != 1 ||  errorCode != 0) {
            return null;
        }
        JSONObject data = obj.getJSONObject("data");
        String deviceSn = data.getString("deviceSn");
        String measurementDate = data.getString("measurementDate");
        String platformId = data.getString("platformId");
        String dataId = data.getString("dataId");
        double spo2 = data.getDouble("spo2");
        double pr = data.getDouble("pr");
        //拼装获得数据
        result.setDeviceSn(deviceSn);
        result.setMeasurementDate(measurementDate);
        result.setPlatformId( platformId );
        result.setDataId(dataId);
        //将测量数据加入列表
        List<SPO> stored = (List<SPO>) HCCApplication.getInstance().getLifes().get(6);
        if (stored != null) {
            spos = stored;
            SPO spo = new SPO();
            spo.setSpo2(spo2 + "");
            spo.setPr(pr + "");
            // The device date arrives as yyyyMMddHHmmss and is rewritten in dateformat, so it
            // sorts and dedupes like the server's entries.
            spo.setMeas_date(DateUtils.getDate(DateUtils.getDateForFormat(measurementDate, "yyyyMMddHHmmss"), dateformat));
            spos.add(0,spo);
        }
        //上传测量数据
        String userId = SettingUtils.getSharedPreferences(getApplicationContext(), "userId", "");
        // Sent as a GET; measurementDate is parsed and reformatted in the same yyyyMMddHHmmss
        // pattern, and dataId and platformId are added to the request as text.
        Request req = new Request("https://engine.example/App_Engine/bloodOximete/saveBloodOximete")
                .setMethod(HttpMethod.Get)
                .addParam("userId", userId)
                .addParam("spo2", spo2+ "")
                .addParam("pr", pr+ "")
                .addParam("measurementDate", DateUtils.getDate(Long.valueOf(DateUtils.getDateForFormat(measurementDate,"yyyyMMddHHmmss")), "yyyyMMddHHmmss"))
                .addParam("content", "")
                .addParam("dataId", dataId + "")
                .addParam("fromWhere", platformId + "");
        asyncExcutor.execute(client, req, new HttpResponseHandler() {
            @Override
            protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
                LogUtil.e(TAG,"onSuccess---"+res.getString());
                // After the upload succeeds, the month is refetched, so the server's list replaces
                // the locally prepended copy.
                getData();
            }

            @Override
            protected void onFailure(Response res, HttpException e, int status) {
                if (dialog != null && dialog.isShowing()){
                    dialog.cancel();
                    dialog = null;
                }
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
                    protected void onInfoException(int statusCode) {
                        LogUtil.e(TAG, "onInfoException--statusCode" + statusCode);

                    }

                    @Override
                    protected void onClientException(HttpClientException e, HttpClientException.ClientException type) {
                        LogUtil.e(TAG, "onClientException");
                    }
                }.handleException(e);

            }
        });
        // The result only carries device, date, platform and data ids; the spo2 and pr values go
        // into spos and the upload, not into this object.
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, used for the collection screen, triggers a refetch here.
        if (requestCode == 0) {
            getData();
        }
    }

}
