/*
 * Maps one row of the ORMLite table "account" to public fields, so a DAO can read and write an
 * Account directly, and the class is Serializable so a whole Account can also be passed as one
 * object. Each field with @DatabaseField becomes a column. Besides the generated key, id, user_id
 * and user_name are declared non-null.
 */
package com.welvator.hcc.bean2;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.welvator.hcc.bean.Departments;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "account")
public class Account implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * ORMLite assigns _id when the row is inserted. It is separate from id, which is stored as the
	 * caller set it, or 0 if it was never set.
	 */
	@DatabaseField(canBeNull = false, generatedId = true)
	public long _id;
	@DatabaseField(canBeNull = false)
	public int id;
	@DatabaseField(canBeNull = false)
	public String user_id;
	@DatabaseField(canBeNull = false)
	public String user_name;
	@DatabaseField
	public String user_status;
	@DatabaseField
	public String phone_number;
	@DatabaseField
	public String im_username;
	@DatabaseField
	public String im_password;
	@DatabaseField
	public double height;
	@DatabaseField
	public double weight;
	@DatabaseField
	public int age;
	@DatabaseField
	public int sex;
	@DatabaseField
	public int deviceid;
	@DatabaseField
	public boolean firstQuestion;
	@DatabaseField
	public String userPhoto;
	@DatabaseField
	public String medicalExmnum;
	@DatabaseField
	public int first_login;
	@DatabaseField
	public String orga_id;
	@DatabaseField
	public String orga_name;
	@DatabaseField
	public String welcome_img_path;
	
	public List<Departments> orga_list;
	@Override
	public String toString() {
		// Lists the persisted columns in declaration order and leaves out orga_list.
		return "Account [_id=" + _id + ", id=" + id + ", user_id=" + user_id + ", user_name=" + user_name
				+ ", user_status=" + user_status + ", phone_number=" + phone_number + ", im_username=" + im_username
				+ ", im_password=" + im_password + ", height=" + height + ", weight=" + weight + ", age=" + age
				+ ", sex=" + sex + ", deviceid=" + deviceid + ", firstQuestion=" + firstQuestion + ", userPhoto="
				+ userPhoto + ", medicalExmnum=" + medicalExmnum + ", first_login=" + first_login + ", orga_id="
				+ orga_id + ", orga_name=" + orga_name + ", welcome_img_path=" + welcome_img_path + "]";
	}
	
	
	
}
