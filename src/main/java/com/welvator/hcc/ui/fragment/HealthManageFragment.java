/*
 * Shows one week, Monday to Sunday, as daily log pages in a ViewPager with a tab indicator whose
 * titles are yyyy-MM-dd strings. getData builds the week holding today through initViewPager.
 * initViewPager finds that week's Monday, lists its seven dates with findDates and makes one
 * HealthLogDetailFragment per date. It keeps each fragment both in pager order in mContents and by
 * date string in the fragments map that refreshUI reads. selectPageItem picks a tab by date string
 * and rebuilds the pager when the date lies in another week. The receiver registered in onAttach
 * and removed in onDetach feeds broadcast dates into selectPageItem.
 */
package com.welvator.hcc.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.ui.activity.healthlog.HealthLogActivity;
import com.welvator.hcc.ui.fragment.base.BaseFragment;
import com.welvator.hcc.ui.fragment.healthLog.HealthLogDetailFragment;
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
 * 
 * 健康管理的Fragment，里面添加本周每一天对应的ViewPager页面
 */
public class HealthManageFragment extends BaseFragment {

	private TabPageIndicator mIndicator;
	private ViewPager mViewPager;

	/**
	 * Tab titles in pager order; the adapter holds this same list, so it is cleared and refilled
	 * in place rather than replaced.
	 */
	private List<String> mtimes = new ArrayList<String>();
	private List<Fragment> mContents = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;
	/**
	 * One pattern serves titles, map keys and parsing, so a date that arrives by broadcast or
	 * refreshUI only matches when written as yyyy-MM-dd.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private BaseActivity mActivity;
	/**
	 * Replaced on every rebuild, so it only holds the pages of the week now shown.
	 */
	private Map<String, Fragment> fragments;
	/** The day page's "back to today" and the diary calendar's chosen date move the week's pager. */
	private BroadcastReceiver dateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The two actions carry the date under different extra keys, so the action decides
			// which key is read.
			selectPageItem("change_date".equals(intent.getAction()) ? intent.getStringExtra("date")
					: intent.getStringExtra(HealthLogActivity.DATEBROADCAST_DATE));
		}
	};

	@Override
	protected void findViews(View view) {
		mIndicator = (TabPageIndicator) view.findViewById(R.id.id_indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.id_vp);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void getData() {
		initViewPager(new Date());
	}

	@Override
	protected int loadView() {
		return R.layout.fragment_health_log;
	}

	@Override
	public void onKeyEv(View v) {
	}

	private void initViewPager(Date date) {

		Date bDate = new Date();
		Date eDate = new Date();

		//找这周的周一和周日的日期
		try {

			Calendar cal = Calendar.getInstance();
			cal.setFirstDayOfWeek(Calendar.MONDAY);
			// The calendar keeps the time of day of date, so bDate and eDate share it, which
			// findDates needs to stop after exactly seven days.
			cal.setTime(date);

			// Steps back one day at a time until Monday: from a Wednesday it steps back twice,
			// from a Sunday six times, so a Sunday belongs to the week that ends on it.
			while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
				cal.add(Calendar.DATE, -1);
			}
			
			bDate = cal.getTime();
			
			// Monday plus 6 days is that week's Sunday.
			cal.add(Calendar.DATE, 6);
			eDate = cal.getTime();

		} catch (Exception e) {
			e.printStackTrace();
		}

		//bDate 本周一，eDate 本周日
		List<Date> dates = findDates(bDate, eDate);
		mtimes.clear();
		fragments = new HashMap<String, Fragment>();
		for (Date d : dates) {
			mtimes.add(format.format(d));
		}

		mContents.clear();
		// Each date gets its own fragment, stored under the same string as its tab title.
		for (int i = 0; i < mtimes.size(); i++) {
			HealthLogDetailFragment fragment = HealthLogDetailFragment
					.newInstance(mtimes.get(i));
			mContents.add(fragment);
			fragments.put(mtimes.get(i), fragment);
		}

		/**
		 * 为viewPage设置适配器
		 * 
		 */
		mAdapter = new MyFragmentAdapter(getChildFragmentManager(), mtimes,
				mContents);

		/**
		 * 1、为indicator设置viewpage 2、为indicator设置可见
		 */
		mIndicator.setVisibility(View.VISIBLE);
		mIndicator.setVisibility(View.VISIBLE);
		// A new adapter is set on every rebuild, so the pager drops the previous week's pages.
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
		// Selects the tab whose yyyy-MM-dd title equals the date's.
		selectPageItem(format.format(date));
	}

	/**
	 * Matching is exact after trimming both sides. A date outside the shown week rebuilds the
	 * pager for that date's week, and the rebuild calls back here with a date that is now in
	 * mtimes.
	 */
	public void selectPageItem(String date) {
		int item = -1;
		for (int i = 0; i < mtimes.size(); i++) {
			if (date.trim().equals(mtimes.get(i).trim())) {
				item = i;
				break;
			}
		}
		if (item == -1) {
			try { // a date outside the week shown: show that date's week
				initViewPager(format.parse(date.trim()));
				return;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		mIndicator.setCurrentItem(item);
	}

	/**
	 * 获取两个日期之间所有的日期
	 */
	private List<Date> findDates(Date dBegin, Date dEnd) {
		// Begin is always added, so equal dates give a one-item list. While end is after the
		// current day, one more day is added: Monday through Sunday at the same time of day gives
		// 7 entries.
		List<Date> lDate = new ArrayList<Date>();
		lDate.add(dBegin);

		Calendar calBegin = Calendar.getInstance();
		calBegin.setTime(dBegin);

		Calendar calEnd = Calendar.getInstance();
		calEnd.setTime(dEnd);
		// 测试此日期是否在指定日期之后
		while (calEnd.getTime().after(calBegin.getTime())) {
			calBegin.add(Calendar.DAY_OF_MONTH, 1);
			lDate.add(calBegin.getTime());
		}
		return lDate;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (BaseActivity) activity;
		// One receiver serves both actions.
		IntentFilter filter = new IntentFilter("change_date");
		filter.addAction(HealthLogActivity.DATEBROADCAST);
		activity.registerReceiver(dateReceiver, filter);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Unregisters through the activity kept in onAttach, the same one the receiver was
		// registered on.
		mActivity.unregisterReceiver(dateReceiver);
		mActivity = null;
	}

	public class MyFragmentAdapter extends FragmentPagerAdapter {

		private List<String> mytimes;
		private List<Fragment> myfragments;

		public MyFragmentAdapter(FragmentManager fm, List<String> times,
				List<Fragment> fragments) {
			super(fm);
			mytimes = times;
			myfragments = fragments;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the title list.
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

		/** The day (yyyyMMdd), so another week's pages are not taken for this week's ones. */
		@Override
		public long getItemId(int position) {
			return Long.parseLong(mytimes.get(position).replace("-", ""));
		}
	}

	/**
	 * The date must match a title of the week now shown exactly; any other date is ignored.
	 */
	public void refreshUI(String date) {
		Fragment frag = fragments.get(date);
		if (frag != null) {
			((HealthLogDetailFragment) frag).refreshState();
		}
	}
}
