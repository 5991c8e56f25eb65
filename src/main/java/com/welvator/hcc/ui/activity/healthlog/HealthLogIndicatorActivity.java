/*
 * Shows a single indicator image and marks it as seen by setting the "healthlog_showindicate"
 * preference to false as soon as the views are bound. The date extra it receives is held until the
 * image is tapped, then passed unchanged to HealthLogActivity.
 */
package com.welvator.hcc.ui.activity.healthlog;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.setting.SettingUtils;

public class HealthLogIndicatorActivity extends BaseActivity {
	
	private ImageView content_iv;
	
	private String mdate;

	@Override
	protected void findViews() {
		content_iv = (ImageView) this.findViewById(R.id.act_healthlog_indicator_iv);
		
		// May be null when the caller sent no date; it is forwarded as is.
		mdate = this.getIntent().getStringExtra("HealthLogActivity_healthlogdate");
		
		SettingUtils.setEditor(this, "healthlog_showindicate", false);
	}

	@Override
	protected void setListener() {
		content_iv.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		
	}

	@Override
	protected int loadView() {
		return R.layout.act_healthlog_indicator;
	}
	
	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.act_healthlog_indicator_iv:
			this.startActivity(new Intent(this, HealthLogActivity.class)
			.putExtra("HealthLogActivity_healthlogdate", mdate));
			// Finishing here means Back from HealthLogActivity skips this screen.
			this.finish();
			break;
		default:
			break;
		}
	}
}
