/*
 * Holds one history entry as a name and an integer summary id, with no logic.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;

/**
 * @ClassName: HealthSummaryHistoryBean
 */
public class HealthSummaryHistoryBean implements Serializable {

	private static final long serialVersionUID = 1426613923403232947L;
	/** 【名字】 */
	public String name;
	/** 【管理健康id】 */
	public int intervene_summary_id;

}
