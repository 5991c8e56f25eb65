/*
 * Binds each FriendsBean to a recycled or newly inflated row, showing an avatar chosen by user
 * type, the name and an unread badge. Clicking a row starts ChatActivity2 with the contact's id,
 * name and user type as extras.
 */
package com.welvator.hcc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean2.FriendsBean;
import com.welvator.hcc.ui.activity.doctoronline.ChatActivity2;

import java.util.List;

/** The doctor-online contacts (friends and groups) with their unread counts; a row opens the chat. */
public class FriendListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The caller's list, held by reference; changes need notifyDataSetChanged.
	 */
	private final List<FriendsBean> beans;

	public FriendListAdapter(Context context, List<FriendsBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public FriendsBean getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_friend_list, parent, false);
		}
		// Final so that the click listener below captures this row's bean.
		final FriendsBean bean = getItem(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.friend_avatar);
		avatar.setImageResource(bean.getUsertype() == FriendsBean.USERTYPE_GROUP ? R.drawable.group_avart
				: bean.getType() == FriendsBean.TYPE_DOCTOR ? R.drawable.doctor_avart : R.drawable.user_avart);
		((TextView) convertView.findViewById(R.id.friend_name)).setText(bean.getUsername());
		TextView unread = (TextView) convertView.findViewById(R.id.friend_unread);
		// The count text is set even when it is zero; the next line hides the badge whenever the
		// count is zero or less.
		unread.setText(String.valueOf(bean.getUnread()));
		unread.setVisibility(bean.getUnread() > 0 ? View.VISIBLE : View.GONE);
		// Replaced on every bind, so a recycled row opens the chat of the bean it shows now, not
		// the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// usertype goes in as CHATTYPE. A group (2) therefore opens a group chat, with
				// userid as the group id.
				context.startActivity(new Intent(context, ChatActivity2.class)
						.putExtra(ChatActivity2.FRIENDUSERID, bean.getUserid())
						.putExtra(ChatActivity2.LOCALNAME, bean.getUsername())
						.putExtra(ChatActivity2.CHATTYPE, bean.getUsertype()));
			}
		});
		return convertView;
	}
}
