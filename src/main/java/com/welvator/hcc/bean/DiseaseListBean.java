/*
 * Holds one entry of a disease list as public fields with no logic. It carries a management id, a
 * plain id, a disease-table id and two separate name fields.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;

/**
 * @ClassName: DiseaseListBean
 * @Description: 获取病种列表
 */
public class DiseaseListBean implements Serializable {

	private static final long serialVersionUID = -8810789189043524594L;

	/**
	 * 【管理ID】
	 */
	public int igddaId;
	/**
	 * 【id】
	 */
	public int id;
	/**
	 * 【病种主表ID】
	 */
	public int diseaseId;
	/**
	 * 【病种名称】
	 */
	public String diseaseName;
	public String name;

}
