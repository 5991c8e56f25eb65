/*
 * Carries one body-scale measurement tied to a device serial, a platform and a data id. Weight,
 * fat rate and both impedance readings are doubles, while lean body mass, bone density and body
 * water are Strings, so readers must handle the two kinds differently. It has only getters and
 * setters, with no validation.
 */
package com.welvator.hcc.bean;

public class BMIMeasureResult {
	private String deviceSn;   //	设备编码
	private String measurementDate;   //	测量日期
	private String platformId;   //	平台
	private String dataId;   //	数据id
	private double weight;   //	体重
	private double pdf;   //	脂肪率
	private double resistance5K;   //	低频电阻
	/**
	 * Text rather than double, unlike weight and pdf; null means the value was never set.
	 */
	private String leanBodyMass;   //	去脂体重
	private double resistance50K;   //	高频电阻
	private String boneDensity;   //	骨密度
	private String bodyWaterContent;   //	体水分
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
	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public double getPdf() {
		return pdf;
	}
	public void setPdf(double pdf) {
		this.pdf = pdf;
	}
	public double getResistance5K() {
		return resistance5K;
	}
	/**
	 * The parameter differs from the field only in case (5k vs 5K), so the plain assignment writes
	 * the field without needing this.
	 */
	public void setResistance5K(double resistance5k) {
		resistance5K = resistance5k;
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
	public String getLeanBodyMass() {
		return leanBodyMass;
	}
	public void setLeanBodyMass(String leanBodyMass) {
		this.leanBodyMass = leanBodyMass;
	}
	public double getResistance50K() {
		return resistance50K;
	}
	/**
	 * Same case-only naming as setResistance5K; the assignment writes the field.
	 */
	public void setResistance50K(double resistance50k) {
		resistance50K = resistance50k;
	}
	public String getBoneDensity() {
		return boneDensity;
	}
	public void setBoneDensity(String boneDensity) {
		this.boneDensity = boneDensity;
	}
	public String getBodyWaterContent() {
		return bodyWaterContent;
	}
	public void setBodyWaterContent(String bodyWaterContent) {
		this.bodyWaterContent = bodyWaterContent;
	}
}
