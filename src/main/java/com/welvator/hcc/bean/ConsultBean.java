package com.welvator.hcc.bean;

import java.io.Serializable;

/**
 * Serializable consultation category entry: id and name as Strings plus an int read status,
 * exposed only through getters and setters.
 */
public class ConsultBean implements Serializable{

	private static final long serialVersionUID = 3933181986099876716L;
	private String categoryId;		//	咨询类别id
	private String ptypeName;		//	咨询类别名称
	/**
	 * An int with no range check; a new instance reads 0 until it is set.
	 */
	private int readStatus;			//	阅读状态
	
	
	
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public String getPtypeName() {
		return ptypeName;
	}
	public void setPtypeName(String ptypeName) {
		this.ptypeName = ptypeName;
	}
	public int getReadStatus() {
		return readStatus;
	}
	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

}
