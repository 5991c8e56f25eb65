/*
 * Lists the texts of this app's notifications still in the status bar, newest first. getData asks
 * NotificationManager for the active notifications and keeps those with a ticker text. It sorts
 * them by their when time, descending, and shows each ticker text as a one-line row through an
 * ArrayAdapter. tv_empty stands in for the list when nothing qualifies, and only the return arrow
 * finishes the screen.
 */
package com.welvator.hcc.ui.activity.personalcenter;

import android.app.Notification;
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
import java.util.Collections;
import java.util.Comparator;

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
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		ArrayList<Notification> pushed = new ArrayList<Notification>();
		for (StatusBarNotification n : nm.getActiveNotifications()) {
			// Notifications without a ticker text are skipped, so only those carrying one become
			// messages; this also keeps the toString below from meeting a null.
			if (n.getNotification().tickerText != null) {
				pushed.add(n.getNotification());
			}
		}
		Collections.sort(pushed, new Comparator<Notification>() {
			@Override
			public int compare(Notification a, Notification b) {
				// Comparing b before a gives descending order: when 200 sorts ahead of when 100.
				// Long.compare needs no subtraction, so large time gaps can't overflow an int.
				return Long.compare(b.when, a.when);
			}
		});
		ArrayList<String> messages = new ArrayList<String>();
		for (Notification n : pushed) {
			messages.add(n.tickerText.toString());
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
