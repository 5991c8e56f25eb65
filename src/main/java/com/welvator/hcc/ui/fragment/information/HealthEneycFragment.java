/*
 * Shows a fixed layout for this screen via loadView; the other lifecycle hooks are empty, so it
 * fetches no data and handles no input.
 */
package com.welvator.hcc.ui.fragment.information;

import android.view.View;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.fragment.base.BaseFragment;

/**
 * 健康百科
 *
 */
public class HealthEneycFragment extends BaseFragment {

	@Override
	protected void findViews(View view) {
	
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void getData() {
		
	}

	@Override
	protected int loadView() {
		return R.layout.fragment_health_eneyc;
	}

    @Override
	public void onKeyEv(View v) {	
	}
    
}
