/*
 * Holds one constitution identification result: names, a plan string, creation time and two lists
 * of scored items.
 */
package com.welvator.hcc.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 中医体质辨识
 */
public class TCMIndentifyBean implements Serializable{
	private static final long serialVersionUID = 1711629205001334636L;
	public String bcNameStr;//体质名称
	public String pfNameStr;//健康方案
	public String bcFirstName;
	public String createTimeStr;
	public List<BasicList> basicList;
	public List<PreferList> preferList;
	/**
	 * BasicList and PreferList have identical fields but are separate types; as inner classes,
	 * each needs an enclosing instance.
	 */
	public class BasicList implements Serializable{
		private static final long serialVersionUID = 817625135651516968L;
		public String name;
		public String explain;
		public double score;
	}
	public class PreferList implements Serializable{
		private static final long serialVersionUID = 4391340162118430623L;
		public String name;
		public String explain;
		public double score;
	}
}
