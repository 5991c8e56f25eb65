/*
 * Holds one exam report summary (id, person name, organization, date) as public strings with no
 * logic.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;

public class PhysicalRecordList implements Serializable {

	/**
	 * 体检记录
	 */
	private static final long serialVersionUID = 8039555092407578704L;

	public String physicalReportId;

	public String physicalUserName;

	public String physicalOrg;

	public String physicalReportDate;

}
