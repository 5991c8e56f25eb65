/*
 * Holds one history entry's id and creation time as public strings.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;

/**
 * 中医体质辨识信息
 */
public class TCMIndentifyHistoryBean implements Serializable{
	private static final long serialVersionUID = 9063628284996761360L;
	public String id;
	public String createTimeStr;
}
