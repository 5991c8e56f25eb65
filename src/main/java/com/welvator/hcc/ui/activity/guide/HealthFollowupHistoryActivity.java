/*
 * Lists the user's past follow-up records and opens one when it is tapped. getData sends a single
 * request for the stored user id and keeps its UUID. onHandleSuccess accepts only the matching
 * result, stores the list, and binds it through an adapter whose rows are built by
 * HealthFollowupHistoryHolder. onItemClick reads that stored list, so a tap relies on the result
 * having arrived.
 */
package com.welvator.hcc.ui.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MyBaseAdapter;
import com.welvator.hcc.adapter.base.MyBaseHolder;
import com.welvator.hcc.adapter.holder.HealthFollowupHistoryHolder;
import com.welvator.hcc.bean.HealthFollowupBean;
import com.welvator.hcc.processor.impl.HealthFollowupHistoryProcessor;
import com.welvator.hcc.service.ServiceHelper;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.setting.SettingUtils;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 描述：    院后随访历史记录列表
 */
public class HealthFollowupHistoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/** 标题栏控件 */
	private ImageView iv_return;
	private TextView tv_title;
	private ListView lv_history;
	private UUID uuid;
	/**
	 * The same list object is handed to the adapter, so row positions index it directly.
	 */
	private ArrayList<HealthFollowupBean> list;

	@Override
	protected void findViews() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_history = (ListView) findViewById(R.id.lv_history);
	}

	@Override
	protected void setListener() {
		iv_return.setOnClickListener(this);
		lv_history.setOnItemClickListener(this);
	}

	@Override
	protected void getData() {
		tv_title.setText("院后随访");
		String user_id = SettingUtils.getSharedPreferences(this, "userId", "");
		Bundle bundle = new Bundle();
		bundle.putString("user_id", user_id);
		showLoading();
		uuid = ServiceHelper.getInstance(this).sendRequest(bundle,
				HealthFollowupHistoryProcessor.class.getName());
	}

	@Override
	protected void onHandleSuccess(Intent intent, UUID requestTag) {
		// Calls equals on uuid, so getData must have assigned it before any result is delivered
		// here.
		if (uuid.equals(requestTag)) {
			list = (ArrayList<HealthFollowupBean>) intent
					.getSerializableExtra("EXTRA_RETURN_DATA");
			// A new adapter is built on each matching result, which replaces any rows shown
			// before.
			lv_history.setAdapter(new MyBaseAdapter<HealthFollowupBean>(list) {
				@Override
				public MyBaseHolder<HealthFollowupBean> getHolder() {
					return new HealthFollowupHistoryHolder();
				}
			});
		}
	}

	@Override
	protected int loadView() {
		return R.layout.activity_health_history;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		// For example, tapping the third row opens the record with list.get(2).id.
		int id = list.get(position).id;
		Intent intent = new Intent(this, HealthFollowupActivity.class);
		intent.putExtra("id", id);
		// The id makes the detail page load this record instead of the newest one, and "gone"
		// hides its history icon.
		intent.putExtra("gone", true);
		startActivity(intent);
	}
}
