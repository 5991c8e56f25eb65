/*
 * Holds a user's ids, status, messaging credentials and organization list; fastjson's JSONField
 * annotations map each snake_case JSON key, such as user_id, onto its camelCase field.
 */
package com.welvator.hcc.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = -1401000018546227999L;
	@JSONField(name = "user_id")
	public String userId;
	@JSONField(name = "user_name")
	public String userName;
	@JSONField(name = "user_status")
	public String userStatus;
	@JSONField(name = "im_username")
	public String imUsername;
	@JSONField(name = "im_password")
	public String imPassword;
	/**
	 * JSON key orga_list fills departs; in each element, orga_id, orga_name and welcome_img_path
	 * fill departmentId, departmentName and departmentLogo.
	 */
	@JSONField(name = "orga_list")
	public ArrayList<Department> departs;
	
	@Override
	public String toString() {
		return "UserInfo [userId=" + userId + ", userName=" + userName
				+ ", userStatus=" + userStatus + ", imUsername=" + imUsername
				+ ", imPassword=" + imPassword + ", departs=" + departs + "]";
	}


	/**
	 * Department is a non-static inner class, so each instance is tied to an enclosing UserInfo.
	 */
	public class Department implements Serializable{
		private static final long serialVersionUID = -7114053002797406011L;
		@JSONField(name = "orga_id")
		public String departmentId;
		@JSONField(name = "orga_name")
		public String departmentName;
		@JSONField(name = "welcome_img_path")
		public String departmentLogo;
		@Override
		public String toString() {
			return "Department [departmentId=" + departmentId
					+ ", departmentName=" + departmentName + ", departmentLogo="
					+ departmentLogo + "]";
		}
	}
}
