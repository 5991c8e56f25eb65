/*
 * Holds one reading's server fields, each with a getter and a setter. It is Serializable with a
 * fixed serialVersionUID of 1.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;

/**
 * One blood-glucose reading as /shark/p/bloodglucose/list returns it. glu_type is the measuring
 * time: 0 fasting, 1 before a meal, 2 after a meal, 3 before sleep; is_alarm is 0 when the value
 * is out of range.
 */
public class BloodGlucoseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String meas_date;
	/**
	 * The value is kept as text, so callers must parse it before comparing it with any range.
	 */
	private String glu;
	/**
	 * Only 0 to 3 are named above; any other value passes through unchecked.
	 */
	private int glu_type;
	private int is_alarm;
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

	public String getGlu() {
		return glu;
	}

	public void setGlu(String glu) {
		this.glu = glu;
	}

	public int getGlu_type() {
		return glu_type;
	}

	public void setGlu_type(int glu_type) {
		this.glu_type = glu_type;
	}

	public int getIs_alarm() {
		return is_alarm;
	}

	public void setIs_alarm(int is_alarm) {
		this.is_alarm = is_alarm;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
