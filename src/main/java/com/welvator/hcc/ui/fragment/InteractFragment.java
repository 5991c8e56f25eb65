/*
 * Shows the user's chat contacts and groups from the EaseMob SDK, ordered by their latest message.
 * getData calls newThread, which shows a loading view and works on a background thread. If the SDK
 * is already logged in, it loads groups and conversations and builds the list. Otherwise it waits
 * and logs in with the credentials from DataCenter, and on failure falls back to the contacts
 * stored in the local database. processContactsAndGroups and loadLocalContactsAndGroup each build
 * a map keyed by IM name, and loadConversationsWithRecentChat orders that map into the list and
 * posts a new adapter on the UI thread. refresh picks the server path or the local one by network
 * state.
 */
package com.welvator.hcc.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.welvator.hcc.DataCenter;
import com.welvator.hcc.HCCApplication;
import com.welvator.hcc.R;
import com.welvator.hcc.adapter.ChatAllHistoryAdapter;
import com.welvator.hcc.bean2.HXUserInfo;
import com.welvator.hcc.db.dao.actual.HXUserInfoDao;
import com.welvator.hcc.ui.activity.doctoronline.ChatActivity;
import com.welvator.hcc.ui.fragment.base.BaseFragment;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.hxapi.HXSDKHelper;
import com.welvator.hcc.util.hxapi.HXUserUtils;
import com.welvator.hcc.util.setting.SettingUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class InteractFragment extends BaseFragment {

	/**
	 * Read in findViews, before getData, so it is set whenever lists are built. It is the owner
	 * key for local contacts and the attchto of group rows.
	 */
	private String uid;

	private ListView contactslv;

	/**
	 * Replaced as a whole on the UI thread each time a list is built.
	 */
	private List<HXUserInfo> userlist = new ArrayList<HXUserInfo>();

	private ChatAllHistoryAdapter adapter;

	/**
	 * Minimum time in milliseconds that the loading view stays up, and the wait before a login
	 * attempt.
	 */
	private static final int sleepTime = 2000;
	private static final int CANCEL_DIALOG = 3;
	private static final int HXFAILED = 4;

	/**
	 * 异步操作会话列表的Handler
	 */
	private Handler handler = new Handler() {
		// Background threads send CANCEL_DIALOG and HXFAILED here, so hiding the loading view and
		// showing the toast happen on the handler's thread and not on the worker.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CANCEL_DIALOG:
				hideLoading();

				break;

			case HXFAILED:
				hideLoading();
				Toast.makeText(getActivity(), "登录失败,请重试", Toast.LENGTH_SHORT)
						.show();
				break;

			}
		};
	};

	@Override
	protected void findViews(View view) {
		uid = SettingUtils.getSharedPreferences(getActivity(), "userId", "");
		contactslv = (ListView) view.findViewById(R.id.doctorpatient_contacts);
	}

	@Override
	protected void setListener() {
		contactslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items can be clicked only after an adapter has been set, so the adapter exists
				// here.
				HXUserInfo user = (HXUserInfo) adapter.getItem(position);
				String imname = user.imname;
				String username = user.localname;

				LogUtil.d("username:" + username + " type:" + user.type);

				// 进入聊天页面
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// Friend rows open a one-to-one chat with the IM name, local name and user id.
				// Group rows pass chatType 2 and the group id. Rows of any other type show a toast
				// and open nothing.
				if (HXUserInfo.USERTYPE_FRIEND == user.usertype) {

					intent.putExtra(ChatActivity.IMNAME, imname)
							.putExtra(ChatActivity.LOCALNAME, user.localname)
							.putExtra(ChatActivity.USERID, user.userid);

				} else if (HXUserInfo.USERTYPE_GROUP == user.usertype) {
					// it is group chat
					intent.putExtra("chatType", 2);
					intent.putExtra("groupId", user.userid);
				} else {
					Toast.makeText(getActivity(), "不合法的用户名,请检查",
							Toast.LENGTH_SHORT).show();
					return;
				}
				getActivity().startActivity(intent);
			}
		});

	}

	@Override
	protected void getData() {
		newThread();
	}

	@Override
	protected int loadView() {
		return R.layout.activity_doctorpatientinteract;
	}

	@Override
	public void onKeyEv(View v) {

	}

	/**
	 * 但对联系人或者群组大量数据进行转换和排序,或者去服务器拉取数据时,由于消耗时间长，启动线程执行这些操作
	 */
	private void newThread() {
		// The loading view is shown on the UI thread before the work starts on a new thread.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				showLoading();
			}
		});
		new Thread(new Runnable() {

			@Override
			public void run() {

				if (HXSDKHelper.getInstance().isLogined()) {
					long start = System.currentTimeMillis();
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					try {

						// If the SDK lists cannot be built, the list is filled from the local
						// database instead.
						processContactsAndGroups();
					} catch (Exception e) {
						loadLocalContactsAndGroup();
						e.printStackTrace();
					}

					long costTime = System.currentTimeMillis() - start;
					// 加载框至少显示sleepTime毫秒
					if (sleepTime - costTime > 0) {
						try {
							Thread.sleep(sleepTime - costTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// 消除对话框
					handler.sendEmptyMessage(CANCEL_DIALOG);
				} else {
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {
					}

					String currentUsername = DataCenter.get().getIMUserName();

					String currentPassword = DataCenter.get().getIMPassword();

					// Login is tried only when both stored credentials are non-null and non-empty;
					// otherwise the loading view is just hidden.
					if (currentUsername != null && currentPassword != null
							&& !"".equals(currentUsername)
							&& !"".equals(currentPassword)) {

						EMChatManager.getInstance().login(currentUsername,
								currentPassword, new EMCallBack() {
									@Override
									public void onError(int arg0, String arg1) {
										LogUtil.d("huanxin", "环信登陆失败:"
												+ arg0 + "::" + arg1);

										// On login failure, local contacts are shown, and HXFAILED
										// hides the loading view and shows a toast.
										loadLocalContactsAndGroup();
										handler.sendEmptyMessage(HXFAILED);
									}

									@Override
									public void onProgress(int arg0, String arg1) {
										LogUtil.d("huanxin", "环信登陆中:"
												+ arg0 + "::" + arg1);
									}

									@Override
									public void onSuccess() {
										LogUtil.d("huanxin", "环信登陆成功");
										try {

											// The loading view is dismissed before the lists load.
											// Groups are fetched from the server before the list
											// is built, so new groups are included.
											handler.sendEmptyMessage(CANCEL_DIALOG);
											EMGroupManager.getInstance()
													.loadAllGroups();
											EMChatManager.getInstance()
													.loadAllConversations();
											EMGroupManager.getInstance()
													.getGroupsFromServer();
											processContactsAndGroups();

										} catch (EaseMobException e) {
											loadLocalContactsAndGroup();
											handler.sendEmptyMessage(CANCEL_DIALOG);
											e.printStackTrace();
										}
									}
								});

					} else {
						handler.sendEmptyMessage(CANCEL_DIALOG);
					}
				}

			}
		}).start();
	}

	/**
	 * 加载联系人数据并转换
	 * 
	 * @throws EaseMobException
	 */
	private void processContactsAndGroups() throws EaseMobException {

		// 读取联系人的环信id
		List<String> usernames = EMContactManager.getInstance()
				.getContactUserNames();

		// Keyed by IM name, which is what a conversation's user name is matched against later.
		Map<String, HXUserInfo> userMap = new HashMap<String, HXUserInfo>();

		if (usernames != null && usernames.size() > 0) {

			for (String username : usernames) {
				// 根据环信id获得用户的信息
				HXUserInfo user = HXUserUtils.getInstance(getActivity())
						.getUserInfo(username);
				// Contacts with no user info are left out of the list.
				if (user == null)
					continue;

				user.usertype = HXUserInfo.USERTYPE_FRIEND;
				userMap.put(username, user);
			}
		}

		// 添加所有的群信息
		List<EMGroup> allGroup = EMGroupManager.getInstance().getAllGroups();

		if (allGroup != null && allGroup.size() > 0) {
			for (EMGroup group : allGroup) {
				HXUserInfo user = new HXUserInfo();
				user.imname = group.getGroupId();
				user.localname = group.getGroupName();
				user.userid = group.getGroupId();
				user.usertype = HXUserInfo.USERTYPE_GROUP;
				user.attchto = uid;

				// Groups are keyed by group id, so a contact with the same key would be
				// overwritten.
				userMap.put(user.imname, user);
			}
		}

		loadConversationsWithRecentChat(userMap);
	}

	/**
	 * 判断网络是否启用
	 * 
	 * @return
	 */
	private boolean netEnabled() {

		// Stays false when there is no active network or the check throws.
		boolean enabled = false;

		try {

			ConnectivityManager conManager = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = conManager.getActiveNetworkInfo();

			if (network != null) {

				enabled = conManager.getActiveNetworkInfo().isAvailable();

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return enabled;
	}

	/**
	 * 刷新列表
	 */
	public void refresh() {

		// With a network the list is rebuilt from the SDK, otherwise from the local database.
		if (netEnabled()) {
			retriveMessage();
		} else {
			refreshLocal();
		}

	}

	private void retriveMessage() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				// When the SDK is not logged in, this refresh does nothing.
				if (HXSDKHelper.getInstance().isLogined()) {

					try {

						processContactsAndGroups();

					} catch (Exception e) {

						loadLocalContactsAndGroup();
						e.printStackTrace();
					}
				}

			}
		}).start();

	}

	/**
	 * 本地刷新
	 */
	public void refreshLocal() {
		loadLocalContactsAndGroup();
	}

	/**
	 * 包含最近聊天对话并排序
	 */
	private void loadConversationsWithRecentChat(
			Map<String, HXUserInfo> usermap) {
		// get all conversations

		final List<HXUserInfo> newList = new ArrayList<HXUserInfo>();

		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		// Each entry pairs a conversation with the time of its last message, the sort key.
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();

		/**
		 * lastMsgTime will change if there is new message during sorting so use
		 * synchronized to ensure the accuracy
		 */
		synchronized (conversations) {

			for (String name : conversations.keySet()) {

				EMConversation conversation = conversations.get(name);

				// Conversations without messages are skipped, so getLastMessage always has a
				// message here.
				if (conversation.getAllMessages().size() != 0) {
					// get the latest message
					sortList.add(new Pair<Long, EMConversation>(conversation
							.getLastMessage().getMsgTime(), conversation));

				}

			}

		}

		try {
			// If sorting throws, the list keeps the table's key order.
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (Pair<Long, EMConversation> sortItem : sortList) {

			EMConversation conn = sortItem.second;
			String name = conn.getUserName();

			// A conversation without a matching user is dropped. A matched user is removed from
			// the map so it appears only once.
			HXUserInfo user = usermap.get(name);
			if (user != null) {

				user.conversation = conn;

				newList.add(user);
				usermap.remove(name);
			}
		}

		// 添加没有聊天记录的联系人和群组
		for (String key : usermap.keySet()) {
			newList.add(usermap.get(key));
		}

		Activity ac = getActivity();

		// Once the fragment is detached, getActivity returns null and the built list is discarded.
		if (ac != null) {
			ac.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					userlist = newList;
					// A new adapter is built on each load rather than updating the old one.
					adapter = new ChatAllHistoryAdapter(getActivity(), userlist);
					contactslv.setAdapter(adapter);
				}
			});
		}

	}

	/**
	 * 获取本地联系人和群组
	 */
	private void loadLocalContactsAndGroup() {

		HXUserInfoDao dao = new HXUserInfoDao(HCCApplication.getInstance());

		Map<String, HXUserInfo> userMap = new HashMap<String, HXUserInfo>();

		/* 加载所有联系人 */
		List<HXUserInfo> users = dao.getContacts(uid);

		if (users != null && users.size() > 0) {
			for (HXUserInfo user : users) {
				// Keyed by IM name, the same key the SDK path uses.
				userMap.put(user.imname, user);
			}
		}

		loadConversationsWithRecentChat(userMap);
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(
			List<Pair<Long, EMConversation>> conversationList) {
		// Sorts newest first: times 100 and 200 give 200, then 100, and equal times compare as 0.
		Collections.sort(conversationList,
				new Comparator<Pair<Long, EMConversation>>() {
					@Override
					public int compare(final Pair<Long, EMConversation> con1,
							final Pair<Long, EMConversation> con2) {

						if (con1.first.longValue() == con2.first.longValue()) {
							return 0;
						} else if (con2.first.longValue() > con1.first
								.longValue()) {
							return 1;
						} else {
							return -1;
						}
					}

				});
	}
}
