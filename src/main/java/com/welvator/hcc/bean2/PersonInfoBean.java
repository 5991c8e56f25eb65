/*
 * Holds one group member's profile as text fields, plus a numeric user type, each with a plain
 * getter and setter.
 */
package com.welvator.hcc.bean2;

/** A member of a chat group as GroupMembersDetailActivity reads it (userType 3 is a doctor). */
public class PersonInfoBean {
	private String name;
	private String sex;
	/**
	 * Age is kept as text, not as a number.
	 */
	private String age;
	private String goodAt;
	private String briefIntro;
	private String organization;
	private String roleName;
	/**
	 * 3 means a doctor; no other value is named here.
	 */
	private int userType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getGoodAt() {
		return goodAt;
	}

	public void setGoodAt(String goodAt) {
		this.goodAt = goodAt;
	}

	public String getBriefIntro() {
		return briefIntro;
	}

	public void setBriefIntro(String briefIntro) {
		this.briefIntro = briefIntro;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
