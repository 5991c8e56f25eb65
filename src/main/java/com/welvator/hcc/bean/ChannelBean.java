/*
 * Serializable channel entry with five public fields, all printed by toString; its
 * serialVersionUID is public here.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;

public class ChannelBean implements Serializable{
	public static final long serialVersionUID = 8544291347391705623L;
	
	public String name;
	public String logo;
	public int id;
	public int flag;
	public int not_reading;
	
	@Override
	public String toString() {
		return "ChannelBean [name=" + name + ", logo=" + logo + ", id=" + id
				+ ", flag=" + flag + ", not_reading=" + not_reading + "]";
	}
}
