package com.welvator.hcc.ui.activity.personalcenter;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.base.BaseActivity;

import java.util.ArrayList;

/** 我的消息: the pushed messages (PushIntentService's notifications still shown), newest first. */
public class MessageActivity extends BaseActivity {
	private ImageView iv_return;
	private ListView lv_message;

	@Override
	protected int loadView() {
		return R.layout.activity_personal_center_message;
	}

	@Override
	protected void findViews() {
		iv_return = getView(R.id.iv_return);
		lv_message = getView(R.id.lv_message);
		((TextView) getView(R.id.tv_title)).setText("我的消息");
		lv_message.setEmptyView(getView(R.id.tv_empty));
	}

	@Override
	protected void setListener() {
		iv_return.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		ArrayList<String> messages = new ArrayList<String>();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification n : nm.getActiveNotifications()) {
			if (n.getNotification().tickerText != null) {
				messages.add(0, n.getNotification().tickerText.toString());
			}
		}
		lv_message.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages));
	}

	@Override
	public void onKeyEv(View v) {
		if (v.getId() == R.id.iv_return) {
			finish();
		}
	}
}
