/*
 * Declares nothing but its serialVersionUID, so serialising it carries no data of its own.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;

/**
 * One health blog entry of HealthBlogSum's list; the home page only holds a reference to one.
 */
public class HealthBlog implements Serializable {
	private static final long serialVersionUID = 1L;
}
