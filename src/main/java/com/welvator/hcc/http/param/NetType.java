/*
 * Network connection kinds, each carrying a distinct single-bit flag value.
 */
package com.welvator.hcc.http.param;

public enum NetType {
	NET_NONE(0x0001),NET_MOBILE(0x0002),NET_WIFI(0x0004),NET_OTHER(0x0008);
	
	public int value;
	
	NetType(int val){
		value = val;
	}
}
