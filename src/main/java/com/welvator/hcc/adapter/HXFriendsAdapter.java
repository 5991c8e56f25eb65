/*
 * Lists chat users by name, and each row has a button that sends a friend request to that user's
 * IM username. The request runs on a new background thread. Success or failure is reported with a
 * toast posted back to the UI thread, which requires the context passed in to be an Activity.
 */
package com.welvator.hcc.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MySimpleAdapter;
import com.welvator.hcc.bean.HXFriendsBean;

import java.util.List;

@Deprecated
public class HXFriendsAdapter extends MySimpleAdapter<HXFriendsBean> {
	private List<HXFriendsBean> mdata;
	private Context mContext;

	public HXFriendsAdapter(Context context, List<HXFriendsBean> lists) {
		mContext = context;
		mdata = lists;
	}

	@Override
	public int getCount() {
		return mdata.size();
	}

	@Override
	public Object getItem(int position) {
		return mdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.hx_friends_item, null);
			viewHolder = new ViewHolder();
			viewHolder.username = (TextView) convertView
					.findViewById(R.id.hx_friends_username);
			viewHolder.im_username = (TextView) convertView
					.findViewById(R.id.hx_friends_im_username);
			viewHolder.orgid = (TextView) convertView
					.findViewById(R.id.hx_friends_orgid);
			viewHolder.add_friends = (Button) convertView
					.findViewById(R.id.hx_friends_add);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HXFriendsBean hxf = (HXFriendsBean) getItem(position);
		viewHolder.username.setText(hxf.getUsername());
		// Captured as a final local so that the button listener set below sends the request for
		// this row's user.
		final String toUser = hxf.getIm_username();
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		viewHolder.add_friends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				addContact(toUser);

			}
		});
		return convertView;
	}

	public void addContact(final String toAddUsername) {

		// The SDK call runs on its own thread. Each outcome is posted back with runOnUiThread
		// because toasts must be shown on the main thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					String addText = mContext.getResources().getString(
							R.string.Add_a_friend);
					// The localized request message from resources is sent with the request as its
					// reason text.
					EMContactManager.getInstance().addContact(toAddUsername,
							addText);
					((Activity) mContext).runOnUiThread(new Runnable() {
						public void run() {

							String successText = mContext.getResources()
									.getString(R.string.send_successful);
							Toast.makeText(mContext, successText, Toast.LENGTH_LONG).show();

						}
					});
				} catch (final Exception e) {
					((Activity) mContext).runOnUiThread(new Runnable() {
						public void run() {

							// Any exception during the request ends up here. The failure text is
							// joined with the exception message, and the duration 1 equals
							// Toast.LENGTH_LONG.
							String failText = mContext.getResources()
									.getString(
											R.string.Request_add_buddy_failure);
							Toast.makeText(mContext,
									failText + e.getMessage(), 1).show();
						}
					});
				}
			}
		}).start();

	}

	class ViewHolder {
		TextView username;
		TextView im_username;
		TextView orgid;
		Button add_friends;
	}
}
