/*
 * Shows one health summary, either the newest one for the stored user or a specific one picked
 * from the history screen. getData reads the Intent extras, sends one request through
 * ServiceHelper to HealthSummaryProcessor and keeps the returned UUID. onHandleSuccess matches the
 * reply by that UUID and hands the bean to setSummaryData, which builds the summary list or shows
 * the blank view. The "gone" extra hides the history icon, which otherwise opens
 * HealthSummaryHistoryActivity.
 */
package com.welvator.hcc.ui.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean.HealthSummaryBean;
import com.welvator.hcc.processor.impl.HealthSummaryProcessor;
import com.welvator.hcc.service.ServiceHelper;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.ui.view.list.HealthSummaryList;
import com.welvator.hcc.util.setting.SettingUtils;

import java.util.UUID;

public class HealthSummaryActivity extends BaseActivity {

	/**
	 * Tags of the pending requests; getData sets only one of them, so the other stays null and
	 * never matches a reply tag.
	 */
	private UUID newestUuid,appointUuid;
	private ImageView iv_return, iv_history;
	private TextView tv_title;
	private LinearLayout ll_content;
	private RelativeLayout rl_blank;

	@Override
	protected void findViews(){
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_history = (ImageView) findViewById(R.id.iv_right);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		rl_blank = (RelativeLayout) findViewById(R.id.rl_blank);
	}

	@Override
	protected void setListener() {
		iv_return.setOnClickListener(this);
		iv_history.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		tv_title.setText("健康小结");
		Intent intent = getIntent();
		boolean gone = intent.getBooleanExtra("gone", false);
		// -1 is the default when no id extra was passed, and it selects the newest summary for the
		// user; the history screen passes a real id.
		int intervene_summary_id = intent.getIntExtra("intervene_summary_id", -1);

		iv_history.setImageResource(R.drawable.iv_history);
		iv_history.setVisibility(gone ? View.GONE : View.VISIBLE);

		if(intervene_summary_id == -1){
			getNewestDetail();
		}else{
			getAppointDetail(intervene_summary_id);
		}
	}

	private void getAppointDetail(int intervene_summary_id) {
		Bundle bd = new Bundle();
		// The id goes out as a string, so 42 becomes "42".
		bd.putString("intervene_summary_id", intervene_summary_id + "");

		showLoading();
		appointUuid = ServiceHelper.getInstance(this).sendRequest(bd,HealthSummaryProcessor.class.getName());
	}

	private void getNewestDetail() {
		String user_id = SettingUtils.getSharedPreferences(this, "userId", "");
		Bundle bd = new Bundle();
		bd.putString("user_id", user_id);

		showLoading();
		newestUuid = ServiceHelper.getInstance(this).sendRequest(bd,HealthSummaryProcessor.class.getName());
	}

	@Override
	protected void onHandleSuccess(Intent intent, UUID requestTag) {
		// Replies tagged for any other request are ignored here.
		if(requestTag.equals(newestUuid) || requestTag.equals(appointUuid)){
			HealthSummaryBean bean = (HealthSummaryBean) intent.getSerializableExtra("EXTRA_RETURN_DATA");
			setSummaryData(bean);
		}
	}

	@SuppressWarnings("deprecation")
	private void setSummaryData(HealthSummaryBean bean) {
		// A null bean, such as a reply without EXTRA_RETURN_DATA, shows the blank placeholder
		// instead of content.
		if(bean != null){
			if(!"".equals(bean)){
				HealthSummaryList list = new HealthSummaryList(this);

				// The list is attached first and then filled with the score, chart and guide
				// sections in that order.
				ll_content.addView(list);
				list.addHealthScore(bean);
				list.addChartData(bean);
				list.addHealthGuide(bean);
			}else{
				rl_blank.setVisibility(View.VISIBLE);
			}
		}else{
			rl_blank.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int loadView() {
		return R.layout.activity_health_summary;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break ;
		// iv_right is the header view held in iv_history.
		case R.id.iv_right:
			startActivity(new Intent(this, HealthSummaryHistoryActivity.class));
			break;
		}
	}

	
}
