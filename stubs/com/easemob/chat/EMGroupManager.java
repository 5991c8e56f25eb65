/* Stand-in for the Easemob IM SDK's EMGroupManager: the groups, kept in memory (none at first). */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
	private static final EMGroupManager INSTANCE = new EMGroupManager();
	private final List<EMGroup> groups = new ArrayList<EMGroup>();

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Empty in this stub, unlike the SDK, which loads the stored groups from the local database.
	 */
	public void loadAllGroups() {
	}

	public synchronized List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>(groups);
	}

	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		return getAllGroups();
	}

	public synchronized EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		for (EMGroup g : groups) {
			if (g.getGroupId().equals(groupId)) {
				return g;
			}
		}
		throw new EaseMobException("no group " + groupId);
	}
}
