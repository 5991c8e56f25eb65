/*
 * A Serializable department record holding an id, name, description and photo path, each with a
 * plain getter and setter.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;

/** A suggested department in the older guidance flow (HospitalSuggestActivity). */
public class IntelligentBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String describe;
	/**
	 * Kept exactly as given; nothing here rewrites the path or turns it into a URL.
	 */
	private String photoPath;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
}
