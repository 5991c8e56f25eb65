/*
 * ORMLite maps the annotated fields to the friends table, with a row id the database generates.
 * unread is not annotated, so it lives only in memory. setBean copies every stored field except
 * the id, so an existing row can take fresh data and be updated in place.
 */
package com.welvator.hcc.bean2;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A contact of the doctor-online chat: a friend (usertype 1) or a group (usertype 2, userid is the
 * group id), kept by FriendsDao.
 */
@DatabaseTable(tableName = "friends")
public class FriendsBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/** usertype, matching the message chat_type: one-to-one or group. */
	public static final int USERTYPE_USER = 1;
	/**
	 * FriendListAdapter compares against this to pick the group avatar, and passes usertype on as
	 * the chat type.
	 */
	public static final int USERTYPE_GROUP = 2;
	/** type: 3 is a doctor. */
	public static final int TYPE_DOCTOR = 3;

	/**
	 * Generated by the database on insert; it stays 0 on a new bean until then.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String userid;
	@DatabaseField
	private String username;
	@DatabaseField
	private String icon;
	@DatabaseField
	private int type;
	@DatabaseField
	private int usertype;
	/**
	 * Not a DatabaseField, so it is never stored. A bean read from the table starts at 0, and
	 * FriendListAdapter hides the badge in that case.
	 */
	private int unread;

	/** Takes the other bean's fields (keeps this row's id). */
	public void setBean(FriendsBean b) {
		// unread is not copied either, so the target keeps its own count.
		userid = b.userid;
		username = b.username;
		icon = b.icon;
		type = b.type;
		usertype = b.usertype;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}
}
