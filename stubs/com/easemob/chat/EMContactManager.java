/* Stand-in for the Easemob IM SDK's EMContactManager: the contacts, kept in memory. */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager INSTANCE = new EMContactManager();
	private final List<String> contacts = new ArrayList<String>();

	public static EMContactManager getInstance() {
		return INSTANCE;
	}

	public synchronized List<String> getContactUserNames() throws EaseMobException {
		return new ArrayList<String>(contacts);
	}

	public synchronized void addContact(String username, String reason) throws EaseMobException {
		if (username == null || username.isEmpty()) {
			throw new EaseMobException("no user name");
		}
		// Added at once here, whereas the SDK sends a friend request.
		if (!contacts.contains(username)) {
			contacts.add(username);
		}
	}
}
