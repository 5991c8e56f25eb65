/*
 * Shows a week of daily diet-log tabs, one fragment per date, running Monday to Sunday around
 * either today or a date passed in the intent. getData picks the anchor date and hands it to
 * initViewPager, which builds the date labels, the fragments, a map from label to fragment and the
 * pager adapter, then selects the anchor's tab. A receiver registered in findViews and
 * unregistered in onDestroy forwards refresh requests through the handler, which finds the
 * fragment by its date label and refreshes it. A separate method can load today's news list into a
 * ListView and open article details on tap.
 */
package com.welvator.hcc.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.R;
import com.welvator.hcc.adapter.HealthZiXunAdapter;
import com.welvator.hcc.bean.ChannelListBean;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.ui.fragment.healthLog.HealthLogDetailFragment;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页和历史饮食记录共用
 */
@SuppressLint("SimpleDateFormat")
public class HealthLogActivity extends BaseActivity {
	private ListView lv_info;
	private HealthZiXunAdapter adapter;
	// 泛型不能使用基本的类型
	private List<String> mtimes = new ArrayList<String>();
	// 客户端http请求引擎
	private HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
	// 返回按钮
	private ImageView btn_return;
	// 标题
	private TextView txt_title;
	private ImageView iv_rights;
	private LinearLayout ll_prompt;
	public ViewPager mViewPager;
	// 适配器
	private FragmentPagerAdapter mAdapter;
	// 指示条
	private TabPageIndicator mIndicator;
	// 多个Fragment标签栏 mTabContents
	private List<Fragment> mTabContents = new ArrayList<Fragment>();
	private String userId;
	private String date;
	private String orgId;
	private List<ChannelListBean> itemList = new ArrayList<ChannelListBean>();
	/**
	 * One pattern is used for tab labels, for parsing the intent date and for the request date, so
	 * a date string only matches a tab when it uses this same form.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	// 标识 判断是历史记录还是主页打开
	private boolean flag = false;
	private CustomHttpClient client;
	BroadcastReceiver uiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "type" defaults to 2, so only senders that set type 3 trigger a refresh.
			int refreshtype = intent.getIntExtra("type", 2);
			if (refreshtype == 3) {
				String date = intent.getStringExtra("date");
				// The refresh is posted to the handler with the date string as msg.obj, so the
				// fragment is touched from the handler's thread.
				Message msg = handler.obtainMessage(3);
				msg.obj = date;
				handler.sendMessage(msg);
			}
		}
	};
	/**
	 * Maps each date label to its fragment; null until initViewPager first runs, and replaced by a
	 * new map on every rebuild.
	 */
	private Map<String, Fragment> fragments;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3:
				String date = String.valueOf(msg.obj);
				// A date outside the current week, or a message before the pager is built, finds
				// no fragment and is dropped.
				HealthLogDetailFragment fragment = fragments == null ? null
						: (HealthLogDetailFragment) fragments.get(date);
				if (fragment != null) {
					fragment.refreshState();
				}
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void findViews() {
		flag = getIntent().getBooleanExtra("from", false);
		if (flag) {
			// Only history mode shows the top bar, so btn_return is looked up and given a listener
			// only in that mode.
			LinearLayout ll = (LinearLayout) findViewById(R.id.healthlog_alltop);
			date = getIntent().getStringExtra("date");
			txt_title = (TextView) findViewById(R.id.tv_title);
			btn_return = (ImageView) findViewById(R.id.iv_return);
			btn_return.setOnClickListener(this);
			txt_title.setText("历史饮食记录");
			ll.setVisibility(View.VISIBLE);
		}
		client = CustomHttpClient.getInstance(this);
		ll_prompt = (LinearLayout) findViewById(R.id.ll_prompt);
		mViewPager = (ViewPager) findViewById(R.id.id_vp);
		mIndicator = (TabPageIndicator) findViewById(R.id.id_indicator);
		lv_info = (ListView) findViewById(R.id.lv_info);

		// 添加意图过滤器
		IntentFilter filter = new IntentFilter("refreshuibroadcast");
		// 注册广播 ，在ondestory()中解除注册
		registerReceiver(uiReceiver, filter);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void getData() {
		ll_prompt.setVisibility(View.GONE);
		mIndicator.setVisibility(View.VISIBLE);
		mViewPager.setVisibility(View.VISIBLE);
		try {
			// In history mode the intent date must parse as yyyy-MM-dd; a ParseException is only
			// printed, and the pager then gets no adapter.
			if (flag) {
				initViewPager(format.parse(date));
			} else {
				initViewPager(new Date());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void findViewByIdVisiblity() {
		// User and org ids come from shared preferences; missing values become empty strings and
		// are still sent.
		userId = SettingUtils.getSharedPreferences(HealthLogActivity.this,
				"userId", "");
		Date date1 = new Date();
		// Overwrites the date field with today, so this request always asks for today's items.
		date = format.format(date1);
		orgId = SettingUtils.getSharedPreferences(HealthLogActivity.this,
				"org_id", "");

		Request req = new Request("https://api.example/shark/p/news/index")
				.addParam("date", date).addParam("orgaid", orgId)
				.addParam("user_id", userId);
		asyncExcutor.execute(client, req, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				String jsonStr = res.getString();
				if (jsonStr != null) {
					JSONObject json = JSON.parseObject(jsonStr);
					int statusCode = json.getIntValue("status");
					String data = json.getString("data");
					// Only status 0 with a data payload fills the list; any other reply leaves the
					// list as it was.
					if (statusCode == 0 && data != null) {
						if (lv_info != null) {
							lv_info.setVisibility(View.VISIBLE);
							itemList = JSON.parseArray(data,
									ChannelListBean.class);
							adapter = new HealthZiXunAdapter(
									HealthLogActivity.this, itemList);
							lv_info.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							for (ChannelListBean bean : itemList) {
							}

							lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parant,
										View view, int position, long id) {
									// The tapped position indexes itemList, which matches the
									// adapter's rows because both were set together above.
									startActivity(new Intent(
											HealthLogActivity.this,
											InfoDetailsActivity.class).putExtra(
											"id", itemList.get(position).id));
								}
							});
						}

					}

				}

			}

			@Override
			protected void onFailure(Response res, HttpException e, int status) {
				// On failure the list is rebound to whatever itemList holds: the empty initial
				// list unless an earlier call succeeded.
				if (itemList != null) {
					adapter = new HealthZiXunAdapter(HealthLogActivity.this,
							itemList);
					lv_info.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * 建立滑动标签页
	 */
	@SuppressLint("SimpleDateFormat")
	private void initViewPager(Date date) {
		Date bDate = new Date();
		Date eDate = new Date();
		try {
			Calendar cal = Calendar.getInstance();
			cal.setFirstDayOfWeek(Calendar.MONDAY);
			cal.setTime(date);
			// Steps back a day at a time until the day is Monday (Calendar.MONDAY is 2); a
			// Wednesday goes back two days, a Monday stays put. The setFirstDayOfWeek call does
			// not affect this loop.
			while (cal.get(Calendar.DAY_OF_WEEK) != 2) {
				cal.add(Calendar.DATE, -1);
			}
			bDate = cal.getTime();
			// The week ends six days after Monday, on Sunday, with the same time of day as the
			// input.
			cal.add(Calendar.DATE, 6);
			eDate = cal.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Monday to Sunday gives seven dates, hence seven tabs.
		List<Date> dates = findDates(bDate, eDate);
		mtimes.clear();
		// A fresh map each time, so fragments of an earlier week no longer receive refreshes.
		fragments = new HashMap<String, Fragment>();
		for (Date d : dates) {
			mtimes.add(format.format(d));
		}
		mTabContents.clear();
		for (int i = 0; i < mtimes.size(); i++) {
			HealthLogDetailFragment fragment = HealthLogDetailFragment
					.newInstance(mtimes.get(i));
			mTabContents.add(fragment);
			fragments.put(mtimes.get(i), fragment);
		}
		// The adapter stores the same list objects as mtimes and mTabContents, not copies.
		mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mtimes,
				mTabContents);
		mIndicator.setVisibility(View.VISIBLE);
		mIndicator.setVisibility(View.VISIBLE);
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
		// The anchor's label uses the same pattern and lies inside the week just built, so it
		// matches one tab.
		selectPageItem(format.format(date));
	}

	public void selectPageItem(String date) {
		// When no label matches, -1 is passed to the indicator as is.
		int item = -1;
		for (int i = 0; i < mtimes.size(); i++) {
			if (date.trim().equals(mtimes.get(i).trim())) {
				item = i;
				break;
			}
		}
		mIndicator.setCurrentItem(item);
	}

	public class MyFragmentAdapter extends FragmentPagerAdapter {

		private List<Fragment> myfragments;
		private List<String> mytimes;

		public MyFragmentAdapter(FragmentManager fm, List<String> time,
				List<Fragment> fragments) {
			super(fm);
			mytimes = time;
			myfragments = fragments;

		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the label list; with seven labels and seven
			// fragments it equals position.
			return mytimes.get(position % mytimes.size());
		}

		@Override
		public int getCount() {
			return myfragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return myfragments.get(position);
		}

	}

	@Override
	protected int loadView() {
		return R.layout.fragment_health_log;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(uiReceiver);
		super.onDestroy();
	}

	private class RefreshDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// "load_health_data" rebuilds the whole week through getData; "fooddiary_refreh"
			// refreshes only the fragment for diary_date.
			if ("load_health_data".equals(intent.getAction())) {
				getData();
			} else if ("fooddiary_refreh".equals(intent.getAction())) {
				String diary_date = intent.getStringExtra("diary_date");
				LogUtil.d("diary_date:" + diary_date);
				try {
					// An unknown diary_date yields null from the map; the resulting exception is
					// caught and printed.
					HealthLogDetailFragment fragment = (HealthLogDetailFragment) fragments
							.get(diary_date);
					fragment.refreshState();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private List<Date> findDates(Date dBegin, Date dEnd) {

		// Start date first, then one day at a time until calBegin reaches dEnd; both share the
		// same time of day, so Monday plus six days gives exactly seven entries.
		List<Date> lDate = new ArrayList<Date>();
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
		return lDate;
	}

	private class Mreceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// "change_date" moves the pager to the tab whose label equals the given date.
			if ("change_date".equals(action)) {
				String date = intent.getStringExtra("date");
				selectPageItem(date);
			}
		}
	}
}
