/*
 * Binds a list of chat messages to four row layouts, chosen by message type ("img" or anything
 * else) and by whether the sender id equals the signed-in user id. getView inflates or recycles a
 * row and fills a ViewHolder. It then sets the sender's name and avatar from the local account or
 * friends table, and hands off to handleTextMessage or handleImageMessage. Last, it decides
 * whether to show a timestamp by comparing send times with the previous row. Image rows go through
 * showImageView, which tries ImageCache first, then local files, then the download base address,
 * and opens ShowBigImage on click.
 */
package com.welvator.hcc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.util.EMLog;
import com.welvator.hcc.R;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.bean2.FriendsBean;
import com.welvator.hcc.bean2.ReceiveMsgBean;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.db.dao.actual.FriendsDao;
import com.welvator.hcc.ui.activity.doctoronline.ShowBigImage;
import com.welvator.hcc.util.hxapi.HXUserUtils;
import com.welvator.hcc.util.hxapi.ImageCache;
import com.welvator.hcc.util.hxapi.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

public class MessageAdapter2 extends BaseAdapter{
	
	private final String TAG = "MessageAdapter2";

	private Context mContext;
	private List<ReceiveMsgBean> mData;
	private LayoutInflater inflater;

	/**
	 * Id of the signed-in user; any message whose from id equals it is drawn as sent, all others
	 * as received.
	 */
	private String userid;
	private FriendsDao fDao;
	/**
	 * Parses the send-time strings in showTimestamp; strings in another shape fall into its catch,
	 * and the timestamp is then shown.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Name and photo of the signed-in user, read once in the constructor; they stay null when no
	 * account row exists, which blanks the own nickname and keeps the default avatar.
	 */
	private String userName = null;
	private String userPhoto = null;
	public static final String IMAGE_DIR = "chat/image/";
	private Activity activity;

	/**
	 * Used as the sender id for received messages whose chat type is 1, in place of the message's
	 * own from id.
	 */
	private String friendid;

