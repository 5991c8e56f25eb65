/*
 * Holds shared constants. DEFAULT_PAGESIZE gives ten items per page.
 */
package com.welvator.hcc.common;

public class ConstantValue {

	public final static int DEFAULT_PAGESIZE = 10;
	
}
