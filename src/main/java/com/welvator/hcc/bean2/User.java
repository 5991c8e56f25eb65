/*
 * Maps one row of the ORMLite table "usertable" to public fields. Each field is bound to an
 * explicitly named column, so renaming a field in Java keeps its column. Unlike the other beans,
 * this class is not Serializable.
 */
package com.welvator.hcc.bean2;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "usertable")
public class User {

	/**
	 * Stored under the column userId. It is separate from the generated key _id.
	 */
	@DatabaseField(columnName = "userId")
	public long id;
	
	@DatabaseField(canBeNull = false, generatedId = true)
	public long _id;

	@DatabaseField(columnName = "userName")
	public String userName;

	@DatabaseField(columnName = "userRealName")
	public String userRealName;

	@DatabaseField(columnName = "userPwd")
	public String userPwd;

	@DatabaseField(columnName = "userEmail")
	public String userEmail;

	@DatabaseField(columnName = "userPhone")
	public String userPhone;

	@DatabaseField(columnName = "userBalance")
	public double userBalance;

	/**
	 * The column name is lower-case userage, unlike the camel-case columns around it.
	 */
	@DatabaseField(columnName = "userage")
	public int userAge;

	@DatabaseField(columnName = "userSex")
	public int userSex;

	@DatabaseField(columnName = "userPhoto")
	public String userPhoto;

	@DatabaseField(columnName = "userRegTime")
	public String userRegTime;

	@DatabaseField(columnName = "userGuardian1")
	public String userGuardian1;
	
	@DatabaseField(columnName = "userGuardian2")
	public String userGuardian2;
	
	/**
	 * Prints only userName, so logs show none of the other columns.
	 */
	@Override
	public String toString() {
		return "User [userName=" + userName + "]";
	}
	

}
