/*
 * Switches between two HealthTrendsFragment pages with a RadioGroup instead of swiping. getData
 * builds the page list and the adapter, attaches the radio listener and then checks the first
 * button, so the first page is selected through the same listener that handles later taps.
 */
package com.welvator.hcc.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.RadioGroup;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.fragment.base.BaseFragment;
import com.welvator.hcc.ui.fragment.information.HealthTrendsFragment;
import com.welvator.hcc.view.custom.NoScrollViewPager;

import java.util.ArrayList;

public class InformationFragment extends BaseFragment {

	private static final String TAG = InformationFragment.class.getSimpleName();
	private RadioGroup mRgTabGroup;
	private NoScrollViewPager mVpContent;
	/**
	 * Filled in getData before the adapter is set; the adapter reads its pages from this list by
	 * position.
	 */
	private ArrayList<Fragment> fragments;
	
	@Override
	protected void findViews(View view) {
		mRgTabGroup = (RadioGroup) view.findViewById(R.id.rg_tag_group);
		mVpContent = (NoScrollViewPager) view.findViewById(R.id.vp_content);
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void getData() {
		fragments = new ArrayList<Fragment>();
		fragments.add(HealthTrendsFragment.getInstance("0"));
		fragments.add(HealthTrendsFragment.getInstance("1"));
		
		TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
		
		mVpContent.setAdapter(adapter);
		
		
		mRgTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_health_trends:
					// Passing false switches pages without a scroll animation.
					mVpContent.setCurrentItem(0, false);
					break;
				case R.id.rb_health_eneyc:
					mVpContent.setCurrentItem(1,false);
					break;
				}
			}
		});
		
		// The listener is attached first, so this check goes through onCheckedChanged and shows
		// page 0.
		mRgTabGroup.check(R.id.rb_health_trends);
	}

	@Override
	protected int loadView() {
		return R.layout.fragment_information;
	}

	@Override
	public void onKeyEv(View v) {

	}


	class TabPageIndicatorAdapter extends FragmentPagerAdapter
	{

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			return fragments.get(pos);
		}

		@Override
		public int getCount() {
			// Fixed at 2 to match the two pages added in getData.
			return 2;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			return fragments.get(position);
		}
	}

}
