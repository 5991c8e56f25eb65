/* Stand-in for the Easemob IM SDK's EMConversation: one chat's messages, kept in memory. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages live only in memory here; Easemob's SDK stores them on disk.
 */
public class EMConversation {
	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	public EMConversation(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}
}
