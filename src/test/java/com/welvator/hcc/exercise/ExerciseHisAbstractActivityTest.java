/*
 * Tests for the exercise history summary screen. StepUser logs in a user, and
 * ExerciseHisActivityTest.upload posts days to the test backend before the activity is built.
 * Loading is asynchronous, so each check polls with waitFor until the visible fragment shows the
 * expected totals. shown() and text() are called again inside every lambda because the visible
 * fragment changes when the range is switched. The second test stops the server before opening, to
 * cover the failure path.
 */
package com.welvator.hcc.exercise;

import static com.welvator.hcc.exercise.ExerciseHisActivityTest.day;
import static com.welvator.hcc.exercise.ExerciseHisActivityTest.upload;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.exercise.ExerciseHisAbstractActivity;
import com.welvator.hcc.ui.activity.exercise.ExerciseHisActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Users;

@RunWith(RobolectricTestRunner.class)
public class ExerciseHisAbstractActivityTest extends AppTest {

	/** As ExerciseHisActivity's "历史记录" opens it. */
	private static ExerciseHisAbstractActivity open() {
		// setup() runs create, start and resume, so the fragments and their views exist when the
		// method returns.
		return Robolectric.buildActivity(ExerciseHisAbstractActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ExerciseHisAbstractActivity.class)).setup().get();
	}

	private static View shown(ExerciseHisAbstractActivity a) {
		// Returns the view of the first fragment that is not hidden, or null when there is none.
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
	public void theWeekSumsTheDaysFillsTheGapsAndARowOpensItsDay() throws Exception {
		Users.User user = StepUser.login(server, "13900000004");
		// Today and two days ago fall inside the week, while the day 40 days back counts only in
		// the three-month range: week steps 5000 + 8000 = 13000, three months 13000 + 9000 =
		// 22000.
		upload(user, day(0), 5000, "3.15", 210, "420");
		upload(user, day(-2), 8000, "5.04", 336.6f, "");
		upload(user, day(-40), 9000, "5.67", 380, "400");
		final ExerciseHisAbstractActivity a = open();
		waitFor(() -> "13000".equals(text(shown(a), R.id.stickylistheader_exercise_history_frag_steps)));
		View week = shown(a);
		// Week distance is 3.15 + 5.04 = 8.19.
		assertEquals("8.19", text(week, R.id.stickylistheader_exercise_history_frag_distance));
		// Week calories are 210 + 336.6 = 546.6, shown as "546", so the total drops the fraction.
		assertEquals("546", text(week, R.id.stickylistheader_exercise_history_frag_calorie));

		// The sticky-header view holds the ListView as its first child.
		ListView list = (ListView) ((ViewGroup) week.findViewById(R.id.stickylistheader_exercise_history)).getChildAt(0);
		assertEquals(3, list.getAdapter().getCount()); // today, a filler for yesterday, the day before
		// populateItems lays out the adapter's rows, so getChildAt can reach them without a real
		// layout pass.
		shadowOf(list).populateItems();
		ViewGroup row = (ViewGroup) list.getChildAt(1);
		// Row 1 is the filler for yesterday, which has no upload, so its aim reads "0".
		assertEquals("0", ((TextView) row.findViewById(R.id.exercise_history_item_step_aim)).getText().toString());
		row = (ViewGroup) list.getChildAt(2);
		// The row's last child is the clickable part that opens the day; row 2 is the day two days
		// back.
		row.getChildAt(row.getChildCount() - 1).performClick();
		Intent day = shadowOf(a).getNextStartedActivity();
		assertEquals(ExerciseHisActivity.class.getName(), day.getComponent().getClassName());
		// The date goes as "exercise_token" in yyyy-MM-dd form, the same extra
		// ExerciseHisActivityTest uses to open the day screen.
		assertEquals(day(-2), day.getStringExtra("exercise_token"));

		a.findViewById(R.id.exercise_history_title_ll).performClick();
		// Clicking the title opens a drop-down PopupWindow; the shadow application hands back the
		// latest one shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.exercise_drop_down_threemonthes_tv).performClick();
		assertEquals("三个月", ((TextView) a.findViewById(R.id.exercise_history_title)).getText().toString());
		// The three-month range now also counts the day 40 back, so the steps reach 22000.
		waitFor(() -> "22000".equals(text(shown(a), R.id.stickylistheader_exercise_history_frag_steps)));
	}

	@Test
	public void withNoServerTheTotalsStayAtZeroAndTheUserIsTold() throws Exception {
		StepUser.login(server, "13900000004");
		// The server is stopped before the activity opens, so every request fails.
		server.stop();
		ExerciseHisAbstractActivity a = open();
		waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.networkdisabled).equals(ShadowToast.getTextOfLatestToast()));
		// After the failure toast, the week total still reads "0".
		assertEquals("0", text(shown(a), R.id.stickylistheader_exercise_history_frag_steps));
	}
}
