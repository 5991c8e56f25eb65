/*
 * Holds one article's text fields and four int counters as public fields; it is Serializable, and
 * toString lists every field, printing channel_name last although it is declared earlier.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;

public class ArticleDetailBean implements Serializable {

	private static final long serialVersionUID = -307962650676251277L;

	public String title;
	public String subtitle;
	public String date;
	public String content;
	public String author;
	public String channel_name;
	public int goods;
	public int collects;
	public int shares;
	public int comments;

	@Override
	public String toString() {
		return "ArticleDetailBean [title=" + title + ", subtitle=" + subtitle
				+ ", date=" + date + ", content=" + content + ", author="
				+ author + ", goods=" + goods + ", collects=" + collects
				+ ", shares=" + shares + ", comments=" + comments
				+ ", channel_name=" + channel_name + "]";
	}
}
