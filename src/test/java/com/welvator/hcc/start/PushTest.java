/*
 * Sends push messages through PushAgent.deliverMessage, runs the PushIntentService the delivery
 * starts, and inspects the notification it posts and the intent a tap on it would send. A
 * blood-pressure message must open MainActivity carrying BPActivity as the "clazz" extra.
 * MainActivity then starts that screen when a user is saved and goes to LoginActivity when none
 * is. Each test sets up MainActivity before pushing. Both messages of the first test end up in
 * MessageActivity's list, the later one first.
 */
package com.welvator.hcc.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.umeng.message.PushAgent;
import com.welvator.hcc.R;
import com.welvator.hcc.service.PushIntentService;
import com.welvator.hcc.ui.activity.LoginActivity;
import com.welvator.hcc.ui.activity.MainActivity;
import com.welvator.hcc.ui.activity.bp.BPActivity;
import com.welvator.hcc.ui.activity.guide.HealthProposalActivity;
import com.welvator.hcc.ui.activity.personalcenter.MessageActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


/** Job 7: a pushed message, from the push channel to the screen its notification opens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends StartBase {

	/** Delivers a message through the push stand-in to the service MainActivity registered. */
	private Notification push(String title, String custom) throws InterruptedException {
		// The message is JSON whose custom field is itself a JSON string, so its quotes are
		// escaped. title fills both ticker and title, and push later finds the posted notification
		// by its ticker text.
		String body = "{\"body\":{\"ticker\":\"" + title + "\",\"title\":\"" + title + "\",\"text\":\"请查看\",\"custom\":\""
				+ custom.replace("\"", "\\\"") + "\"}}";
		// Two pushes in one test would otherwise share an id and request code.
		Thread.sleep(5); // the notification's id and request code are the time in ms
		// Advances the main looper one second, running tasks due in that time, before the message
		// is delivered.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(PushAgent.getInstance(ctx).deliverMessage(body));
		// Services the app started earlier are recorded too, so recorded starts are drained until
		// PushIntentService's intent comes up. If it never does, getNextStartedService returns
		// null and the loop throws.
		Intent delivered = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!delivered.getComponent().getClassName().equals(PushIntentService.class.getName())) {
			delivered = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		// The intent service is created and handles the intent on this thread, so the notification
		// already exists when the manager is read below.
		Robolectric.buildIntentService(PushIntentService.class, delivered).create().handleIntent();
		for (Notification n : shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			// Several notifications may be posted by then; only the one whose ticker equals this
			// title is returned.
			if (title.equals(n.tickerText)) {
				return n;
			}
		}
		throw new AssertionError("no notification " + title);
	}

	private static Intent opens(Notification n) {
		// The content intent is a PendingIntent; its saved intent is the Intent that a tap would
		// send.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void aMessageNotifiesAndOpensItsScreenThroughTheMainScreen() throws Exception {
		user(true);
		Robolectric.buildActivity(MainActivity.class, new Intent(ctx, MainActivity.class)).setup();
		Intent bp = opens(push("血压提醒", "{\"type\":1,\"itemEncoding\":\"30001\"}"));
		assertEquals(MainActivity.class.getName(), bp.getComponent().getClassName());
		assertEquals(BPActivity.class, bp.getSerializableExtra("clazz"));
		Intent scheme = opens(push("健康方案", "{\"type\":0}"));
		assertEquals(HealthProposalActivity.class, scheme.getSerializableExtra("clazz"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, bp).setup().get();
		assertEquals(BPActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, new Intent(ctx, MessageActivity.class)).setup().get();
		ListView list = messages.findViewById(R.id.lv_message);
		// Both pushed messages were stored, and item 0 is the one pushed second, so the list shows
		// the newest first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("健康方案", list.getAdapter().getItem(0));
	}

	@Test
	public void withNoSavedUserTheNotificationGoesThroughLogin() throws Exception {
		user(true);
		Robolectric.buildActivity(MainActivity.class, new Intent(ctx, MainActivity.class)).setup();
		Intent bp = opens(push("血压提醒", "{\"type\":1,\"itemEncoding\":\"30001\"}"));
		// user(false) deletes the account rows and clearing the settings removes the saved userId,
		// so the notification's intent is opened with no user saved.
		user(false);
		com.welvator.hcc.util.setting.SettingUtils.clear(ctx);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, bp).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