	public MessageAdapter2(Context context, List<ReceiveMsgBean> data,
			String userid, String friendid) {
		this.mContext = context;
		// The context must be an Activity, since any other Context throws ClassCastException here;
		// the activity is later used to start ShowBigImage.
		activity = (Activity) mContext;
		this.userid = userid;
		this.friendid = friendid;
		this.mData = data;
		this.inflater = LayoutInflater.from(context);
		this.fDao = new FriendsDao(context);
		AccountDao dao = new AccountDao(context);
		Account acc = dao.getUserAccount(userid);
		if (acc != null) {
			userName = acc.user_name;
			userPhoto = acc.userPhoto;
		}
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public ReceiveMsgBean getItem(int position) {
		// A position at or past the end yields null instead of an exception; getItemViewType
		// relies on this to return -1.
		return mData == null || position >= mData.size() ? null : mData
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取item类型数 总的类型数:普通消息2种类型，图片消息2中类型
	 */
	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	/**
	 * These values must stay within 0 to getViewTypeCount() - 1, that is 0 to 3, so the ListView
	 * can keep one recycle pool per type.
	 */
	private static final int MESSAGE_TYPE_SENT_TXT = 1;
	private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
	private static final int MESSAGE_TYPE_RECV_IMAGE = 3;

	
	/**
	 * Only "img" selects the picture layouts; every other type, including "txt", gets the text
	 * layouts, so an unknown type still inflates a text row.
	 */
	private View createViewByMessage(ReceiveMsgBean message, int position) {
		switch (message.getType()) {
		case "img":
			return message.getFromid().equals(userid) ? inflater.inflate(
					R.layout.row_sent_picture, null) : inflater.inflate(
					R.layout.row_received_picture, null);
		default:
			return message.getFromid().equals(userid) ? inflater.inflate(
					R.layout.row_sent_message, null) : inflater.inflate(
					R.layout.row_received_message, null);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ReceiveMsgBean message = getItem(position);
		ViewHolder holder = null;
		// Holder lookups run only for a freshly inflated row; a recycled row reuses the holder
		// stored in its tag, which works because getItemViewType keeps image and text rows in
		// separate recycle pools.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createViewByMessage(message, position);
			if (message.getType().equals("img")) {
				// An id missing from a layout comes back as null from findViewById, leaving that
				// holder field null; the catch only swallows cast failures.
				try {
					holder.iv = ((ImageView) convertView
							.findViewById(R.id.iv_sendPicture));
					holder.iv_avatar = (ImageView) convertView
							.findViewById(R.id.iv_userhead);
					// In picture rows tv is the percentage label, which handleImageMessage hides;
					// in text rows tv holds the message body.
					holder.tv = (TextView) convertView
							.findViewById(R.id.percentage);
					holder.pb = (ProgressBar) convertView
							.findViewById(R.id.progressBar);
					holder.staus_iv = (ImageView) convertView
							.findViewById(R.id.msg_status);
					holder.tv_usernick = (TextView) convertView
							.findViewById(R.id.tv_userid);
				} catch (Exception e) {
				}

			} else {
				try {
					holder.pb = (ProgressBar) convertView
							.findViewById(R.id.pb_sending);
					holder.staus_iv = (ImageView) convertView
							.findViewById(R.id.msg_status);
					holder.iv_avatar = (ImageView) convertView
							.findViewById(R.id.iv_userhead);
					holder.tv = (TextView) convertView
							.findViewById(R.id.tv_chatcontent);
					holder.tv_usernick = (TextView) convertView
							.findViewById(R.id.tv_userid);
				} catch (Exception e) {
				}
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		if (message.getFromid().equals(userid)) { // 显示自己头像
			// The default avatar is set first, so a recycled row keeps no other user's picture
			// when no photo is stored.
			holder.iv_avatar.setImageResource(R.drawable.user_avart);
			if (!TextUtils.isEmpty(userName)) {
				holder.tv_usernick.setText(userName);
			} else {
				holder.tv_usernick.setText("");
			}

			if (!TextUtils.isEmpty(userPhoto)) {
				HXUserUtils.setUserAvatar(userPhoto, 4, holder.iv_avatar);
			}
		} else {
			// For chat type 1 the name and avatar come from the fixed friendid, otherwise from the
			// sender id; the friends table is queried on every bind.
			String fuserid = message.getChat_type() == 1 ? friendid : message
					.getFromid();

			FriendsBean fbean = fDao.queryObject("userid", fuserid);
			if (fbean != null) {
				holder.tv_usernick.setText(fbean.getUsername());
				if (!TextUtils.isEmpty(fbean.getIcon())) {
					// A stored icon is fetched under the download base address; without one,
					// doctors get the doctor drawable and everyone else the user drawable.
					HXUserUtils.setUserAvatar(
							"https://download.example/" + fbean.getIcon(), fbean.getType(), holder.iv_avatar);
				} 
				else {
					
					if (fbean.getType() == FriendsBean.TYPE_DOCTOR) {
						holder.iv_avatar
						.setImageResource(R.drawable.doctor_avart);
					}else{
						holder.iv_avatar.setImageResource(R.drawable.user_avart);
					}
				}
			} else {
				// Senders missing from the friends table get a blank name and the default avatar,
				// so a recycled row shows no stale data.
				holder.tv_usernick.setText("");
				holder.iv_avatar.setImageResource(R.drawable.user_avart);
			}
		}
		// 设置进度条
		if (holder.pb != null) {
			// Progress bars are hidden on every bind.
			holder.pb.setVisibility(View.GONE);
		}

		switch (message.getType()) {
		// 根据消息type显示item
		case "img": // 图片
			handleImageMessage(message, holder, position, convertView);
			break;
		case "txt": // 文本

			handleTextMessage(message, holder, position);
			break;
		default:
			break;
		}

		// Rows without a timestamp view skip this block; row 0 always shows its time, and later
		// rows compare with the previous message through showTimestamp.
		TextView timestamp = (TextView) convertView
				.findViewById(R.id.timestamp);
		if (timestamp != null) {
			if (position == 0) {
				timestamp.setText(message.getSendtime());
				timestamp.setVisibility(View.VISIBLE);
			} else {
				// 如果和上条消息间隔超过1分钟就显示
				ReceiveMsgBean prevMessage = getItem(position - 1);
				if (showTimestamp(prevMessage.getSendtime(),
						message.getSendtime())) {
					timestamp.setText(message.getSendtime());
					timestamp.setVisibility(View.VISIBLE);
				} else {
					timestamp.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

	/**
	 * 两条消息时间离得如果稍长，显示时间
	 * 
	 * @param time1
	 * @param time2
	 * @return
	 */
	private boolean showTimestamp(String time1, String time2) {
		// Defaults to showing the time, so a null or unparseable string in either argument makes
		// the timestamp visible.
		boolean showtime = true;
		try {
			long t1 = sdf.parse(time2).getTime();
			long t2 = sdf.parse(time1).getTime();
			// t1 is the later message. Example: 10:00:00 then 10:00:45 gives 45000 ms, not over
			// 60000, so the time is hidden; 10:00:00 then 10:01:30 gives 90000 ms, so it is shown.
			// A negative gap also hides it.
			if (t1 - t2 <= 60 * 1000) {
				showtime = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return showtime;
	}

	/**
	 * 处理图片消息
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 * @param convertView
	 */
	private void handleImageMessage(ReceiveMsgBean message, ViewHolder holder,
			final int position, View convertView) {
		holder.pb.setTag(position);
		if (holder.tv != null)
			holder.tv.setVisibility(View.GONE);

		// Every branch below passes the same thumbnail path derived from filePath; they differ
		// only in whether null or IMAGE_DIR goes in as remoteDir.
		String filePath = message.getFilepath();
		if (message.getFromid().equals(userid)) { // 发出去的图片，需要图片的压缩路径
			if (filePath != null) {
				File file = new File(filePath);
				if (file.exists()) {
					// 显示本地图片
					showImageView(ImageUtils.getThumbnailImagePath(filePath),
							holder.iv, filePath, null, message);
				} else {
					// 显示服务器上缩略图
					showImageView(ImageUtils.getThumbnailImagePath(filePath),
							holder.iv, filePath, IMAGE_DIR, message);

				}
			} else {
				showImageView(ImageUtils.getThumbnailImagePath(filePath),
						holder.iv, filePath, IMAGE_DIR, message);

			}
		} else { // 收到的消息
			showImageView(ImageUtils.getThumbnailImagePath(filePath), holder.iv, filePath,
					IMAGE_DIR, message);

		}
	}

	/**
	 * 展示图片，没有对大图进行处理，如果图片大于一屏，需要处理
	 * 
	 * @param thumbernailPath
	 *            缩略图路径
	 * @param iv
	 * @param localFullSizePath
	 *            本地大图路径
	 * @param remoteDir
	 *            服务器上的更路径
	 * @param message
	 */
	private boolean showImageView(String thumbernailPath, ImageView iv,
			final String localFullSizePath, String remoteDir,
			ReceiveMsgBean message) {
		final String remote = remoteDir;
		EMLog.d("###", "local = " + localFullSizePath + " remote: " + remote
				+ ":thumbernailPath" + thumbernailPath);
		// first check if the thumbnail image already loaded into cache
		Bitmap bitmap = ImageCache.getInstance().get(thumbernailPath);
		// On a miss for the thumbnail key, a cache entry keyed by the full-size path is tried.
		if (bitmap == null) {
			bitmap = ImageCache.getInstance().get(localFullSizePath);
		}

		if (bitmap != null) {
			// thumbnail image is already loaded, reuse the drawable
			iv.setImageBitmap(bitmap);
			// On a cache hit, a click opens the local full-size file if it exists. Otherwise it
			// passes the file path under the download base address.
			iv.setClickable(true);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EMLog.d(TAG, "image view on click");
					Intent intent = new Intent(activity, ShowBigImage.class);
					File file = new File(localFullSizePath);
					if (file.exists()) {
						Uri uri = Uri.fromFile(file);
						intent.putExtra("uri", uri);
					} else {
						// The local full size pic does not exist yet.
						intent.putExtra("remotepath",
								"https://download.example/" + localFullSizePath);
					}
					activity.startActivity(intent);
				}
			});
		} else {
			// On a cache miss, the thumbnail file is decoded scaled to 160x160, or for own
			// messages the full-size file, before falling back to the network.
			File thumbnailFile = new File(thumbernailPath);
			if (thumbnailFile.exists()) {
				bitmap = com.easemob.util.ImageUtils.decodeScaleImage(thumbernailPath, 160, 160);
			} else if (message.getFromid().equals(userid)) {
				bitmap = com.easemob.util.ImageUtils.decodeScaleImage(localFullSizePath, 160, 160);
			}
			if (bitmap != null) {
				iv.setImageBitmap(bitmap);
			} else {
				
				// Neither file gave a bitmap, so the image is loaded from the download base
				// address plus the local path, through the avatar loader.
				HXUserUtils
				.setUserAvatar("https://download.example/"	+ localFullSizePath, 4, iv);
			
			}
			// Same click behaviour as the cache-hit branch; setting the listener on every bind
			// replaces the one left from the row's previous message.
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							ShowBigImage.class);
					File file = new File(localFullSizePath);
					if (file.exists()) {
						Uri uri = Uri.fromFile(file);
						intent.putExtra("uri", uri);
					} else {
						// 服务器上获取
						intent.putExtra("remotepath",
								"https://download.example/" + localFullSizePath);
					}
					activity.startActivity(intent);
				}
			});

		}

		// Every path returns true, and getView ignores the result.
		return true;
	}

	private void handleTextMessage(ReceiveMsgBean message, ViewHolder holder,
			final int position) {
		holder.tv.setText(message.getMsg());
	}

	/**
	 * 获取item类型数
	 */
	@Override
	public int getViewTypeCount() {
		// Four types: sent text, received text, sent image and received image.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		ReceiveMsgBean message = getItem(position);
		// A null item or a type other than img or txt yields -1, which ListView treats as a view
		// type it does not recycle.
		if (message == null) {
			return -1;
		}
		switch (message.getType()) {
		case "img":
			return message.getFromid().equals(userid) ? MESSAGE_TYPE_SENT_IMAGE
					: MESSAGE_TYPE_RECV_IMAGE;

		case "txt":
			return message.getFromid().equals(userid) ? MESSAGE_TYPE_SENT_TXT
					: MESSAGE_TYPE_RECV_TXT;
		default:
			return -1;
		}

	}

	/**
	 * Caches a row's child views; this adapter fills only iv, iv_avatar, tv, tv_usernick, staus_iv
	 * and pb.
	 */
	public static class ViewHolder {
		ImageView iv;
		ImageView iv_avatar;
		ImageView iv_read_status; // "已读"和"未读"的标签
		TextView tv, tv_usernick;
		TextView tv_file_name;
		TextView tv_file_size;

		TextView tv_file_download_state;
		ImageView staus_iv;
		LinearLayout container_status_btn;
		LinearLayout ll_container;
		ProgressBar pb;

		ImageView playBtn;
		TextView timeLength;
		TextView size;
		TextView tv_ack;
		TextView tv_delivered;
	}

}
