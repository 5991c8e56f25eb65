/*
 * Serializable organization record holding a name, a welcome image path and an id, all public
 * Strings with no accessors.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;

/**
 * 机构信息封装实体类
 */
public class Departments implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 机构名称 */
	public String orga_name;
	/** 欢迎界面图片 */
	public String welcome_img_path;
	/** 机构ID */
	public String orga_id;
}
