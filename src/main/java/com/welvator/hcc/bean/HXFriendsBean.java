/*
 * Two text fields, each with a getter and a setter: the first for display, the second for the chat
 * service's identity.
 */
package com.welvator.hcc.bean;

/** A chat user who can be added as an IM contact: the name shown and the IM user name. */
public class HXFriendsBean {
	private String username;
	private String im_username;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIm_username() {
		return im_username;
	}

	public void setIm_username(String im_username) {
		this.im_username = im_username;
	}
}
