/*
 * Adds only getters and setters over the inherited id, title, logo, date and channel_name fields.
 * The same object therefore works wherever a ChannelListBean is expected.
 */
package com.welvator.hcc.bean;

/**
 * One health news item (资讯) as the news lists and the news table hold it: ChannelListBean's fields
 * with accessors.
 */
public class HealthZiXunBean extends ChannelListBean {

	/**
	 * This subclass declares its own serialVersionUID, separate from any in ChannelListBean.
	 */
	private static final long serialVersionUID = 1L;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}
}
