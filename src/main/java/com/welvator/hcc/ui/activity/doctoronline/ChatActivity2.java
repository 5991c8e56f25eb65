package com.welvator.hcc.ui.activity.doctoronline;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welvator.hcc.R;
import com.welvator.hcc.adapter.MessageAdapter2;
import com.welvator.hcc.bean2.FriendsBean;
import com.welvator.hcc.bean2.ReceiveMsgBean;
import com.welvator.hcc.db.dao.actual.MessageDao;
import com.welvator.hcc.service.ChatService;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.setting.SettingUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The chat with one friend or group (doctor online): the conversation kept by MessageDao, new
 * messages from the bound ChatService, text sent through ChatService.sendMessage.
 */
public class ChatActivity2 extends BaseActivity implements ChatService.OnReceiveMessage {
	public static final String FRIENDUSERID = "friend_userid";
	public static final String LOCALNAME = "localname";
	public static final String CHATTYPE = "chattype";

	private ListView listView;
	private EditText input;
	private MessageAdapter2 adapter;
	private List<ReceiveMsgBean> messages;
	private MessageDao msgDao;
	private String userid;
	private String friendid;
	private int chatType;
	private ChatService chatService;
	private boolean sendFailed;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			chatService = ((ChatService.ChatBinder) service).getService();
			chatService.setReceiveCallback(ChatActivity2.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			chatService = null;
		}
	};

	@Override
	protected int loadView() {
		return R.layout.activity_chat2;
	}

	@Override
	protected void findViews() {
		userid = SettingUtils.getSharedPreferences(this, "userId", "");
		friendid = getIntent().getStringExtra(FRIENDUSERID);
		chatType = getIntent().getIntExtra(CHATTYPE, FriendsBean.USERTYPE_USER);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(LOCALNAME));
		findViewById(R.id.iv_members).setVisibility(chatType == FriendsBean.USERTYPE_GROUP ? View.VISIBLE : View.GONE);
		listView = (ListView) findViewById(R.id.chat_list);
		input = (EditText) findViewById(R.id.et_message);
		msgDao = new MessageDao(getApplicationContext());
	}

	@Override
	protected void setListener() {
		findViewById(R.id.iv_return).setOnClickListener(this);
		findViewById(R.id.iv_members).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
	}

	@Override
	protected void getData() {
		messages = msgDao.retriveMessages(userid, friendid, chatType);
		msgDao.updateRead(userid, friendid, chatType);
		adapter = new MessageAdapter2(this, messages, userid, friendid);
		listView.setAdapter(adapter);
		listView.setSelection(messages.size() - 1);
		bindService(new Intent(this, ChatService.class), connection, BIND_AUTO_CREATE);
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_members:
			startActivity(new Intent(this, GroupMembersDetailActivity.class).putExtra("groupId", friendid));
			break;
		case R.id.btn_send:
			send();
			break;
		default:
			break;
		}
	}

	private void send() {
		String text = input.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			showInfo(getString(R.string.chat_empty));
			return;
		}
		if (chatService == null) {
			showInfo("连接失败,请稍后尝试!");
			return;
		}
		ReceiveMsgBean msg = new ReceiveMsgBean();
		msg.setFromid(userid);
		msg.setToid(friendid);
		msg.setChat_type(chatType);
		msg.setType(ReceiveMsgBean.TXT);
		msg.setMsg(text);
		msg.setSendtime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		sendFailed = false;
		chatService.sendMessage(JSON.toJSONString(msg));
		if (!sendFailed) {
			msgDao.saveMessage(msg);
			messages.add(msg);
			adapter.notifyDataSetChanged();
			listView.setSelection(messages.size() - 1);
			input.setText("");
		}
	}

	@Override
	public void onReceive(final ReceiveMsgBean msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean here = chatType == FriendsBean.USERTYPE_GROUP ? msg.getChat_type() == 2 && friendid.equals(msg.getToid())
						: msg.getChat_type() == 1 && friendid.equals(msg.getFromid());
				if (here) {
					messages.add(msg);
					msgDao.updateRead(userid, friendid, chatType);
					adapter.notifyDataSetChanged();
					listView.setSelection(messages.size() - 1);
				} else {
					sendBroadcast(new Intent("InteractFragment2_refresh"));
				}
			}
		});
	}

	@Override
	public void onDisconnect(int code, String reason, boolean remote) {
	}

	@Override
	public void onSendError(final String errormsg) {
		sendFailed = true;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showInfo(errormsg);
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (chatService != null) {
			chatService.setReceiveCallback(null);
		}
		unbindService(connection);
		super.onDestroy();
	}
}
