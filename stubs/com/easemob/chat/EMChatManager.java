/*
 * Stand-in for the Easemob IM SDK's EMChatManager: a plain in-memory sign-in (any non-empty name
 * and password log in); conversations live in this process only.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();
	private String user;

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

	public void loadAllConversations() {
	}
}
