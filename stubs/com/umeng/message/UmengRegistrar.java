// Stand-in for Umeng push's registrar (see PushAgent): the registration id is made locally once
// and kept in the app's preferences; "" before registration.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("registration_id", "");
	}

	static String register(Context context) {
		String id = getRegistrationId(context);
		if (id.isEmpty()) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs(context).edit().putString("registration_id", id).apply();
		}
		return id;
	}
}
