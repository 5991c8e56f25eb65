/*
 * Holds activity and sleep figures as plain fields with getters and setters and no logic: step
 * count, calories, run and walk distance and time, deep and shallow sleep time, and a date string.
 * A sync time, sleep start and end and a wake time are held as longs, so they can exceed the int
 * range that the other counters are limited to. Nothing derives one field from another, e.g.
 * calorie is not a sum of runCalorie and anything else.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;

public class MiBongBean implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it breaks reading instances serialized
	 * with the old value.
	 */
	private static final long serialVersionUID = 825856180586490822L;
	/**
	 * Every int and long field defaults to 0 until set, so a missing reading and a zero reading
	 * look the same; only date can be null.
	 */
	private int step;
	private int calorie;
	private int runDistance;
	private String date;
	private int walkDistance;
	private int runTime;
	private int deepSleepTime;
	/**
	 * The underscore name carries into the accessor names getSync_time and setSync_time, which
	 * bean introspection exposes as property sync_time.
	 */
	private long sync_time;
	private int walkTime;
	private int shallowSleepTime;

	public int getShallowSleepTime() {
		return shallowSleepTime;
	}

	public void setShallowSleepTime(int shallowSleepTime) {
		this.shallowSleepTime = shallowSleepTime;
	}

	public int getWalkTime() {
		return walkTime;
	}

	public void setWalkTime(int walkTime) {
		this.walkTime = walkTime;
	}

	public long getSync_time() {
		return sync_time;
	}

	public void setSync_time(long sync_time) {
		this.sync_time = sync_time;
	}

	/**
	 * runCalorie and the three long fields below are declared between methods; placement has no
	 * effect, and they are ordinary instance fields like the rest.
	 */
	private int runCalorie;

	public int getDeepSleepTime() {
		return deepSleepTime;
	}

	public void setDeepSleepTime(int deepSleepTime) {
		this.deepSleepTime = deepSleepTime;
	}

	private long sleepStartTime;
	private long sleepEndTime;
	private long wakeTime;

	public int getRunTime() {
		return runTime;
	}

	public void setRunTime(int runTime) {
		this.runTime = runTime;
	}

	public int getWalkDistance() {
		return walkDistance;
	}

	public void setWalkDistance(int walkDistance) {
		this.walkDistance = walkDistance;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getRunDistance() {
		return runDistance;
	}

	public void setRunDistance(int runDistance) {
		this.runDistance = runDistance;
	}

	public int getCalorie() {
		return calorie;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}

	public long getSleepEndTime() {
		return sleepEndTime;
	}

	public void setSleepEndTime(long sleepEndTime) {
		this.sleepEndTime = sleepEndTime;
	}

	public long getSleepStartTime() {
		return sleepStartTime;
	}

	public void setSleepStartTime(long sleepStartTime) {
		this.sleepStartTime = sleepStartTime;
	}

	public int getRunCalorie() {
		return runCalorie;
	}

	public void setRunCalorie(int runCalorie) {
		this.runCalorie = runCalorie;
	}

	public long getWakeTime() {
		return wakeTime;
	}

	public void setWakeTime(long wakeTime) {
		this.wakeTime = wakeTime;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}
}
