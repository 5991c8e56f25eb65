/*
 * Holds one medical visit as public fields with no accessors or logic; callers assign and read
 * them directly.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;

/**
 * 就医记录
 */
public class MedicalRecordBean implements Serializable{
	private static final long serialVersionUID = 576377956000675028L;
	public int id;
	public String userId;
	public String hospitalName;
	public String departmentName;
	public String doctorName;
	public String diagnosisRreatTime;
	public String diagnosisRreatContent;
	public int diagnosisRreatType;
}
