/*
 * Three plain text fields, each with a getter and a setter.
 */
package com.welvator.hcc.bean;

/**
 * The latest value of one indicator on the monitor hub: its name as the server gives it ("血压",
 * "血糖", "体重", "血氧", "运动", "睡眠"), the value as text and the time it was taken.
 */
public class JianCeBean {
	private String name;
	/**
	 * The value and the time are strings, so their units and formats are whatever the server
	 * sends.
	 */
	private String value;
	private String time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
