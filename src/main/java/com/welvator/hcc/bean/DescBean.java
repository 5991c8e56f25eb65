/*
 * Serializable holder for welcome, logo and upgrade-logo image paths, a hospital introduction, a
 * service description, a version code and a user id, all as Strings. It has accessors only;
 * nothing here loads the images or compares versions.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;

public class DescBean implements Serializable{

	/**
	 * A serialVersionUID of 1 must stay fixed for previously serialized instances to read back.
	 */
	private static final long serialVersionUID = 1L;
	private String welcomeImgPath;//	欢迎图片
	private String logoImgPath; //logo 图片路径
	private String versionUpLogoImgPath; // 版本升级用 logo 图片路径
	private String hospitalIntroduced; //医院简介
	/**
	 * The version code is a String, so numeric ordering must parse it first; plain string
	 * comparison puts 10 before 9.
	 */
	private String versionCode; // 版本号
	private String serviceIntroduction;//	服务详情
	private String userId;           //用户id
	public String getWelcomeImgPath() {
		return welcomeImgPath;
	}
	public void setWelcomeImgPath(String welcomeImgPath) {
		this.welcomeImgPath = welcomeImgPath;
	}
	public String getLogoImgPath() {
		return logoImgPath;
	}
	public void setLogoImgPath(String logoImgPath) {
		this.logoImgPath = logoImgPath;
	}
	public String getVersionUpLogoImgPath() {
		return versionUpLogoImgPath;
	}
	public void setVersionUpLogoImgPath(String versionUpLogoImgPath) {
		this.versionUpLogoImgPath = versionUpLogoImgPath;
	}
	public String getHospitalIntroduced() {
		return hospitalIntroduced;
	}
	public void setHospitalIntroduced(String hospitalIntroduced) {
		this.hospitalIntroduced = hospitalIntroduced;
	}
	public String getVersionCode() {
        return versionCode;
    }
    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
    public String getServiceIntroduction() {
		return serviceIntroduction;
	}
	public void setServiceIntroduction(String serviceIntroduction) {
		this.serviceIntroduction = serviceIntroduction;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

}
