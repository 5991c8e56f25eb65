/*
 * Adds a content field to ConsultBean's fields; it can be read here but has no setter.
 */
package com.welvator.hcc.bean;

/**
 * A row of a consult list: its type (ptypeName), read status and content.
 */
public class ConsultListTypeBean extends ConsultBean {

	private String content;

	public String getContent() {
		return content;
	}
}
