/* Stand-in for the Easemob IM SDK's EMGroup. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	private final String id;
	private final String name;
	private final List<String> members = new ArrayList<String>();

	public EMGroup(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getGroupId() {
		return id;
	}

	public String getGroupName() {
		return name;
	}

	public List<String> getMembers() {
		return members;
	}
}
