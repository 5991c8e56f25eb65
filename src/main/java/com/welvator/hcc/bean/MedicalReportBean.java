/*
 * Holds one detection report and its list of attached files as public fields; both toString
 * methods print only two fields each, for logging.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 检测报告
 */
public class MedicalReportBean implements Serializable{
	private static final long serialVersionUID = 5849800578275786146L;
	public String id;
	public String userId;
	public String detectionTime;
	public int detectionReportType;
	public String detectionOrgName;
	public String healthManagerDoctor;
	public ArrayList<DetectionReportFile> detectionReportFile;
	@Override
	public String toString() {
		return "MedicalReportBean [userId=" + userId + ", detectionTime="
				+ detectionTime + "]";
	}
	
	/**
	 * As a non-static inner class, each file entry keeps a hidden reference to its enclosing
	 * report, so it is created through a report instance and serializing it also serializes that
	 * report.
	 */
	public class DetectionReportFile implements Serializable{
		public int drfId;
		public String fileName;
		public String filePath;
		public String uploadFileTime;
		@Override
		public String toString() {
			return "DetectionReportFile [fileName=" + fileName + ", filePath="
					+ filePath + "]";
		}
	}
}
