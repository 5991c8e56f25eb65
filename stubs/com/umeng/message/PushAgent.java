// Stand-in for Umeng push (com.umeng.message, no registry serves it as a plain jar): the calls the
// app makes. Registering hands a locally made registration id to the callback; a message reaching
// the device (deliverMessage) starts the intent service the app named, with the message in "body",
// as the SDK does.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

public class PushAgent {
	private static PushAgent instance;
	private final Context context;
	private Class<?> serviceClass;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void enable() {
	}

	public void enable(IUmengRegisterCallback callback) {
		// The callback runs at once on the calling thread with a locally made id; the SDK calls it
		// later, after registering with its server.
		callback.onRegistered(UmengRegistrar.register(context));
	}

	public void setPushIntentServiceClass(Class<?> clazz) {
		serviceClass = clazz;
	}

	/** A message from the push channel: starts the app's intent service with it (false: none set). */
	public boolean deliverMessage(String body) {
		if (serviceClass == null) {
			return false;
		}
		context.startService(new Intent(context, serviceClass).putExtra("body", body));
		return true;
	}
}
