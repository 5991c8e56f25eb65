/*
 * Holds one blood-oxygen record with getters and setters and no logic; spo2, pr and meas_date stay
 * unparsed strings, and content is stored as given.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;

public class SPO implements Serializable {

	private static final long serialVersionUID = 3077405191183751399L;
	private String id;
	private String meas_date;
	private String pr;
	private String spo2;
	/**
	 * is_alarm and sex are ints that read 0 when never set, and nothing here limits them to
	 * particular values.
	 */
	private int is_alarm;
	private int sex;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMeas_date() {
		return meas_date;
	}

	public void setMeas_date(String meas_date) {
		this.meas_date = meas_date;
	}

	public String getPr() {
		return pr;
	}

	public void setPr(String pr) {
		this.pr = pr;
	}

	public String getSpo2() {
		return spo2;
	}

	public void setSpo2(String spo2) {
		this.spo2 = spo2;
	}

	public int getIs_alarm() {
		return is_alarm;
	}

	public void setIs_alarm(int is_alarm) {
		this.is_alarm = is_alarm;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
