/*
 * Provides the single eager instance through which the app asks the IM SDK's chat manager about
 * login state.
 */
package com.welvator.hcc.util.hxapi;

import com.easemob.chat.EMChatManager;

/** The app's access to the IM SDK's state: one instance, logged in once the IM login succeeded. */
public class HXSDKHelper {
	private static final HXSDKHelper INSTANCE = new HXSDKHelper();

	public static HXSDKHelper getInstance() {
		return INSTANCE;
	}

	public boolean isLogined() {
		// The state is queried on each call; nothing is cached here.
		return EMChatManager.getInstance().isLoggedIn();
	}
}
