package com.welvator.hcc.bean;

import java.io.Serializable;

/**
 * @ClassName: HealthFollowupBean
 * @Description: 执行状态，获取干预信息
 */
public class HealthFollowupBean implements Serializable {

	private static final long serialVersionUID = -64343446836741821L;

	/** 【干预内容ID】 */
	public int id;
	/** 【干预内容】 */
	public String content;
	/** 【计划执行时间】 */
	public String followUpTime;

}
