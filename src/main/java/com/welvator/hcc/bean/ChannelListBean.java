/*
 * Serializable list row with public title, logo, id, channel name and date fields, all printed in
 * declaration order by toString.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;

public class ChannelListBean implements Serializable{

	private static final long serialVersionUID = 2411152601605065015L;
	
	public String title;
	public String logo;
	public int id;
	public String channel_name;
	public String date;
	
	@Override
	public String toString() {
		return "ChannelListBean [title=" + title + ", logo=" + logo + ", id="
				+ id + ", channel_name=" + channel_name + ", date=" + date
				+ "]";
	}

}
