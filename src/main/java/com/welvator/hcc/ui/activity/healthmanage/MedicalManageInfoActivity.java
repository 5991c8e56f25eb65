/*
 * Two-tab screen that shows medical records and detection reports in a ViewPager. getData fills
 * mContents and mTitles in matching index order. A FragmentPagerAdapter then reads both lists by
 * position, and a TabPageIndicator bound to the pager draws the tab headers. The return icon
 * finishes the activity through onKeyEv.
 */
package com.welvator.hcc.ui.activity.healthmanage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.ui.fragment.healthmanage.MedicalRecordFragment;
import com.welvator.hcc.ui.fragment.healthmanage.MedicalReportFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MedicalManageInfoActivity extends BaseActivity {

	private TabPageIndicator vp_indicator;
	private ViewPager vp;
	private List<Fragment> mContents;
	private List<String> mTitles;

	private TextView tv_title;
	private ImageView iv_return;

	@Override
	protected void findViews() {
		vp_indicator = (TabPageIndicator) this
				.findViewById(R.id.health_manage_indicator);
		vp = (ViewPager) this.findViewById(R.id.health_manage_vp);

		// The lists are created here and filled in getData, so findViews must run first.
		mContents = new ArrayList<Fragment>();
		mTitles = new ArrayList<String>();

		tv_title = (TextView) this.findViewById(R.id.tv_title);
		iv_return = (ImageView) this.findViewById(R.id.iv_return);
	}

	@Override
	protected void setListener() {
		iv_return.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		tv_title.setText("医疗管理信息");

		// Title index 0 pairs with fragment1 and index 1 with fragment2. The two lists must stay
		// aligned, or getPageTitle returns the wrong title or goes out of range.
		mTitles.add("诊疗记录");
		MedicalRecordFragment fragment1 = new MedicalRecordFragment();
		MedicalReportFragment fragment2 = new MedicalReportFragment();
		mContents.add(fragment1);
		mContents.add(fragment2);
		mTitles.add("检测报告");

		MyFragmentAdapter adapter = new MyFragmentAdapter(
				getSupportFragmentManager());
		vp.setAdapter(adapter);
		// The indicator is bound after the adapter is set because it takes its tabs from the
		// adapter's titles.
		vp_indicator.setViewPager(vp);
	}

	@Override
	protected int loadView() {
		return R.layout.activity_healthmanageinfo;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Serves fragments and titles by position from the two parallel lists.
	 */
	class MyFragmentAdapter extends FragmentPagerAdapter {
		public MyFragmentAdapter(FragmentManager fm) {

			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			return mContents.get(position);
		}

		@Override
		public int getCount() {
			return mContents.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return mTitles.get(position);
		}

	}

}
