/*
 * Shows a month calendar of food-log days and lets the user pick a date. The calendar's arrows
 * change a month offset from today, which sets currentCalendar, currentMonth and mdate. getData
 * then asks the server for that month's logged dates, generateNoFinish works out the days without
 * a log, and markSomeRandomDaysInCalendar paints both sets for the shown month. Picking a date
 * that is not in the future broadcasts it as a yyyy-MM-dd string, and the screen closes after any
 * pick.
 */
package com.welvator.hcc.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.R;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;
import com.welvator.hcc.view.robotocalendar.RobotoCalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RobotoCalendarsActivity extends BaseActivity implements RobotoCalendarView.RobotoCalendarListener {

	private SimpleDateFormat format;
	/**
	 * Offset in months from the current month: 0 is this month, -1 the month before, 1 the month
	 * after.
	 */
	private int currentMonthIndex;
	private RobotoCalendarView robotoCalendarView;
	private Date data;
	private Calendar currentCalendar;
	private String userid, mdate;
	private CustomHttpClient client;
	private HttpAsyncExcutor asyncExecutor;
	/**
	 * Logged dates from the server as strings; generateNoFinish matches against them by exact
	 * yyyy-MM-dd text.
	 */
	List<String> finishes = new ArrayList<String>();
	List<String> noFinishes = new ArrayList<String>();
	List<String> futures = new ArrayList<String>();
	private static final String TAG = "RobotoCalendarsActivity";

	private ImageView iv_return;
	private TextView tv_title;
	/**
	 * Shown month, 1-based (January is 1), compared with parsed dates when marking.
	 */
	int currentMonth = 0;

	/**
	 * Sets the starting state to this month: offset 0, mdate as today's date, and currentMonth as
	 * Calendar.MONTH plus one, because that field counts January as 0.
	 */
	@Override
	@SuppressLint("SimpleDateFormat") protected void findViews() {
		client = CustomHttpClient.getInstance(this);
		asyncExecutor = new HttpAsyncExcutor();
		userid = SettingUtils.getSharedPreferences(getApplicationContext(), "userId", "");
		format = new SimpleDateFormat("yyyy-MM-dd");
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("饮食日志");
		robotoCalendarView = (RobotoCalendarView) findViewById(R.id.robotoCalendarPicker);
		currentMonthIndex = 0;
		LogUtil.e("currentMonth", "当前月份：" + currentMonth);
		currentCalendar = Calendar.getInstance(Locale.getDefault());
		data = currentCalendar.getTime();
		mdate = format.format(data);
		currentMonth = currentCalendar.get(Calendar.MONTH) + 1;
		robotoCalendarView.markDayAsCurrentDay(data);
	}

	/**
	 * Marks each listed date whose month equals currentMonth; the year is not compared. A string
	 * that fails to parse throws inside the try, so every date after it in both lists stays
	 * unmarked.
	 */
	private void markSomeRandomDaysInCalendar() throws Exception {

		try {

			for (int i = 0; i < finishes.size(); i++) {

				Calendar c = Calendar.getInstance();
				c.setTime(format.parse(finishes.get(i)));
				LogUtil.e("ceshi", "time:" + format.parse(finishes.get(i)));
				LogUtil.e("ceshi", "month:" + (c.get(Calendar.MONTH) + 1));
				int dayForMouth = (c.get(Calendar.MONTH) + 1);
				if (dayForMouth == currentMonth)
					robotoCalendarView.markDayWithStyle(R.drawable.finish, c.getTime());
			}
			for (int i = 0; i < noFinishes.size(); i++) {
				Calendar c = Calendar.getInstance();
				c.setTime(format.parse(noFinishes.get(i)));
				int dayForMouth = (c.get(Calendar.MONTH) + 1);
				if (dayForMouth == currentMonth)
					robotoCalendarView.markDayWithStyle(R.drawable.nofinish, c.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A date after the current moment closes the screen without broadcasting. Today and earlier
	 * dates also send their yyyy-MM-dd string under the action name.
	 */
	@Override public void onDateSelected(Date date) {
		String selectedDate = format.format(date);
		robotoCalendarView.markDayAsSelectedDay(date);
		if (!date.after(new Date())) {
			Intent intent = new Intent("HealthLogActivity_datebroadcast");
			intent.putExtra("HealthLogActivity_datebroadcast_date", selectedDate);
			sendBroadcast(intent);
		}
		finish();
	}

	@Override public void onRightButtonClick() {
		this.currentMonthIndex++;
		LogUtil.e("currentMonthIndex", "currentMonthIndex=" + currentMonthIndex);
		updateCalendar();
	}

	@Override public void onLeftButtonClick() {
		this.currentMonthIndex--;
		LogUtil.e("currentMonthIndex", "currentMonthIndex=" + currentMonthIndex);
		updateCalendar();
	}

	/**
	 * Rebuilds the month from the current time plus the offset each time, instead of stepping from
	 * the last shown month. Example: on March 31 with offset -1, Calendar.add clamps to the last
	 * day of February, giving currentMonth 2 and mdate that February date.
	 */
	private void updateCalendar() {
		currentCalendar = Calendar.getInstance(Locale.getDefault());
		LogUtil.e("currentMonthIndex", "更改currentMonthIndex:" + currentMonthIndex);
		currentCalendar.add(Calendar.MONTH, currentMonthIndex);
		currentMonth = currentCalendar.get(Calendar.MONTH) + 1;
		mdate = format.format(currentCalendar.getTime());
		robotoCalendarView.initializeCalendar(currentCalendar);
		try {
			getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override protected void setListener() {
		iv_return.setOnClickListener(this);
		robotoCalendarView.setRobotoCalendarListener(this);
	}

	@Override protected void getData() {
		showLoading();
		finishes.clear();
		noFinishes.clear();
		// The month is sent only as mdate, a single yyyy-MM-dd date within it.
		Request req = new Request("https://api.example/shark/p/foodlog/base/listFoodLogData").addParam("user_id", userid).addParam("date", mdate);
		asyncExecutor.execute(client, req, new HttpResponseHandler() {
			@Override protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				JSONObject json = JSON.parseObject(res.getString());
				int rescode = json.getIntValue("status");
				// Any other status leaves both lists empty, so nothing is marked, but loading is
				// still hidden.
				if (rescode == 0) {
					JSONArray datas = json.getJSONArray("data");
					for (int i = 0; i < datas.size(); i++)
						finishes.add(datas.getString(i));
					try {
						// generateNoFinish must run after finishes is filled, since it skips the
						// days already present there.
						generateNoFinish();
						markSomeRandomDaysInCalendar();
					} catch (Exception e) {
						// Any error while building or marking the days closes the screen and shows
						// a retry message.
						finish();
						showInfo("程序出现未知异常，请重试");
						e.printStackTrace();
					}
				}
				hideLoading();
			}

			@Override protected void onFailure(Response res, HttpException e, int status) {
				showInfo("网络不佳,请稍后重试");
				hideLoading();
			}

		});
	}

	@Override protected int loadView() {
		return R.layout.activity_roboto_calendars;
	}

	@Override public void onKeyEv(View v) {
		switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;
		}

	}

	/**
	 * 根据最后一天,获取第一天，生成没有打卡的日子
	 */
	private void generateNoFinish() {

		// Walks day by day from the first of the shown month, at currentCalendar's time of day, up
		// to now, and adds each day missing from finishes. Example: viewing this month on the 5th
		// with finishes holding the 2nd gives the 1st, 3rd, 4th and 5th. A past month collects
		// every day up to today, later months included, and marking keeps only the shown month. A
		// future month starts after now, so the loop never runs.
		Date today = currentCalendar.getTime();
		Calendar calBegin = Calendar.getInstance();
		calBegin.setTime(today);
		calBegin.set(Calendar.DAY_OF_MONTH, 1);

		Calendar calEnd = Calendar.getInstance();
		while (calEnd.after(calBegin)) {
			String strdate = format.format(calBegin.getTime());
			if (!finishes.contains(strdate))
				noFinishes.add(strdate);
			calBegin.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/**
	 * 根据开始时间和结束时间返回时间段内的时间集合
	 * 
	 * @param dBegin
	 *            开始的日期
	 * @param dEnd
	 *            结束的日期
	 * @return List<Date>
	 */
	public List<Date> findDates(Date dBegin, Date dEnd) {
		// Returns null when dBegin is after dEnd. Otherwise it returns dBegin, then each next day
		// while dEnd is still after the last one added. Example: Jan 1 and Jan 3, both at
		// midnight, give Jan 1, 2 and 3. If dEnd's time of day is later than dBegin's, the list
		// ends one day past dEnd's date.
		List<Date> lDate = new ArrayList<Date>();
		if (dBegin.after(dEnd)) {
			lDate = null;
		} else {
			lDate.add(dBegin);
			Calendar calBegin = Calendar.getInstance();
			// 使用给定的 Date 设置此 Calendar 的时间
			calBegin.setTime(dBegin);
			Calendar calEnd = Calendar.getInstance();
			// 使用给定的 Date 设置此 Calendar 的时间
			calEnd.setTime(dEnd);
			// 测试此日期是否在指定日期之后
			while (calEnd.getTime().after(calBegin.getTime())) {
				// 根据日历的规则，为给定的日历字段添加或减去指定的时间量
				calBegin.add(Calendar.DAY_OF_MONTH, 1);
				lDate.add(calBegin.getTime());
			}
		}
		return lDate;
	}
}
