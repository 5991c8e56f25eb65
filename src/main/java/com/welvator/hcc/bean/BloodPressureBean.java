/*
 * Serializable holder for one stored blood-pressure record: id, date, sex and free-text content.
 * Systolic, diastolic and heart rate are kept as Strings, with an int alarm flag beside each
 * pressure. Accessors only, with no validation or parsing.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;

public class BloodPressureBean implements Serializable{
	
	/**
	 * An explicit serialVersionUID keeps the stream identity stable across compatible field
	 * changes; altering it makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1933777470933782470L;
	private String id;							//	数据id
	private String meas_date;				//	测量日期
	private int sex;
	private String content;
	private String systolic;           		//	收缩压
	private int systolic_is_alarm;			//	收缩压警告
	private String diastolic;					//	舒张压
	private int diastolic_is_alarm;			//	舒张压警告
	/**
	 * Heart rate has no alarm flag, unlike the two pressures.
	 */
	private String heartrate;	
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
	public String getSystolic() {
		return systolic;
	}
	public void setSystolic(String systolic) {
		this.systolic = systolic;
	}
	public int getSystolic_is_alarm() {
		return systolic_is_alarm;
	}
	public void setSystolic_is_alarm(int systolic_is_alarm) {
		this.systolic_is_alarm = systolic_is_alarm;
	}
	public String getDiastolic() {
		return diastolic;
	}
	public void setDiastolic(String diastolic) {
		this.diastolic = diastolic;
	}
	public int getDiastolic_is_alarm() {
		return diastolic_is_alarm;
	}
	public void setDiastolic_is_alarm(int diastolic_is_alarm) {
		this.diastolic_is_alarm = diastolic_is_alarm;
	}
	public String getHeartrate() {
		return heartrate;
	}
	public void setHeartrate(String heartrate) {
		this.heartrate = heartrate;
	}

}
