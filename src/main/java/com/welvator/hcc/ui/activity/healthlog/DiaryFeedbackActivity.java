/*
 * Hosts a DiaryFeedbackFragment for the date passed in the DATE extra; the activity itself adds
 * only a titled header whose back button closes the screen.
 */
package com.welvator.hcc.ui.activity.healthlog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.ui.fragment.healthLog.DiaryFeedbackFragment;

public class DiaryFeedbackActivity extends BaseActivity {
	public static final String DATE = "DiaryFeedbackActivity_date";
	private String mdate;
	private ImageView iv_return;
	private TextView tv_title;

	@Override
	protected void findViews() {
		// Stored for getData, which passes it to the fragment; it is null when the Intent has no
		// DATE extra.
		mdate = getIntent().getStringExtra(DATE);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_title.setText("饮食日志反馈");
	}

	@Override
	protected void setListener() {
		iv_return.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		// The second argument is passed as null, and replace puts the fragment into
		// act_diaryfeedback_fl.
		DiaryFeedbackFragment fragment = DiaryFeedbackFragment.getInstance(mdate,null);

		getSupportFragmentManager().beginTransaction().replace(R.id.act_diaryfeedback_fl, fragment).commit();
	}

	@Override
	protected int loadView() {
		return R.layout.act_diaryfeedback;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		}
	}
}
