/*
 * Lists the stored user's past constitution identification results and opens any one of them in
 * TCMIndentifyActivity. getData sends the userId through ServiceHelper to
 * TCMIndentifyHistoryProcessor and keeps the request UUID. onHandleSuccess takes the returned list
 * for that UUID, stores it in the list field and shows it through a MyBaseAdapter whose rows are
 * TCMIndentifyHistoryHolder objects. Item clicks read the record id from that same field, so they
 * rely on a successful response having arrived first.
 */
package com.welvator.hcc.ui.activity.record;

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
import com.welvator.hcc.adapter.holder.TCMIndentifyHistoryHolder;
import com.welvator.hcc.bean.TCMIndentifyHistoryBean;
import com.welvator.hcc.processor.impl.TCMIndentifyHistoryProcessor;
import com.welvator.hcc.service.ServiceHelper;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.setting.SettingUtils;

import java.util.ArrayList;
import java.util.UUID;

public class TCMIndentifyHistoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private TextView tv_title;
	private ImageView iv_return;
	private ListView lv_history;
	/**
	 * UUID of the history request; responses carrying any other tag are ignored.
	 */
	private UUID uuid;
	/**
	 * The same list the adapter shows, so a clicked row position indexes straight into it.
	 */
	private ArrayList<TCMIndentifyHistoryBean> list;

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

		tv_title.setText("中医体质辨识");
		String user_id = SettingUtils.getSharedPreferences(this,
				"userId", "");
		Bundle bundle = new Bundle();
		bundle.putString("userId", user_id);
		showLoading();
		uuid = ServiceHelper.getInstance(this).sendRequest(bundle,
				TCMIndentifyHistoryProcessor.class.getName());
	}

	@Override
	protected void onHandleSuccess(Intent intent, UUID requestTag) {
		if (uuid.equals(requestTag)) {
			// The extra is cast unchecked to ArrayList<TCMIndentifyHistoryBean>; a value of
			// another type would throw ClassCastException here.
			list = (ArrayList<TCMIndentifyHistoryBean>) intent
					.getSerializableExtra("EXTRA_RETURN_DATA");

			lv_history
					.setAdapter(new MyBaseAdapter<TCMIndentifyHistoryBean>(list) {

						@Override
						public MyBaseHolder<TCMIndentifyHistoryBean> getHolder() {
							return new TCMIndentifyHistoryHolder();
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
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The record id is the only data passed on; the detail screen fetches the full result
		// itself.
		String id2 = list.get(position).id;
		Intent intent = new Intent(this, TCMIndentifyActivity.class);
		intent.putExtra("id",id2);
		// Tells the detail screen to hide its history icon, since it was opened from the history.
		intent.putExtra("gone", true);
		startActivity(intent);
	}

}
