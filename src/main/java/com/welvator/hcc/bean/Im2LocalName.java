/*
 * Pairs an IM name with a local name through plain getters and setters. Neither value is checked,
 * so either may be null or empty.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;

/**
 * @ClassName: Im2LocalName
 * @Description: IM 名称与本地名称的对应
 */
public class Im2LocalName implements Serializable {

	private static final long serialVersionUID = 3315376803602822339L;
	private String imname;
	private String localname;

	public String getImname() {
		return imname;
	}

	public void setImname(String imname) {
		this.imname = imname;
	}

	public String getLocalname() {
		return localname;
	}

	public void setLocalname(String localname) {
		this.localname = localname;
	}

}
