/*
 * Pages through a fragment list built by the caller, where page n is list element n.
 */
package com.welvator.hcc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/** The report's pages: summary, details and abnormal indexes. */
public class PhysicalRecordDetailAdapter extends FragmentPagerAdapter {
	private final ArrayList<Fragment> list;

	public PhysicalRecordDetailAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the same Fragment objects each time. FragmentPagerAdapter asks for a page only
		// when the fragment manager doesn't already hold it.
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
