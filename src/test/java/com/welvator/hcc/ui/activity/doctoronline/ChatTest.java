/*
 * Exercises the doctor-online feature end to end against the test backend's WebSocket and HTTP
 * routes. Before each test, a fresh user is registered, the local message and friend tables are
 * cleared, and unread-removal calls start being recorded. startChat creates ChatService and
 * registers its binder, so any screen that binds to the service reaches this instance; closeSocket
 * destroys it afterwards. Doctor is a plain WebSocket client playing the other side: it sends
 * messages into the app and collects what the app sends back. The tests then check the stored
 * messages, the contacts tab's unread badges, notifications, the chat screen and the group members
 * screen.
 */
package com.welvator.hcc.ui.activity.doctoronline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.BackendServer.ok;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;
import com.welvator.hcc.bean2.FriendsBean;
import com.welvator.hcc.bean2.ReceiveMsgBean;
import com.welvator.hcc.db.dao.actual.FriendsDao;
import com.welvator.hcc.db.dao.actual.MessageDao;
import com.welvator.hcc.service.ChatService;
import com.welvator.hcc.ui.fragment.InteractFragment2;
import com.welvator.hcc.ui.fragment.SubscribedChannelsTest;
import com.welvator.hcc.ui.activity.MainActivity;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.db.dao.actual.AccountDao;
import android.support.v4.app.Fragment;
import com.welvator.hcc.util.setting.SettingUtils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** Doctor online: contacts, receiving, chatting, group members (doctors d2001, d2002; groups g3001, g3002). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private String me;
	/**
	 * Set only by startChat; it stays null in tests that never start the service, which is why
	 * closeSocket checks it.
	 */
	private ServiceController<ChatService> chat;
	/**
	 * Copy-on-write because the server's route handler adds to it from its own thread while the
	 * test thread reads it.
	 */
	private final List<String> removed = new CopyOnWriteArrayList<String>();

	@Before
	public void user() {
		new MessageDao(ctx).deleteAll(); // the app's database helper outlives a test
		new FriendsDao(ctx).deleteAll();
		// The id stored in settings is the one the app sends and receives as; me keeps it for the
		// assertions.
		me = server.users().register("13700000011", "secret1", "1").userId;
		SettingUtils.setEditor(ctx, "userId", me);
		// Records each unread-removal request as userid:fromid, so a test can wait for the app to
		// clear one sender's backlog on the server.
		server.route("/shark/p/im/unreadmessages/remove", r -> {
			removed.add(r.param("userid") + ":" + r.param("fromid"));
			return ok(null);
		});
	}

	@After
	public void closeSocket() {
		if (chat != null) {
			chat.destroy(); // a normal close: no reconnect after the server stops
		}
	}

	/** A doctor's own socket (a plain Java-WebSocket client) and what it received. */
	private static class Doctor extends WebSocketClient {
		/**
		 * Static, so the minute keeps counting across doctors and tests; the 61st message wraps
		 * back to minute 00.
		 */
		private static final AtomicInteger minute = new AtomicInteger();
		final List<String> got = new CopyOnWriteArrayList<String>();

		Doctor(String base, String id) throws Exception {
			super(new URI(base + "/shark/p/websocket/im/" + id), new Draft_17());
			// Blocks until the handshake completes, so say can be called right after construction.
			connectBlocking();
		}

		/** Sends a message; each has its own send time (the app keeps one message per sender and time). */
		void say(String to, int chatType, String type, String text) {
			// The sender id is the last path segment of the socket URI, which is the id given to
			// the constructor. The JSON is built by hand, so the text must not contain quotes.
			send("{\"from\":\"" + getURI().getPath().replaceAll(".*/", "") + "\",\"to\":\"" + to + "\",\"chat_type\":" + chatType
					+ ",\"type\":\"" + type + "\",\"msg\":\"" + text + "\",\"sendtime\":\"2026-12-01 10:"
					+ String.format("%02d", minute.getAndIncrement() % 60) + ":00\"}");
		}

		@Override
		public void onOpen(ServerHandshake h) {
		}

		@Override
		public void onMessage(String message) {
			// Called on the client's own thread; tests poll got rather than waiting on it.
			got.add(message);
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
		}

		@Override
		public void onError(Exception ex) {
		}
	}

	private ChatService startChat() {
		chat = Robolectric.buildService(ChatService.class).create();
		// Robolectric does not bind services by itself; registering this binder makes any
		// bindService for ChatService connect to the created instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(ctx, ChatService.class), chat.get().onBind(null));
		return chat.get();
	}

	/** The contact row named so (friends and groups come in either order). */
	private static View row(ListView list, String name) {
		// Each row is rendered fresh through the adapter rather than read from on-screen children,
		// so rows outside the layout are found too. Returns null if no name matches.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) v.findViewById(R.id.friend_name)).getText().toString())) {
				return v;
			}
		}
		return null;
	}

	private static TextView unread(ListView list, String name) {
		// The badge's visibility and text are what the tests read as a contact's unread count.
		return (TextView) row(list, name).findViewById(R.id.friend_unread);
	}

	@Test
	public void contactsAndGroupsShowTheirUnreadCountsAndOpenTheChat() throws Exception {
		Doctor wang = new Doctor(server.wsUrl(), "d2001");
		wang.say(me, 1, "txt", "您好");
		wang.say(me, 1, "txt", "请按时服药");
		startChat(); // the offline backlog arrives as one array
		// Both backlog messages are stored unread, so the count for this sender reaches 2 once the
		// array has been saved.
		waitFor(() -> Integer.valueOf(2).equals(new MessageDao(ctx).retriveUnreadMsg(me).get("d2001")));
		wang.close();

		// The main screen reads this account row, so it is replaced with one for the current user
		// before the activity is built.
		Account a = new Account();
		a.user_id = me;
		a.orga_id = "1";
		a.deviceid = 1;
		new AccountDao(ctx).deleteAll();
		new AccountDao(ctx).insert(a);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(ctx, MainActivity.class)
				.putExtra("fragment", 2)).setup().get(); // the interact tab
		InteractFragment2 contacts = null;
		// Keeps the last InteractFragment2 among the fragments; contacts stays null if the tab did
		// not create one.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			contacts = f instanceof InteractFragment2 ? (InteractFragment2) f : contacts;
		}
		ListView list = (ListView) contacts.getView().findViewById(R.id.doctorpatient_contacts);
		// The four rows are the two doctors and the two groups. The badge becomes visible only
		// after the unread counts have been applied.
		waitFor(() -> list.getAdapter().getCount() == 4 && unread(list, "王医生").getVisibility() == View.VISIBLE);
		assertEquals("2", unread(list, "王医生").getText().toString());
		// The second doctor has no unread messages yet, so its badge is hidden rather than showing
		// 0.
		assertEquals(View.GONE, unread(list, "李医生").getVisibility());
		assertEquals("慢病管理群", new FriendsDao(ctx).getFriendById("g3001").getUsername());

		// chat_type 2 addresses the group, so the message counts as one unread under the group's
		// row.
		new Doctor(server.wsUrl(), "d2002").say("g3001", 2, "txt", "今天的群课程");
		waitFor(() -> "1".equals(unread(list, "慢病管理群").getText().toString())); // the service's refresh broadcast
		ReceiveMsgBean more = new ReceiveMsgBean();
		more.setFromid("d2002");
		more.setToid(me);
		more.setChat_type(1);
		more.setType(ReceiveMsgBean.TXT);
		more.setMsg("记得复诊");
		more.setSendtime("2026-12-02 08:00:00");
		more.setIfRead(ReceiveMsgBean.UNREAD);
		// Saved straight into the database without using the socket, so only the broadcast below
		// can bring it onto the screen.
		new MessageDao(ctx).saveMessage(more);
		ctx.sendBroadcast(new Intent("refreshuibroadcast")); // the main screen's refresh of tab 2
		waitFor(() -> "1".equals(unread(list, "李医生").getText().toString()));

		row(list, "慢病管理群").performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity2.class.getName(), open.getComponent().getClassName());
		assertEquals("g3001", open.getStringExtra(ChatActivity2.FRIENDUSERID));
		assertEquals(FriendsBean.USERTYPE_GROUP, open.getIntExtra(ChatActivity2.CHATTYPE, 0));
	}

	@Test
	public void contactsWithTheServerDownSayNetworkError() throws Exception {
		server.stop();
		// With the server stopped, the fragment's contact request fails and it shows the network
		// error toast.
		SubscribedChannelsTest.host(new InteractFragment2());
		waitFor(() -> ctx.getString(R.string.Network_error).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aMessageWithNoChatOpenIsStoredClearedAndNotified() throws Exception {
		startChat();
		Doctor li = new Doctor(server.wsUrl(), "d2002");
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Said until the app's socket is open and gets it live; what is said before that comes as the
		// offline backlog, whose notification opens the main screen instead.
		waitFor(() -> {
			// Each retry sends a new message with the next minute, so repeats are stored as
			// separate messages; that is why the check below only asks for at least one.
			li.say(me, 1, "txt", "复查结果正常");
			Thread.sleep(100);
			return chatOpened(nm) != null;
		});
		assertEquals("d2002", chatOpened(nm));
		assertTrue(new MessageDao(ctx).retriveMessages(me, "d2002", 1).size() >= 1);
		// After notifying, the app asks the server to drop its unread record for this sender.
		waitFor(() -> removed.contains(me + ":d2002"));
		// a second sender's notification opens that sender's chat
		new Doctor(server.wsUrl(), "d2001").say(me, 1, "txt", "请按时服药");
		waitFor(() -> "d2001".equals(chatOpened(nm)));
	}

	/** The chat the notification of a live message opens, or null. */
	private static String chatOpened(NotificationManager nm) {
		// Notifications whose intent opens any other screen, such as the backlog's main-screen
		// one, are skipped.
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// getSavedIntent returns the intent the notification's PendingIntent was made from.
			Intent i = shadowOf(n.contentIntent).getSavedIntent();
			if (ChatActivity2.class.getName().equals(i.getComponent().getClassName())) {
				return i.getStringExtra(ChatActivity2.FRIENDUSERID);
			}
		}
		return null;
	}

	@Test
	public void aChatShowsItsMessagesReceivesAndSends() throws Exception {
		ReceiveMsgBean pic = new ReceiveMsgBean();
		pic.setFromid("d2001");
		pic.setToid(me);
		pic.setChat_type(1);
		pic.setType(ReceiveMsgBean.IMAGE);
		pic.setFilepath("chat/image/ecg.png");
		pic.setSendtime("2026-12-01 09:00:00");
		pic.setIfRead(ReceiveMsgBean.UNREAD);
		new MessageDao(ctx).saveMessage(pic);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the pictures' cache folder
		startChat();
		Doctor wang = new Doctor(server.wsUrl(), "d2001");

		ChatActivity2 chatScreen = Robolectric.buildActivity(ChatActivity2.class, new Intent(ctx, ChatActivity2.class)
				.putExtra(ChatActivity2.FRIENDUSERID, "d2001").putExtra(ChatActivity2.LOCALNAME, "王医生")
				.putExtra(ChatActivity2.CHATTYPE, 1)).setup().get();
		ListView list = (ListView) chatScreen.findViewById(R.id.chat_list);
		// Only the stored picture is listed at this point; the live message is sent after the
		// screen opens.
		assertEquals(1, list.getAdapter().getCount());
		// Opening the chat marks the sender's messages as read, so the unread map has no entry at
		// all for that sender.
		assertNull(new MessageDao(ctx).retriveUnreadMsg(me).get("d2001")); // opened: read
		waitFor(() -> {
			wang.say(me, 1, "txt", "心电图已看过"); // until the app's socket is open and gets it
			Thread.sleep(100);
			return list.getAdapter().getCount() > 1;
		});

		// With an empty field the send is refused with a toast.
		chatScreen.findViewById(R.id.btn_send).performClick(); // nothing typed
		assertEquals(chatScreen.getString(R.string.chat_empty), ShadowToast.getTextOfLatestToast());
		int shown = list.getAdapter().getCount();
		((EditText) chatScreen.findViewById(R.id.et_message)).setText("好的，谢谢医生");
		chatScreen.findViewById(R.id.btn_send).performClick();
		// The sent message appears in the list at once, before anything comes back from the
		// server.
		assertEquals(shown + 1, list.getAdapter().getCount());
		waitFor(() -> !wang.got.isEmpty());
		// The outgoing JSON names this user as from, showing that the message went out through the
		// app's socket as me.
		assertTrue(wang.got.get(0).contains("好的，谢谢医生") && wang.got.get(0).contains("\"from\":\"" + me + "\""));

		// Row 0 is the stored picture; clicking its image opens the large view with a remote path
		// that ends in the message's file path.
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_sendPicture).performClick();
		Intent big = shadowOf(chatScreen).getNextStartedActivity();
		assertEquals(ShowBigImage.class.getName(), big.getComponent().getClassName());
		assertTrue(big.getStringExtra("remotepath").endsWith("/chat/image/ecg.png"));
		// Building the viewer checks only that it starts from that intent without failing.
		Robolectric.buildActivity(ShowBigImage.class, big).setup();
	}

	@Test
	public void aGroupChatOpensItsMembers() throws Exception {
		startChat();
		ChatActivity2 chatScreen = Robolectric.buildActivity(ChatActivity2.class, new Intent(ctx, ChatActivity2.class)
				.putExtra(ChatActivity2.FRIENDUSERID, "g3001").putExtra(ChatActivity2.LOCALNAME, "慢病管理群")
				.putExtra(ChatActivity2.CHATTYPE, 2)).setup().get();
		// The members icon starts the members screen with the friend id passed as groupId.
		chatScreen.findViewById(R.id.iv_members).performClick();
		Intent members = shadowOf(chatScreen).getNextStartedActivity();
		assertEquals("g3001", members.getStringExtra("groupId"));

		GroupMembersDetailActivity detail = Robolectric.buildActivity(GroupMembersDetailActivity.class, members).setup().get();
		ExpandableListView list = (ExpandableListView) detail.findViewById(R.id.group_doctor_details_lv);
		// The count includes the two group headers: one header plus two doctors, then one header
		// plus this user, which makes 5.
		waitFor(() -> list.getCount() == 5); // 医生: two doctors, 患者: this user
		assertEquals("医生", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.group_title)).getText());
		assertEquals("王医生", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText());
		assertEquals("患者", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.group_title)).getText());
	}
}
