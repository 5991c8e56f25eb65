/*
 * Groups a list of HealthBlog entries with the current plan's start and end times, the newest
 * intervention end time and status, a time length and a plan status. It exposes them through plain
 * getters and setters that do no checking.
 */
package com.welvator.hcc.bean;

import java.util.List;

/**
 * Unlike the other beans in this package, it does not implement Serializable and declares no
 * serialVersionUID.
 */
public class HealthBlogSum {

	/**
	 * Kept as an int rather than a boolean, and the class defines no allowed values for it.
	 */
	private int isExistHealthBlog;//是否存在健康博客
	/**
	 * All times here are strings, so nothing parses them or checks that a start comes before an
	 * end.
	 */
	private String currentHealthPlanStartTime;//当前的健康方案表的开始时间
	private String currentHealthPlanEndTime;//当前的健康方案表的结束时间
	private String currentHmEndTime;//最新的一条干预表的end_time
	private String hmStatus;//最新的一条健康博客的状态
	private List<HealthBlog> healthBlogList;
	private String timeLength;
	private String planStatus;

	public int getIsExistHealthBlog() {
		return isExistHealthBlog;
	}
	public void setIsExistHealthBlog(int isExistHealthBlog) {
		this.isExistHealthBlog = isExistHealthBlog;
	}
	public String getCurrentHealthPlanStartTime() {
		return currentHealthPlanStartTime;
	}
	public void setCurrentHealthPlanStartTime(String currentHealthPlanStartTime) {
		this.currentHealthPlanStartTime = currentHealthPlanStartTime;
	}
	public String getCurrentHealthPlanEndTime() {
		return currentHealthPlanEndTime;
	}
	public void setCurrentHealthPlanEndTime(String currentHealthPlanEndTime) {
		this.currentHealthPlanEndTime = currentHealthPlanEndTime;
	}
	/**
	 * Returns the stored list itself, and the setter keeps the caller's list. A change made
	 * through either reference is therefore seen by both.
	 */
	public List<HealthBlog> getHealthBlogList() {
		return healthBlogList;
	}
	public void setHealthBlogList(List<HealthBlog> healthBlogList) {
		this.healthBlogList = healthBlogList;
	}

	public String getCurrentHmEndTime() {
		return currentHmEndTime;
	}
	public void setCurrentHmEndTime(String currentHmEndTime) {
		this.currentHmEndTime = currentHmEndTime;
	}
	public String getHmStatus() {
		return hmStatus;
	}
	public void setHmStatus(String hmStatus) {
		this.hmStatus = hmStatus;
	}
	public String getTimeLength() {
		return timeLength;
	}
	public void setTimeLength(String timeLength) {
		this.timeLength = timeLength;
	}
	public String getPlanStatus() {
		return planStatus;
	}
	public void setPlanStatus(String planStatus) {
		this.planStatus = planStatus;
	}
	
	

}
