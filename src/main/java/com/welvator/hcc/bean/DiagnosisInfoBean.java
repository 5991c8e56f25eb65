/*
 * Serializable condition entry with public fields: an int id and department type, plus a String
 * photo path, name, description and related conditions.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;

public class DiagnosisInfoBean implements Serializable{

	private static final long serialVersionUID = 3591765941454674244L;
	
	public int id; 								//	信息id
	public String photoPath; 					//	图片路径
	public String name; 						//	病症名称
	public String describe; 					//	病症描述
	public int departmentType;  				//	所属科室
	public String relatedDiseases; 				//	相关病症
}
