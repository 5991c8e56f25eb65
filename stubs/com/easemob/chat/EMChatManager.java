/*
 * Stand-in for the Easemob IM SDK's EMChatManager: a plain in-memory sign-in (any non-empty name
 * and password log in); conversations live in this process only and go with the logout.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.Hashtable;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();
	private String user;
	private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public synchronized void login(String username, String password, EMCallBack callback) {
		if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
			callback.onError(-1, "invalid user or password");
			return;
		}
		user = username;
		callback.onSuccess();
	}

	public synchronized boolean isLoggedIn() {
		return user != null;
	}

	/** Signs the user out; that user's conversations are forgotten with the sign-in. */
	public synchronized void logout() {
		user = null;
		conversations.clear();
	}

	/**
	 * Empty in this stub, unlike the Easemob SDK, where it loads the stored conversations from the
	 * local database.
	 */
	public void loadAllConversations() {
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return conversations;
	}

	/** The conversation with this user or group, made when first asked for. */
	public EMConversation getConversation(String username) {
		synchronized (conversations) {
			EMConversation c = conversations.get(username);
			if (c == null) {
				c = new EMConversation(username);
				conversations.put(username, c);
			}
			return c;
		}
	}

	/** Keeps the message in its conversation (this stand-in has no server to send it to). */
	public void sendMessage(EMMessage message) {
		getConversation(message.getTo()).addMessage(message);
	}
}
