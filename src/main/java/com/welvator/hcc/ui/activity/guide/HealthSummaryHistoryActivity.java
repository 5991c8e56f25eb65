/*
 * Lists past health summaries for the stored user and opens the chosen one. getData sends a
 * request to HealthSummaryHistoryProcessor and keeps its UUID. onHandleSuccess stores the returned
 * list in the field and binds it to the ListView through a MyBaseAdapter whose rows use
 * HealthSummaryHistoryHolder. onItemClick reads the tapped entry from that same field, so
 * positions line up with adapter rows.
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
import com.welvator.hcc.adapter.holder.HealthSummaryHistoryHolder;
import com.welvator.hcc.bean.HealthSummaryHistoryBean;
import com.welvator.hcc.processor.impl.HealthSummaryHistoryProcessor;
import com.welvator.hcc.service.ServiceHelper;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.setting.SettingUtils;

import java.util.ArrayList;
import java.util.UUID;

public class HealthSummaryHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private UUID uuid;
	private ImageView iv_return;
	private ArrayList<HealthSummaryHistoryBean> list;
	private ListView lv_history;
	private TextView tv_title;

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
		tv_title.setText("健康小结");
		String user_id = SettingUtils.getSharedPreferences(this, "userId", "");
		Bundle bd = new Bundle();
		bd.putString("user_id", user_id);
		// pn and ps are sent as the fixed strings "1" and "300".
		bd.putString("pn", 1+"");
		bd.putString("ps", 300+"");

		showLoading();
		uuid = ServiceHelper.getInstance(this).sendRequest(bd,HealthSummaryHistoryProcessor.class.getName());
	}

	@Override
	protected void onHandleSuccess(Intent intent, UUID requestTag) {
		// uuid is assigned in getData when the request is sent; replies with other tags leave the
		// list untouched.
		if(uuid.equals(requestTag)){
			list = (ArrayList<HealthSummaryHistoryBean>) intent.getSerializableExtra("EXTRA_RETURN_DATA");
			lv_history.setAdapter(new MyBaseAdapter<HealthSummaryHistoryBean>(list) {
				@Override
				public MyBaseHolder<HealthSummaryHistoryBean> getHolder() {
					return new HealthSummaryHistoryHolder();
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
			break ;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Relies on list having been set by onHandleSuccess; position indexes the same list the
		// adapter shows.
		int intervene_summary_id = list.get(position).intervene_summary_id;
		Intent intent = new Intent(this, HealthSummaryActivity.class);
		// gone hides the history icon on the detail screen, so it does not offer a way into
		// another history screen.
		intent.putExtra("gone", true);
		intent.putExtra("intervene_summary_id", intervene_summary_id);
		startActivity(intent);
	}
}
