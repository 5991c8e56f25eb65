/*
 * Carries one blood-pressure measurement from a device: both pressures and the heart rate as
 * doubles, two boolean error flags, and the device serial, platform and data ids as Strings. It
 * has accessors only. The booleans use is-prefixed getters per the JavaBeans convention, and every
 * field defaults to 0, false or null until set.
 */
package com.welvator.hcc.bean;

public class BPMeasureResult {
	private String deviceSn;   //	设备编码
	private String measurementDate;   //	测量日期
	private double systolicPressure;   //	收缩压
	private double diastolicPressure;   //	舒张压
	/**
	 * A double here, whereas BloodPressureBean keeps heart rate as text.
	 */
	private double heartRate;   //	心跳频率
	private boolean movementErrorFlag;   //	体动错误
	private boolean irregularHeartBearFlag;   //	心搏不齐
	private String platformId;   //	平台
	private String dataId;   //	数据id
	public String getDeviceSn() {
		return deviceSn;
	}
	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}
	public String getMeasurementDate() {
		return measurementDate;
	}
	public void setMeasurementDate(String measurementDate) {
		this.measurementDate = measurementDate;
	}
	public double getSystolicPressure() {
		return systolicPressure;
	}
	public void setSystolicPressure(double systolicPressure) {
		this.systolicPressure = systolicPressure;
	}
	public double getDiastolicPressure() {
		return diastolicPressure;
	}
	public void setDiastolicPressure(double diastolicPressure) {
		this.diastolicPressure = diastolicPressure;
	}
	public double getHeartRate() {
		return heartRate;
	}
	public void setHeartRate(double heartRate) {
		this.heartRate = heartRate;
	}
	/**
	 * The is-prefix getter lets bean-style tools see this property as movementErrorFlag.
	 */
	public boolean isMovementErrorFlag() {
		return movementErrorFlag;
	}
	public void setMovementErrorFlag(boolean movementErrorFlag) {
		this.movementErrorFlag = movementErrorFlag;
	}
	public boolean isIrregularHeartBearFlag() {
		return irregularHeartBearFlag;
	}
	public void setIrregularHeartBearFlag(boolean irregularHeartBearFlag) {
		this.irregularHeartBearFlag = irregularHeartBearFlag;
	}
	public String getPlatformId() {
		return platformId;
	}
	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}
	public String getDataId() {
		return dataId;
	}
	public void setDataId(String dataId) {
		this.dataId = dataId;
	}
}
