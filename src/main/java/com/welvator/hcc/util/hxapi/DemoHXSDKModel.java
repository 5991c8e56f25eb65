/*
 * Overrides three settings of DefaultHXSDKModel: the chat roster is not used, debug mode is on,
 * and the process name is the app's package name.
 */
package com.welvator.hcc.util.hxapi;

import android.content.Context;

public class DemoHXSDKModel extends DefaultHXSDKModel{
	public DemoHXSDKModel(Context ctx) {
        super(ctx);
    }
    
    @Override
    public boolean getUseHXRoster() {
        return false;
    }
    
    @Override
    public boolean isDebugMode() {
        return true;
    }
    
    @Override
    public String getAppProcessName() {
    	return context.getPackageName();
    }
}
