/*
 * Shared helpers for the health-guidance tests. signIn registers a backend user in organisation 2
 * and stores the userId setting. start builds an activity and then runs every DispatchTaskService
 * intent it queued. next checks and returns the activity started last. text flattens all the text
 * under a view into lines for assertions.
 */
package com.welvator.hcc.ui.activity.guide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvator.hcc.AppTest;
import com.welvator.hcc.service.DispatchTaskService;
import com.welvator.hcc.util.setting.SettingUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Signs in a seeded patient (13800000001 has two of each) or one with nothing yet. */
abstract class GuideTestBase extends AppTest {

	void signIn(String phone) {
		String userId = server.users().register(phone, "secret1", "2").userId;
		SettingUtils.setEditor(RuntimeEnvironment.getApplication(), "userId", userId);
	}

	/** Starts the screen, then runs the DispatchTaskService requests it sent (Robolectric only records them). */
	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		Intent service;
		// Loops because one screen may queue several service starts; each one is built and given
		// one start command within this call.
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Robolectric.buildService(DispatchTaskService.class, service).create().startCommand(0, 1);
		}
		return a;
	}

	/** The intent the activity started last, checked to be for cls. */
	static Intent next(Activity a, Class<?> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		org.junit.Assert.assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** All text shown under a view, one TextView per line. */
	static String text(View v) {
		if (v instanceof TextView) {
			// Each TextView adds one line, so a row with two labels reads as two lines joined in
			// layout order.
			return ((TextView) v).getText() + "\n";
		}
		// Views that are neither text nor groups add nothing; groups are walked depth first in
		// child order.
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(text(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
