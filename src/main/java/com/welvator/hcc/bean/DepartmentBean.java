/*
 * Has no setters, so both fields can only be read through the getters.
 */
package com.welvator.hcc.bean;

/** One disease of a department in the older guidance flow (/shark/p/intelligent/diseases). */
public class DepartmentBean {
	private String diseaseId;
	private String diseaseName;

	public String getDiseaseId() {
		return diseaseId;
	}

	public String getDiseaseName() {
		return diseaseName;
	}
}
