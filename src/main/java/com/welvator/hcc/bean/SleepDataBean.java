/*
 * Holds one sleep summary built in a single constructor call: deep, light and wake counts, a
 * wake-times count and a start time string.
 */
package com.welvator.hcc.bean;

/**
 * Not Serializable and with no no-arg constructor, so every instance comes from the five-argument
 * constructor and cannot pass through Java serialization.
 */
public class SleepDataBean {
	private int dsNum;// 深睡数据
	private int lsNum;// 浅睡
	private int wakeNum;// 清醒
	private int wakeTimes;// 苏醒次数
	private String startTime;// 开始时间

	/**
	 * Arguments are stored in order with no checking; swapping dsNum and lsNum compiles silently
	 * because both are int.
	 */
	public SleepDataBean(int dsNum, int lsNum, int wakeNum, int wakeTimes,
			String startTime) {
		this.dsNum = dsNum;
		this.lsNum = lsNum;
		this.wakeNum = wakeNum;
		this.wakeTimes = wakeTimes;
		this.startTime = startTime;
	}

	public int getDsNum() {
		return dsNum;
	}

	public void setDsNum(int dsNum) {
		this.dsNum = dsNum;
	}

	public int getLsNum() {
		return lsNum;
	}

	public void setLsNum(int lsNum) {
		this.lsNum = lsNum;
	}

	public int getWakeNum() {
		return wakeNum;
	}

	public void setWakeNum(int wakeNum) {
		this.wakeNum = wakeNum;
	}

	public int getWakeTimes() {
		return wakeTimes;
	}

	public void setWakeTimes(int wakeTimes) {
		this.wakeTimes = wakeTimes;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
}
