/*
 * Tests the single-day exercise screen, which is opened with a date in the "exercise_token" extra.
 * The @Before step logs in a user and uploads today and yesterday. The static day() and upload()
 * helpers are also used by ExerciseHisAbstractActivityTest. The test clicks the weekday buttons
 * and waits on the visible fragment's texts, because each day loads asynchronously.
 */
package com.welvator.hcc.exercise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;
import com.welvator.hcc.common.BackendHost;
import com.welvator.hcc.ui.activity.exercise.ExerciseHisAbstractActivity;
import com.welvator.hcc.ui.activity.exercise.ExerciseHisActivity;
import com.welvator.hcc.view.CircleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import server.Users;

@RunWith(RobolectricTestRunner.class)
public class ExerciseHisActivityTest extends AppTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private Users.User user;

	/**
	 * Formats the date offset days from now as yyyy-MM-dd, in the default zone: day(-1) is
	 * yesterday. Calendar.add carries across month and year ends.
	 */
	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Uploads a day as StepService does. */
	public static void upload(Users.User u, String date, int steps, String km, float kcal, String aim) throws Exception {
		// Values are concatenated without URL encoding. An empty aim yields "content=", and the
		// float kcal prints via string concatenation, so 210 becomes "210.0" and 336.6f becomes
		// "336.6".
		String url = "http://health-api.example/shark/p/pedometer/add?userId=" + u.userId + "&steps=" + steps
				+ "&distance=" + km + "&energy_consumption=" + kcal + "&meas_date=" + date + "&content=" + aim + "&step_type=1";
		// The whole body is read, so the request has completed before the next upload or the
		// activity starts.
		try (InputStream in = new URL(BackendHost.url(url)).openStream()) {
			in.readAllBytes();
		}
	}

	@Before
	public void twoDays() throws Exception {
		// Each test class logs in its own phone number, and StepUser clears the local account and
		// step rows first.
		user = StepUser.login(server, "13900000003");
		upload(user, day(0), 5000, "3.15", 210, "420");
		upload(user, day(-1), 8000, "5.04", 336, "400");
	}

	private static View shown(ExerciseHisActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				return f.getView();
			}
		}
		return null;
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void todayOpensWithItsShareOfTheAimAndOtherDaysOnTheirButtons() throws Exception {
		// As JianCeAdapter's "运动" row opens it.
		Intent intent = new Intent(ctx, ExerciseHisActivity.class).putExtra("exercise_token", day(0))
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// setup() drives the activity to resumed, which starts the load for the token's day.
		final ExerciseHisActivity a = Robolectric.buildActivity(ExerciseHisActivity.class, intent).setup().get();
		waitFor(() -> "5000".equals(text(shown(a), R.id.fragment_exercise_step_tv2)));
		View page = shown(a);
		assertEquals("3.15", text(page, R.id.fragment_exercise_kilometer_tv1));
		assertEquals("420", text(page, R.id.fragment_exercise_exercise_aim));
		CircleBar cb = (CircleBar) page.findViewById(R.id.fragment_exercise_cb);
		// The circle's maximum is the day's aim of 420, and its progress is the day's 210 kcal, so
		// it is half full.
		assertEquals(420, cb.getMax());
		assertEquals(210, cb.getProgress());

		// weekday3 shows yesterday (8000 steps), weekday2 the day before (no upload) and weekday5
		// tomorrow.
		a.findViewById(R.id.exercise_top_weekday3).performClick();
		waitFor(() -> "8000".equals(text(shown(a), R.id.fragment_exercise_step_tv2)));
		assertEquals("5.04", text(shown(a), R.id.fragment_exercise_kilometer_tv1));

		// A day without a record shows zeros; tomorrow is disabled and does not open.
		a.findViewById(R.id.exercise_top_weekday2).performClick();
		waitFor(() -> "0".equals(text(shown(a), R.id.fragment_exercise_step_tv2)));
		View empty = shown(a);
		a.findViewById(R.id.exercise_top_weekday5).performClick();
		// The same view object means no other fragment was shown.
		assertEquals(empty, shown(a));

		// tv_rights opens the summary screen.
		a.findViewById(R.id.tv_rights).performClick();
		assertEquals(ExerciseHisAbstractActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
