/*
 * Lists the user's collected items. getData builds a request bundle from shared-preference values
 * and sends it through ServiceHelper, keeping the returned UUID. onHandleSuccess accepts only the
 * response carrying that UUID, takes the List<ChannelBean> from its EXTRA_RETURN_DATA extra and
 * shows it through an adapter whose holder type is CollectionHolder.
 */
package com.welvator.hcc.ui.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MyBaseAdapter;
import com.welvator.hcc.adapter.base.MyBaseHolder;
import com.welvator.hcc.adapter.holder.CollectionHolder;
import com.welvator.hcc.bean.ChannelBean;
import com.welvator.hcc.processor.impl.CollectionProcessor;
import com.welvator.hcc.service.ServiceHelper;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.setting.SettingUtils;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class CollectionActivity extends BaseActivity {

	private ImageView iv_return;
	private TextView tv_title;
	private ListView lv_collection;

	private HashMap<String, String> mParams;
	private UUID uuid;

	@Override
	protected void findViews() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_collection = (ListView) findViewById(R.id.lv_collection);
	}

	@Override
	protected void setListener() {
		iv_return.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		tv_title.setText("我的收藏");
		// The user id and organisation id are read from the userId and org_id preference keys, and
		// type is always sent as the fixed value 0.
		Bundle mParams=new Bundle();
		mParams.putString("user_id", SettingUtils.getSharedPreferences(this, "userId", ""));
		mParams.putString("orga_id", SettingUtils.getSharedPreferences(this, "org_id", ""));
		mParams.putString("type", "0");
		uuid = ServiceHelper.getInstance(this).sendRequest(mParams, CollectionProcessor.class.getName());
	}

	@Override
	protected int loadView() {
		return R.layout.activity_personal_center_collection;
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
	protected void onHandleSuccess(Intent intent, UUID requestTag) {
		// Responses tagged with another request's UUID fall through untouched.
		if (uuid.equals(requestTag)) {
			@SuppressWarnings("unchecked")
			List<ChannelBean> list = (List<ChannelBean>) intent.getSerializableExtra("EXTRA_RETURN_DATA");
			Log.e("Collection",list.size()+"");
			// Each matching response installs a new adapter, so the whole list is replaced.
			// getHolder is the hook through which the adapter obtains CollectionHolder instances
			// for ChannelBean items.
			lv_collection.setAdapter(new MyBaseAdapter<ChannelBean>(list) {
				@Override
				public MyBaseHolder<ChannelBean> getHolder() {
					return new CollectionHolder();
				}
			});
		}
	}
}
