/*
 * Wraps android.util.Base64.decode and turns its IllegalArgumentException on bad input into a
 * checked IOException with that exception as the cause; flags pass through unchanged.
 */
package com.welvator.hcc.util.common;

import java.io.IOException;

/**
 * Base64 decoding of the measurement data that another app hands back; a malformed text is an
 * IOException.
 */
public class Base64 {

	public static byte[] decode(String str, int flags) throws IOException {
		try {
			return android.util.Base64.decode(str, flags);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
