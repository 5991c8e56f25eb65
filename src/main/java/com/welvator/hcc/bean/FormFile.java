/*
 * Carries one tile's URL, id, drawable and two kind codes. It can be built empty and filled
 * through setters, or built all at once.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;

/**
 * One tile of a test report's files: fileUrl and the server's file id; resId the tile's drawable
 * (the add tile's); imageType 1 the add tile, 2 an uploaded image; type 1 a picture, 2 a document.
 */
public class FormFile implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fileUrl;
	private String id;
	private int resId;
	private int imageType;
	private int type;

	public FormFile() {
	}

	/**
	 * Arguments follow the field order. An uploaded picture tile is built with imageType 2 and
	 * type 1, while the add tile uses imageType 1 and puts its drawable in resId.
	 */
	public FormFile(String fileUrl, String id, int resId, int imageType, int type) {
		this.fileUrl = fileUrl;
		this.id = id;
		this.resId = resId;
		this.imageType = imageType;
		this.type = type;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public int getImageType() {
		return imageType;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
