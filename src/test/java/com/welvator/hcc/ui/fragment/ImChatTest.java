/*
 * Runs one IM scenario end to end against the test server and the in-memory Easemob classes. A
 * newly registered user sends add requests from HXFriendsAdapter rows, including one for a row
 * with no IM name that must fail. The user then logs in to IM through HXUserUtils, and the test
 * expects each added contact's shown name to be stored in HXUserInfoDao. Next it opens the chat
 * from InteractFragment's contact list and sends a message. Finally it logs out from
 * SettingActivity, signs a second account in, and checks that the IM user changed and that the
 * first account's conversations are gone. Each step waits on the previous step's asynchronous
 * work, so the steps must stay in this order.
 */
package com.welvator.hcc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.welvator.hcc.AppTest;
import com.welvator.hcc.DataCenter;
import com.welvator.hcc.R;
import com.welvator.hcc.adapter.HXFriendsAdapter;
import com.welvator.hcc.bean.HXFriendsBean;
import com.welvator.hcc.bean2.HXUserInfo;
import com.welvator.hcc.db.dao.actual.HXUserInfoDao;
import com.welvator.hcc.ui.activity.doctoronline.ChatActivity;
import com.welvator.hcc.ui.activity.personalcenter.SettingActivity;
import com.welvator.hcc.util.hxapi.HXSDKHelper;
import com.welvator.hcc.util.hxapi.HXUserUtils;
import com.welvator.hcc.util.setting.SettingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import server.Users;

/**
 * The IM service: adding contacts, logging in and mapping their names, the conversations list and
 * its chat; logging out of the app signs out of it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest extends AppTest {
	/**
	 * The Robolectric application context, shared by the DAO, SettingUtils and HXUserUtils calls
	 * below.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Builds one row of the add-contact list: name is the shown name and im is the IM account. An
	 * empty im is used below to make the add fail.
	 */
	private static HXFriendsBean friend(String name, String im) {
		HXFriendsBean b = new HXFriendsBean();
		b.setUsername(name);
		b.setIm_username(im);
		return b;
	}

	@Test
	public void contactsAddedLogInMapTheirNamesAndOpenTheirChat() throws Exception {
		new HXUserInfoDao(ctx).deleteAll(); // the app's database helper outlives a test
		// Registers a fresh account and stores its user id and IM name and password where the app
		// keeps them, so the loginHX call below signs this account in.
		Users.User u = server.users().register("13700000012", "secret1", "1");
		SettingUtils.setEditor(ctx, "userId", u.userId);
		DataCenter.get().setIMUserName(u.imUsername);
		DataCenter.get().setIMPassword(u.imPassword);

		// A bare activity is enough to serve as the adapter's context and to show its toasts.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		List<HXFriendsBean> people = new ArrayList<HXFriendsBean>();
		people.add(friend("王医生", "doctor2001"));
		people.add(friend("李医生", "doctor2002"));
		people.add(friend("无名", ""));
		HXFriendsAdapter add = new HXFriendsAdapter(host, people);
		ListView parent = new ListView(host);
		// Each add must toast success before the next one starts. Resetting the toast lets the
		// next wait see a new toast instead of matching the previous success.
		for (int i = 0; i < 2; i++) {
			add.getView(i, null, parent).findViewById(R.id.hx_friends_add).performClick();
			waitFor(() -> host.getString(R.string.send_successful).equals(ShadowToast.getTextOfLatestToast()));
			ShadowToast.reset();
		}
		add.getView(2, null, parent).findViewById(R.id.hx_friends_add).performClick(); // no IM name
		// String.valueOf turns a missing toast into the text "null" instead of throwing.
		// startsWith is used because the failure text may carry more after the failure string.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(host.getString(R.string.Request_add_buddy_failure)));

		HXUserUtils.getInstance(ctx).loginHX();
		// Waits for the second contact, because the names are written only after the login
		// completes. The first contact is then checked to map to the name given on its row.
		waitFor(() -> new HXUserInfoDao(ctx).getHXUserInfo("doctor2002") != null);
		assertEquals("王医生", new HXUserInfoDao(ctx).getHXUserInfo("doctor2001").localname);

		InteractFragment im = SubscribedChannelsTest.host(new InteractFragment());
		ListView list = (ListView) im.getView().findViewById(R.id.doctorpatient_contacts);
		// Two rows are expected: the two contacts that were added, not the one whose add failed.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The row order is not fixed, so the test finds the row for doctor2001 instead of assuming
		// position 0.
		int wang = ((HXUserInfo) list.getAdapter().getItem(0)).imname.equals("doctor2001") ? 0 : 1;
		list.performItemClick(list.getAdapter().getView(wang, null, list), wang, wang);
		Intent open = shadowOf(im.getActivity()).getNextStartedActivity();
		assertEquals("doctor2001", open.getStringExtra(ChatActivity.IMNAME));

		// Starts the chat with the exact intent the list sent, so the title and the conversation
		// come from its IMNAME extra.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		assertEquals("王医生", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
		((EditText) chat.findViewById(R.id.et_message)).setText("王医生您好");
		chat.findViewById(R.id.btn_send).performClick();
		// In the in-memory chat manager, sending stores the message in the receiver's
		// conversation, so its last message is the text just typed.
		assertEquals("王医生您好", EMChatManager.getInstance().getConversation("doctor2001").getLastMessage().getBody().getMessage());

		// 退出登录 signs out of IM, so the next account's login signs that account in
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.btn_user_exit).performClick();
		// Confirms the logout dialog; the logout runs only after this positive button is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_window_positive).performClick();
		assertFalse(HXSDKHelper.getInstance().isLogined());
		// The second account is stored the same way as the first, so loginHX signs in this account
		// instead.
		Users.User next = server.users().register("13700000014", "secret1", "1");
		SettingUtils.setEditor(ctx, "userId", next.userId);
		DataCenter.get().setIMUserName(next.imUsername);
		DataCenter.get().setIMPassword(next.imPassword);
		HXUserUtils.getInstance(ctx).loginHX();
		waitFor(() -> HXSDKHelper.getInstance().isLogined());
		// Reads the chat manager's private user field, because it has no getter for the signed-in
		// name.
		assertEquals(next.imUsername, ReflectionHelpers.getField(EMChatManager.getInstance(), "user")); // the IM user is the new one
		assertTrue(EMChatManager.getInstance().getAllConversations().isEmpty()); // not the last account's chats
	}
}
