/*
 * Holds one stored sleep record: ids for the user, the unit and the data, the sleep phase figures,
 * a quality string, a wake count, result content and a measurement time. Every field goes through
 * its own getter and setter with no logic, and no field is derived from another. The snake_case
 * field names carry into the accessors, e.g. getUser_id, so bean introspection sees properties
 * such as user_id.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;

public class SleepBean implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it breaks reading records serialized with
	 * the old value.
	 */
	private static final long serialVersionUID = -733910785400996850L;
	/**
	 * id is the only int field and reads 0 when unset, while every String field reads null.
	 */
	private int id;// id
	private String user_id;// 用户id
	private String orga_id;// 单位id
	/**
	 * Phase figures are unparsed strings, so sums or comparisons need parsing by the caller;
	 * nothing checks that awake, deep and light figures add up to any total.
	 */
	private String awake;// 清醒
	private String deep_sleep;// 深睡
	private String fella_sleep;// 入睡
	private String light_sleep;// 浅睡
	private String sleep_quality;// 睡眠效率
	/**
	 * wake_times is a String here, unlike the int wakeTimes in SleepDataBean, so moving a value
	 * between them needs conversion.
	 */
	private String wake_times;// 醒来次数
	private String content;// 结果内容
	private String meas_date;// 测量时间
	private String data_id;
	private String data_source;
	private String sleep_type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getOrga_id() {
		return orga_id;
	}

	public void setOrga_id(String orga_id) {
		this.orga_id = orga_id;
	}

	public String getAwake() {
		return awake;
	}

	public void setAwake(String awake) {
		this.awake = awake;
	}

	public String getDeep_sleep() {
		return deep_sleep;
	}

	public void setDeep_sleep(String deep_sleep) {
		this.deep_sleep = deep_sleep;
	}

	public String getFella_sleep() {
		return fella_sleep;
	}

	public void setFella_sleep(String fella_sleep) {
		this.fella_sleep = fella_sleep;
	}

	public String getLight_sleep() {
		return light_sleep;
	}

	public void setLight_sleep(String light_sleep) {
		this.light_sleep = light_sleep;
	}

	public String getSleep_quality() {
		return sleep_quality;
	}

	public void setSleep_quality(String sleep_quality) {
		this.sleep_quality = sleep_quality;
	}

	public String getWake_times() {
		return wake_times;
	}

	public void setWake_times(String wake_times) {
		this.wake_times = wake_times;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMeas_date() {
		return meas_date;
	}

	public void setMeas_date(String meas_date) {
		this.meas_date = meas_date;
	}

	public String getData_id() {
		return data_id;
	}

	public void setData_id(String data_id) {
		this.data_id = data_id;
	}

	public String getData_source() {
		return data_source;
	}

	public void setData_source(String data_source) {
		this.data_source = data_source;
	}

	public String getSleep_type() {
		return sleep_type;
	}

	public void setSleep_type(String sleep_type) {
		this.sleep_type = sleep_type;
	}
}
