/*
 * Shows one row per HXUserInfo from a list the caller owns, inflating a row layout only when no
 * recycled view is passed in. Each row gets a stock avatar, the local name and the text of the
 * conversation's last message.
 */
package com.welvator.hcc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.welvator.hcc.R;
import com.welvator.hcc.bean2.HXUserInfo;

import java.util.List;

/** The IM contacts and groups, those with a conversation first, each with its last message. */
public class ChatAllHistoryAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Held by reference, so the caller must call notifyDataSetChanged after changing it.
	 */
	private final List<HXUserInfo> users;

	public ChatAllHistoryAdapter(Context context, List<HXUserInfo> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public HXUserInfo getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_chat_history, parent, false);
		}
		// Avatar choice: a group always gets the group avatar whatever its type. Otherwise a
		// doctor type gets the doctor avatar and any other type gets the user avatar.
		HXUserInfo user = getItem(position);
		((ImageView) convertView.findViewById(R.id.avatar)).setImageResource(
				user.usertype == HXUserInfo.USERTYPE_GROUP ? R.drawable.group_avart
						: user.type == HXUserInfo.TYPE_DOCTOR ? R.drawable.doctor_avart : R.drawable.user_avart);
		((TextView) convertView.findViewById(R.id.name)).setText(user.localname);
		// A contact with no conversation, or a conversation with no last message, shows an empty
		// message line.
		EMMessage last = user.conversation == null ? null : user.conversation.getLastMessage();
		((TextView) convertView.findViewById(R.id.message)).setText(last == null ? "" : last.getBody().getMessage());
		return convertView;
	}
}
