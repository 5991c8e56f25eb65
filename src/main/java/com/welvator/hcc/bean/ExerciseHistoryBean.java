/*
 * Carries four text fields. steps can be set but has no getter here.
 */
package com.welvator.hcc.bean;

/**
 * One day's row of the exercise history: the record's date, steps, calorie aim (content) and
 * calories burned. Filler rows for days without a record set no calories, so they read "0".
 */
public class ExerciseHistoryBean {
	private String meas_date;
	private String steps;
	private String content;
	/**
	 * Because of this default, a row whose calories were never set still yields a number-like
	 * string rather than null.
	 */
	private String energy_consumption = "0";

	public String getMeas_date() {
		return meas_date;
	}

	public void setMeas_date(String meas_date) {
		this.meas_date = meas_date;
	}

	public void setSteps(String steps) {
		this.steps = steps;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEnergy_consumption() {
		return energy_consumption;
	}

	public void setEnergy_consumption(String energy_consumption) {
		this.energy_consumption = energy_consumption;
	}
}
