/*
 * Shows one constitution identification result as a date line, a bar chart of scores and a detail
 * list. getData picks the result: an "id" extra, passed from the history list, requests that
 * record, and otherwise the stored userId requests the newest one. Either request goes through
 * ServiceHelper to TCMIndentifyProcessor, and its UUID is kept. onHandleSuccess accepts only
 * responses tagged with one of those UUIDs and builds the view from the returned bean. If no bean
 * came back, it reveals the blank layout instead. The history icon opens
 * TCMIndentifyHistoryActivity unless the "gone" extra hides it.
 */
package com.welvator.hcc.ui.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean.TCMIndentifyBean;
import com.welvator.hcc.processor.impl.TCMIndentifyProcessor;
import com.welvator.hcc.service.ServiceHelper;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.ui.view.list.TCMIdentifyList;
import com.welvator.hcc.util.setting.SettingUtils;
import com.welvator.hcc.view.chartview.TCMBarChartView;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class TCMIndentifyActivity extends BaseActivity {

	private TextView tv_title;
	private ImageView iv_return;
	private ImageView iv_history;
	private RelativeLayout rl_blank;
	private TextView tv_date;
	private TCMBarChartView bcv_detail;
	private LinearLayout ll_content;
	/**
	 * Tag of the request for the user's latest result; getData sets only one of the two UUIDs per
	 * launch.
	 */
	private UUID newestUuid;
	/**
	 * Tag of the request for one record by id, matched in onHandleSuccess the same way as
	 * newestUuid.
	 */
	private UUID appointUuid;

	@Override
	protected void findViews() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_blank = (RelativeLayout) findViewById(R.id.rl_blank);
		tv_date = (TextView) findViewById(R.id.tv_date);
		bcv_detail = (TCMBarChartView) findViewById(R.id.bcv_detail);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		iv_history = (ImageView) findViewById(R.id.iv_right);

	}

	@Override
	protected void setListener() {
		iv_return.setOnClickListener(this);
		iv_history.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		tv_title.setText("中医体质辨识");
		Intent intent = getIntent();
		// True when opened from TCMIndentifyHistoryActivity, which passes "gone", so the history
		// icon is hidden on screens reached from the history.
		boolean gone = intent.getBooleanExtra("gone", false);//到我点击历史记录进入当前页面的时候，右边的图标应该gone
		String id = intent.getStringExtra("id");
		iv_history.setImageResource(R.drawable.iv_history);//设置右边的图标
		iv_history.setVisibility(gone ? View.GONE : View.VISIBLE);
		// A null or empty id falls back to the newest result, which is what a plain launch from
		// the questionnaire gets.
		if (id != null && !TextUtils.equals(id, "")) {
			getAppointDetail(id);
		} else {
			getNewestDetail();
		}
	}

	private void getAppointDetail(String id) {
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		showLoading();
		appointUuid = ServiceHelper.getInstance(this).sendRequest(bundle,
				TCMIndentifyProcessor.class.getName());
	}

	private void getNewestDetail() {
		String user_id = SettingUtils.getSharedPreferences(this,
				"userId", "");
		Bundle bundle = new Bundle();
		bundle.putString("userId", user_id);
		showLoading();
		newestUuid = ServiceHelper.getInstance(this).sendRequest(bundle,
				TCMIndentifyProcessor.class.getName());

	}

	@Override
	protected void onHandleSuccess(Intent intent, UUID requestTag) {

		// Both request kinds share this branch because they use the same processor and return the
		// same bean type under the same extra.
		if (requestTag.equals(newestUuid) || requestTag.equals(appointUuid)) {
			TCMIndentifyBean bean = (TCMIndentifyBean) intent. getSerializableExtra("EXTRA_RETURN_DATA");
			// A null bean shows the blank placeholder instead of the date, chart and list.
			if (bean != null && !"".equals(bean)) {
				tv_date.setText("中医体质辨识生成日期：" + bean.createTimeStr);
				TCMIdentifyList tcmIndentifyList = new TCMIdentifyList(this);
				tcmIndentifyList.addTCMIndentify(bean);
				HashMap<String, Float> data = new HashMap<String, Float>();
				// Both basicList and preferList must be non-null; an empty list just adds no bars.
				List<TCMIndentifyBean.BasicList> basicLists = bean.basicList;
				for (TCMIndentifyBean.BasicList basicList : basicLists) {
					// Chart keys are the first two characters of each name, so every name needs at
					// least two characters or substring throws. Names that share those two
					// characters collapse into one bar. Because preferList is read second, its
					// score replaces a basicList score under the same key.
					data.put(basicList.name.substring(0, 2), (float) basicList.score);
				}
				List<TCMIndentifyBean.PreferList> preferLists = bean.preferList;
				for (TCMIndentifyBean.PreferList preferList : preferLists) {
					data.put(preferList.name.substring(0, 2),(float) preferList.score);
				}
				bcv_detail.setData(data);
				// A new TCMIdentifyList is created and appended on each accepted response, below
				// whatever ll_content already holds.
				ll_content.addView(tcmIndentifyList);
			}else{
				rl_blank.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	protected int loadView() {
		return R.layout.activity_health_indentify;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			this.finish();
			break;
		case R.id.iv_right:

			// Opens the history with no extras; each history item reopens this activity with "id"
			// and "gone" set.
			startActivity(new Intent(this, TCMIndentifyHistoryActivity.class));
			break;
		default:
			break;
		}
	}


}
