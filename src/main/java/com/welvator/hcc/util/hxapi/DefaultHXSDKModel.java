/*
 * Holds base IM SDK settings along with the context they were created with; every setting here is
 * off or unset.
 */
package com.welvator.hcc.util.hxapi;

import android.content.Context;

/** The IM SDK's settings as DemoHXSDKModel overrides them. */
public class DefaultHXSDKModel {
	protected Context context;

	public DefaultHXSDKModel(Context ctx) {
		context = ctx;
	}

	public boolean getUseHXRoster() {
		return false;
	}

	public boolean isDebugMode() {
		return false;
	}

	public String getAppProcessName() {
		// null leaves the process name unset.
		return null;
	}
}
