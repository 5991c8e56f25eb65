package com.welvator.hcc.ui.activity.doctoronline;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.base.BaseActivity;

/** The chat with an IM contact (IMNAME) or group ("chatType" 2, "groupId") through the IM SDK. */
public class ChatActivity extends BaseActivity {
	public static final String IMNAME = "imname";
	public static final String LOCALNAME = "localname";
	public static final String USERID = "userid";

	private ArrayAdapter<String> adapter;
	private EditText input;
	private String to;

	@Override
	protected int loadView() {
		return R.layout.activity_chat2;
	}

	@Override
	protected void findViews() {
		boolean group = getIntent().getIntExtra("chatType", 1) == 2;
		to = group ? getIntent().getStringExtra("groupId") : getIntent().getStringExtra(IMNAME);
		((TextView) findViewById(R.id.tv_title)).setText(group ? to : getIntent().getStringExtra(LOCALNAME));
		findViewById(R.id.iv_members).setVisibility(group ? View.VISIBLE : View.GONE);
		input = (EditText) findViewById(R.id.et_message);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.iv_return).setOnClickListener(this);
		findViewById(R.id.iv_members).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
	}

	@Override
	protected void getData() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(to);
		for (EMMessage m : conversation.getAllMessages()) {
			adapter.add(m.getBody().getMessage());
		}
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_members:
			startActivity(new android.content.Intent(this, GroupMembersDetailActivity.class).putExtra("groupId", to));
			break;
		case R.id.btn_send:
			String text = input.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				showInfo(getString(R.string.chat_empty));
				return;
			}
			EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, to));
			adapter.add(text);
			input.setText("");
			break;
		default:
			break;
		}
	}
}
