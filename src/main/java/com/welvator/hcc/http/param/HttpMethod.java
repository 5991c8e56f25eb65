package com.welvator.hcc.http.param;

/**
 * Enumeration of all Http methods
 */
public enum HttpMethod {
	/**
	 * Passed to Request.setMethod. The declaration order fixes each constant's ordinal().
	 */
	Get, Head, Trace, Options, Delete, Put, Post, Patch
}
