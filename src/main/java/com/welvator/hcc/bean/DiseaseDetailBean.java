package com.welvator.hcc.bean;

import java.io.Serializable;

/**
 * @ClassName: DiseaseDetailBean
 * @Description: 病种详情
 */
public class DiseaseDetailBean implements Serializable {

	/**
	 * Fixed version ID; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 7356753891989697161L;

	/**
	 * 【病种IDI】
	 */
	public int idcId;
	/**
	 * 【病种主表ID】
	 */
	public int diseaseId;
	/**
	 * 【病种名称】
	 */
	public String diseaseName;
	/**
	 * 【详细信息】
	 */
	public String clinicalExplain;

}
