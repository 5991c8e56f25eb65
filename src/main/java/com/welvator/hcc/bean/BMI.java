/*
 * Plain holder for one body-composition record. Measured values are kept as Strings exactly as
 * received, with an int alarm flag plus the record's id, free-text content, age and sex. It has no
 * logic: each private field has a matching getter and setter following getX/setX naming, including
 * underscore names such as getMeas_date.
 */
package com.welvator.hcc.bean;

public class BMI {
	/**
	 * Kept as text like the other readings, so callers must parse it before any comparison or
	 * arithmetic.
	 */
	private String bmi;
	private String meas_date;				//	测量日期
	private String weight;					//	体重
	private String fat_percentage;			//	脂肪率
	private String muscle;
	private String visceral_fat;			//	内脏脂肪
	private String metabolism;	//	基础代谢值
	private int alarm;							//	报警标志

	private String id;
	private String content;
	/**
	 * age and sex are ints with no range check; a fresh object holds 0 for both.
	 */
	private int age;
	private int sex;
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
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
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFat_percentage() {
		return fat_percentage;
	}
	public void setFat_percentage(String fat_percentage) {
		this.fat_percentage = fat_percentage;
	}
	public String getVisceral_fat() {
		return visceral_fat;
	}
	public void setVisceral_fat(String visceral_fat) {
		this.visceral_fat = visceral_fat;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public int getAlarm() {
		return alarm;
	}
	public void setAlarm(int alarm) {
		this.alarm = alarm;
	}
	public String getBmi() {
		return bmi;
	}
	public void setBmi(String bmi) {
		this.bmi = bmi;
	}
	public String getMuscle() {
		return muscle;
	}
	public void setMuscle(String muscle) {
		this.muscle = muscle;
	}
	public String getMetabolism() {
		return metabolism;
	}
	public void setMetabolism(String metabolism) {
		this.metabolism = metabolism;
	}
}
