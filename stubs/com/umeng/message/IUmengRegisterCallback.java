// Stand-in for Umeng push's registration callback (see PushAgent).
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
