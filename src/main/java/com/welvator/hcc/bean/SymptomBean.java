/*
 * Two public fields with no accessors, which SymptomAdapter reads directly.
 */
package com.welvator.hcc.bean;

/** A disease's explanation in the older guidance flow (/shark/p/intelligent/clinlcalsymptom). */
public class SymptomBean {
	public String diseaseName;
	public String clinicalExplain;
}
