/*
 * Carries one snapshot of many health readings as plain values with no logic: body size (height,
 * weight, bmi), blood pressure, glucose, blood oxygen and pulse, pedometer and exercise figures,
 * and sleep figures. Most groups keep their own time string, and several keep a change string and
 * a warning or alarm field beside the value. Each field is read and written only through its own
 * getter and setter, and no setter touches another field, so values never update each other. Being
 * Serializable, a whole instance can be passed or stored as one object.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;

public class Jiance implements Serializable {
	/**
	 * Fixed version id for Java serialization; changing it makes streams written with the old
	 * value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -6508152109444603528L;

	/**
	 * bmi is stored exactly as set and never recomputed, so changing only height or weight leaves
	 * it stale.
	 */
	private String bmi;
	/**
	 * The three *Warning fields are ints that read 0 until set, so an untouched instance cannot be
	 * told apart from one explicitly set to 0.
	 */
	private int weightWarning;
	private String bloodOximeteDate;// 血氧
	private String diastolic;
	/**
	 * gluType also reads 0 when unset, and nothing here limits it to particular values.
	 */
	private int gluType;
	/**
	 * bloodGlucose and glu are independent fields: setBloodGlucose("5.6") leaves getGlu() at 0,
	 * and setGlu(6) leaves getBloodGlucose() null.
	 */
	private String bloodGlucose;
	private String gluDataTime;
	/**
	 * spo2, pr and heartrate are kept as unparsed strings, so any numeric comparison needs parsing
	 * by the caller.
	 */
	private String spo2;
	private String heartrate;
	private String bloodPressureDataTime;
	private String exerciseType;
	private String fellasleep;
	private int bloodGlucoseWarning;
	/**
	 * The *IsAlarm fields are Strings while the *Warning fields are ints; no code links an alarm
	 * string to a warning number, so each one a reader relies on has to be filled separately.
	 */
	private String diastolicIsAlarm;
	private String systolic;
	private String heightDataTime;
	private String awake;
	private String steps;
	private String sleep;
	private String stepLength;
	private String awakenTimes;
	private String pedometerDate;
	/**
	 * Every *Change field is stored as given; nothing here compares successive readings to compute
	 * it.
	 */
	private String systolicChange;
	private String energyConsumption;
	private String gluChange;
	private String prChange;
	private String diastolicChange;
	private int bloodPressureWarning;
	private String weightDataTime;
	private String weight;
	private String exerciseTime;
	private String heartrateChange;
	private String sleepEfficiency;// 睡眠效率
	private String deepSleep;// 深睡
	/**
	 * mdate and bloodPressureDataTime are separate fields and neither setter copies into the
	 * other, so a reader sees only the one its producer filled.
	 */
	private String mdate;// 血压测量时间
	private String pr;// 血氧脉率
	private String distance;
	private String height;
	private String weightChange;
	private String systolicIsAlarm;
	/**
	 * glu is the only reading held as an int; unset, it reads 0 rather than null.
	 */
	private int glu;

	/**
	 * Accessors do no parsing or checking: null, empty or non-numeric strings go in and come out
	 * unchanged.
	 */
	public int getGlu() {
		return glu;
	}

	public void setGlu(int glu) {
		this.glu = glu;
	}

	public String getSystolicIsAlarm() {
		return systolicIsAlarm;
	}

	public void setSystolicIsAlarm(String systolicIsAlarm) {
		this.systolicIsAlarm = systolicIsAlarm;
	}

	public String getMdate() {
		return mdate;
	}

	public void setMdate(String mdate) {
		this.mdate = mdate;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getBmi() {
		return bmi;
	}

	public void setBmi(String bmi) {
		this.bmi = bmi;
	}

	public int getWeightWarning() {
		return weightWarning;
	}

	public void setWeightWarning(int weightWarning) {
		this.weightWarning = weightWarning;
	}

	public String getBloodOximeteDate() {
		return bloodOximeteDate;
	}

	public void setBloodOximeteDate(String bloodOximeteDate) {
		this.bloodOximeteDate = bloodOximeteDate;
	}

	public String getDiastolic() {
		return diastolic;
	}

	public void setDiastolic(String diastolic) {
		this.diastolic = diastolic;
	}

	public int getGluType() {
		return gluType;
	}

	public void setGluType(int gluType) {
		this.gluType = gluType;
	}

	public String getBloodGlucose() {
		return bloodGlucose;
	}

	public void setBloodGlucose(String bloodGlucose) {
		this.bloodGlucose = bloodGlucose;
	}

	public String getGluDataTime() {
		return gluDataTime;
	}

	public void setGluDataTime(String gluDataTime) {
		this.gluDataTime = gluDataTime;
	}

	public String getSpo2() {
		return spo2;
	}

	public void setSpo2(String spo2) {
		this.spo2 = spo2;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeightChange() {
		return weightChange;
	}

	public void setWeightChange(String weightChange) {
		this.weightChange = weightChange;
	}

	public String getHeartrate() {
		return heartrate;
	}

	public void setHeartrate(String heartrate) {
		this.heartrate = heartrate;
	}

	public String getBloodPressureDataTime() {
		return bloodPressureDataTime;
	}

	public void setBloodPressureDataTime(String bloodPressureDataTime) {
		this.bloodPressureDataTime = bloodPressureDataTime;
	}

	public String getExerciseType() {
		return exerciseType;
	}

	public void setExerciseType(String exerciseType) {
		this.exerciseType = exerciseType;
	}

	public String getFellasleep() {
		return fellasleep;
	}

	public void setFellasleep(String fellasleep) {
		this.fellasleep = fellasleep;
	}

	public int getBloodGlucoseWarning() {
		return bloodGlucoseWarning;
	}

	public void setBloodGlucoseWarning(int bloodGlucoseWarning) {
		this.bloodGlucoseWarning = bloodGlucoseWarning;
	}

	public String getDiastolicIsAlarm() {
		return diastolicIsAlarm;
	}

	public void setDiastolicIsAlarm(String diastolicIsAlarm) {
		this.diastolicIsAlarm = diastolicIsAlarm;
	}

	public String getSystolic() {
		return systolic;
	}

	public void setSystolic(String systolic) {
		this.systolic = systolic;
	}

	public String getHeightDataTime() {
		return heightDataTime;
	}

	public void setHeightDataTime(String heightDataTime) {
		this.heightDataTime = heightDataTime;
	}

	public String getAwake() {
		return awake;
	}

	public void setAwake(String awake) {
		this.awake = awake;
	}

	public String getSteps() {
		return steps;
	}

	public void setSteps(String steps) {
		this.steps = steps;
	}

	public String getSleep() {
		return sleep;
	}

	public void setSleep(String sleep) {
		this.sleep = sleep;
	}

	public String getStepLength() {
		return stepLength;
	}

	public void setStepLength(String stepLength) {
		this.stepLength = stepLength;
	}

	public String getAwakenTimes() {
		return awakenTimes;
	}

	public void setAwakenTimes(String awakenTimes) {
		this.awakenTimes = awakenTimes;
	}

	public String getPedometerDate() {
		return pedometerDate;
	}

	public void setPedometerDate(String pedometerDate) {
		this.pedometerDate = pedometerDate;
	}

	public String getSystolicChange() {
		return systolicChange;
	}

	public void setSystolicChange(String systolicChange) {
		this.systolicChange = systolicChange;
	}

	public String getEnergyConsumption() {
		return energyConsumption;
	}

	public void setEnergyConsumption(String energyConsumption) {
		this.energyConsumption = energyConsumption;
	}

	public String getGluChange() {
		return gluChange;
	}

	public void setGluChange(String gluChange) {
		this.gluChange = gluChange;
	}

	public String getPrChange() {
		return prChange;
	}

	public void setPrChange(String prChange) {
		this.prChange = prChange;
	}

	public String getDiastolicChange() {
		return diastolicChange;
	}

	public void setDiastolicChange(String diastolicChange) {
		this.diastolicChange = diastolicChange;
	}

	public int getBloodPressureWarning() {
		return bloodPressureWarning;
	}

	public void setBloodPressureWarning(int bloodPressureWarning) {
		this.bloodPressureWarning = bloodPressureWarning;
	}

	public String getWeightDataTime() {
		return weightDataTime;
	}

	public void setWeightDataTime(String weightDataTime) {
		this.weightDataTime = weightDataTime;
	}

	public String getExerciseTime() {
		return exerciseTime;
	}

	public void setExerciseTime(String exerciseTime) {
		this.exerciseTime = exerciseTime;
	}

	public String getHeartrateChange() {
		return heartrateChange;
	}

	public void setHeartrateChange(String heartrateChange) {
		this.heartrateChange = heartrateChange;
	}

	public String getSleepEfficiency() {
		return sleepEfficiency;
	}

	public void setSleepEfficiency(String sleepEfficiency) {
		this.sleepEfficiency = sleepEfficiency;
	}

	public String getDeepSleep() {
		return deepSleep;
	}

	public void setDeepSleep(String deepSleep) {
		this.deepSleep = deepSleep;
	}

	public String getPr() {
		return pr;
	}

	public void setPr(String pr) {
		this.pr = pr;
	}

}
