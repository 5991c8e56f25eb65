/*
 * Shows the text of one follow-up record after discharge: either the newest record for the stored
 * user, or one record picked by id from the history list. getData chooses which request to send
 * through ServiceHelper and keeps the UUID it returns. onHandleSuccess accepts only results whose
 * tag matches one of those UUIDs. It then renders the bean's content as HTML, or shows the blank
 * layout when no bean came back.
 */
package com.welvator.hcc.ui.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean.HealthFollowupBean;
import com.welvator.hcc.processor.impl.HealthFollowupProcessor;
import com.welvator.hcc.service.ServiceHelper;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.setting.SettingUtils;

import java.util.UUID;

/**
 * 描述：    院后随访
 */
public class HealthFollowupActivity extends BaseActivity {

	/** 标题栏控件 */
	private ImageView iv_return, iv_history;
	private TextView tv_title;
	private TextView tv_content;

	/** 空白布局 */
	private RelativeLayout rl_blank;

	/** uuid */
	private UUID newestUuid, appointUuid;

	/**
	 * Binds the title bar, content and blank views that setListener and getData use, so this must
	 * run before them.
	 */
	@Override
	protected void findViews() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_history = (ImageView) findViewById(R.id.iv_right);
		tv_content = (TextView) findViewById(R.id.tv_content);
		rl_blank = (RelativeLayout) findViewById(R.id.rl_blank);
	}

	@Override
	protected void setListener() {
		iv_return.setOnClickListener(this);
		iv_history.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		tv_title.setText("院后随访");
		Intent intent = getIntent();
		// The history list sets "gone" to true, which hides the history icon on a record opened
		// from that list; without the extra the icon stays visible.
		boolean gone = intent.getBooleanExtra("gone", false);
		// Without an "id" extra the value is -1. For example, a launch from HealthGuideActivity
		// loads the newest record, while a launch from history with id 12 calls
		// getAppointDetail(12).
		int id = intent.getIntExtra("id", -1);
		iv_history.setImageResource(R.drawable.iv_history);
		iv_history.setVisibility(gone ? View.GONE : View.VISIBLE);
		if (id == -1) {
			getNewestDetail();
		} else {
			getAppointDetail(id);
		}
	}

	// 获取随访信息详情
	private void getAppointDetail(int id) {
		Bundle bundle = new Bundle();
		// The same processor class handles both requests; this one carries the record id as a
		// string under "id" instead of "user_id".
		bundle.putString("id", id + "");
		showLoading();
		appointUuid = ServiceHelper.getInstance(this).sendRequest(bundle,
				HealthFollowupProcessor.class.getName());
	}

	// 获取最新的随访信息
	private void getNewestDetail() {
		// If no userId is stored, the empty default is sent and the request still goes out.
		String user_id = SettingUtils.getSharedPreferences(this, "userId", "");
		Bundle bundle = new Bundle();
		bundle.putString("user_id", user_id);
		showLoading();
		newestUuid = ServiceHelper.getInstance(this).sendRequest(bundle,
				HealthFollowupProcessor.class.getName());
	}

	@Override
	protected void onHandleSuccess(Intent intent, UUID requestTag) {
		// Only one of the two requests runs per launch, so the other UUID stays null and
		// requestTag.equals(null) is false.
		if (requestTag.equals(newestUuid) || requestTag.equals(appointUuid)) {
			HealthFollowupBean bean = (HealthFollowupBean) intent
					.getSerializableExtra("EXTRA_RETURN_DATA");
			if (bean != null && !"".equals(bean)) {
				// 页面展示
				tv_content.setText(Html.fromHtml(bean.content));
			} else {
				// With no bean, the content text stays empty and the blank layout is revealed
				// instead.
				rl_blank.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected int loadView() {
		return R.layout.activity_health_followup;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		// R.id.iv_right is the view held in iv_history, so this handles the history icon.
		case R.id.iv_right:
			// 跳到历史列表
			startActivity(new Intent(this, HealthFollowupHistoryActivity.class));
			break;
		}
	}

}
