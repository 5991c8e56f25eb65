/*
 * Drives the food diary screens end to end under Robolectric against the test backend reached
 * through server. logIn registers one user and mirrors the same body data into a local Account.
 * submit posts a day's diary straight to the backend, while openDiary and add reproduce the taps a
 * user makes on the day page. Each test then checks what a screen shows, which activity or
 * broadcast it starts, or what the server stored. The day pages depend on shared state set before
 * they open: the "userId" preference, and the questionnaire flag on DataCenter, which decides
 * whether submitting sends the diary or offers the questionnaire.
 */
package com.welvator.hcc.ui.activity.healthlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.DataCenter;
import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.common.BackendHost;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.exercise.ExerciseHisActivityTest;
import com.welvator.hcc.ui.activity.RobotoCalendarsActivity;
import com.welvator.hcc.ui.activity.record.QuestionActivity;
import com.welvator.hcc.ui.view.healthlog.DiaryFeedbackCircle;
import com.welvator.hcc.ui.view.list.HealthLogList;
import com.welvator.hcc.util.setting.SettingUtils;
import com.welvator.hcc.view.KDView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;

import server.Users;

@RunWith(RobolectricTestRunner.class)
public class FoodDiaryTest extends AppTest {
	/**
	 * One application instance serves the DAO, the preferences and the shadow that records
	 * broadcasts, so all of them see the same state.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept so the energy test can upload steps for this same user through
	 * ExerciseHisActivityTest.upload.
	 */
	private Users.User user;
	private String userId;

	/** A man of 70 kg, 175 cm, 40 years (basal metabolism 1634) on the server and on the phone. */
	@Before
	public void logIn() {
		// The body fields are set both on the returned server user and on the local Account, so
		// both sides work from one profile; the feedback test's aim of 1634 relies on it.
		Users.User u = server.users().register("13900000009", "secret1", "1");
		u.sex = 1;
		u.weight = 70;
		u.height = 175;
		u.age = 40;
		user = u;
		userId = u.userId;
		Account a = new Account();
		a.user_id = userId;
		a.user_name = u.userName;
		a.sex = 1;
		a.weight = 70;
		a.height = 175;
		a.age = 40;
		new AccountDao(app).insert(a);
		// Every test builds its screens after this, so they start with the preference and the
		// Account row already in place.
		SettingUtils.setEditor(app, "userId", userId);
	}

	/** Stores a diary as the app submits it: servings of groups 1-6, salt (g), water (ml). */
	private void submit(String date, String... values) throws Exception {
		// Keys are one-based positions: values[0] goes under "1", and with the eight values the
		// tests pass, water lands under "8", the key the first test reads back.
		JSONObject foodLog = new JSONObject();
		for (int i = 0; i < values.length; i++) {
			foodLog.put(String.valueOf(i + 1), values[i]);
		}
		JSONObject body = new JSONObject();
		body.put("user_id", userId);
		body.put("foodLog", foodLog);
		body.put("foodLogTime", date);
		// Posts straight to the submit endpoint without any screen, so a day already has a diary
		// when a screen later opens it.
		HttpURLConnection c = (HttpURLConnection) new URL(BackendHost.url("http://api.example/shark/p/foodlog/base/submit")).openConnection();
		c.setDoOutput(true);
		// setDoOutput(true) makes HttpURLConnection send the body as a POST; the stream is closed
		// before the response is read.
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response code completes the exchange, and a non-200 answer fails the test
		// before any screen depends on the stored diary.
		assertEquals(200, c.getResponseCode());
	}

	/** The diary as the day page opens it the first time: the indicator, then the food groups. */
	private HealthLogActivity openDiary(String date) throws Exception {
		HealthLogIndicatorActivity ind = Robolectric.buildActivity(HealthLogIndicatorActivity.class,
				new Intent().putExtra("HealthLogActivity_healthlogdate", date)).setup().get();
		// By the end of setup the indicator has already written false under
		// "healthlog_showindicate"; the default true passed here makes the check fail if the key
		// was never written.
		assertFalse(SettingUtils.getSharedPreferences(app, "healthlog_showindicate", true));
		ind.findViewById(R.id.act_healthlog_indicator_iv).performClick();
		// The click only records the started intent; the day page is then built from that same
		// intent, so the date extra carries over.
		Intent next = shadowOf(ind).getNextStartedActivity();
		assertEquals(HealthLogActivity.class.getName(), next.getComponent().getClassName());
		HealthLogActivity a = Robolectric.buildActivity(HealthLogActivity.class, next).setup().get();
		// The commit page is the entry form, so this wait shows the page found no diary for the
		// day, unlike the diary page the questionnaire test waits for on a logged day.
		waitFor(() -> a.findViewById(R.id.act_healthlog_commitpage).getVisibility() == View.VISIBLE);
		return a;
	}

	/** Opens a food group (child `group` of the list) and taps + on its first food `times` times. */
	private static void add(ViewGroup ll, int group, int times) {
		// The indices follow the group's view tree: child 0 of the HealthLogList toggles it open
		// or shut, child 1 holds the foods with the first food at its index 1, and that food's
		// second child holds the + button at index 2; a layout change breaks these casts.
		HealthLogList list = (HealthLogList) ll.getChildAt(group);
		list.getChildAt(0).performClick();
		ViewGroup firstFood = (ViewGroup) ((ViewGroup) list.getChildAt(1)).getChildAt(1);
		View plus = ((ViewGroup) firstFood.getChildAt(1)).getChildAt(2);
		// Each tap adds one portion of the first food, so times counts taps, not servings: four
		// rice taps make 2 servings.
		for (int i = 0; i < times; i++) {
			plus.performClick();
		}
	}

	@Test
	public void diaryIsRecordedPerGroupAndSubmitted() throws Exception {
		// Marking the questionnaire done lets the submit tap send the diary instead of showing the
		// dialog the next test checks.
		DataCenter.get().setFinishQuestionNaire(true);
		HealthLogActivity a = openDiary("2026-03-05");
		ViewGroup ll = a.findViewById(R.id.ll);
		add(ll, 0, 4); // rice: 4 x 25 g = 2 servings
		HealthLogList rice = (HealthLogList) ll.getChildAt(0);
		rice.getChildAt(0).performClick(); // a second tap closes the group
		assertEquals(View.GONE, rice.getChildAt(1).getVisibility());
		add(ll, 12, 2); // water: 2 x 250 ml
		// The list's last child is the submit control, below all the food groups.
		ll.getChildAt(ll.getChildCount() - 1).performClick();
		// The day page finishes itself once the submission is done, so the started activity and
		// the broadcast are checked only after that.
		waitFor(a::isFinishing);

		Intent feedback = shadowOf(a).getNextStartedActivity();
		assertEquals(DiaryFeedbackActivity.class.getName(), feedback.getComponent().getClassName());
		assertEquals("2026-03-05", feedback.getStringExtra(DiaryFeedbackActivity.DATE));
		// get(0) is the first broadcast of the test, so the refresh must be sent before any other.
		Intent refresh = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("refreshuibroadcast", refresh.getAction());
		assertEquals(3, refresh.getIntExtra("type", 0));
		// Reads the diary back from the backend for the same user and day, independent of what the
		// screen displays.
		String url = BackendHost.url("http://api.example/shark/p/foodlog/base/listone?user_id=" + userId + "&date=2026-03-05");
		try (InputStream in = new URL(url).openStream()) {
			JSONObject log = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data").getJSONObject("foodLog");
			assertEquals(2f, log.getFloatValue("1"), 0.001);
			assertEquals(500f, log.getFloatValue("8"), 0.001);
			// fastjson's getFloatValue also gives 0 for an absent key, so this only proves no
			// amount was stored for group 2.
			assertEquals(0f, log.getFloatValue("2"), 0.001);
		}
	}

	@Test
	public void submittingBeforeTheQuestionnaireOffersIt() throws Exception {
		// No questionnaire flag is set here, so tapping submit brings up the questionnaire dialog
		// rather than sending.
		HealthLogActivity a = openDiary("2026-03-05");
		ViewGroup ll = a.findViewById(R.id.ll);
		ll.getChildAt(ll.getChildCount() - 1).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog's message is read from its decor view and compared with the string resource,
		// not with a literal.
		assertEquals(a.getString(R.string.foodfeedback_turn2questionaire), text(d.getWindow().getDecorView(), R.id.tv_window_message));
		d.findViewById(R.id.btn_window_positive).performClick();
		assertEquals(QuestionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The previous day is stored only now, after the page opened, so the backward tap has to
		// load it from the server.
		submit("2026-03-04", "9", "1", "3", "1.5", "1", "1.5", "4", "1500");
		a.findViewById(R.id.act_healthlog_backward).performClick(); // a logged day shows its feedback
		assertEquals("2026-03-04", text(a.getWindow().getDecorView(), R.id.act_healthlog_date));
		// For a logged day the diary page takes the place of the commit page.
		waitFor(() -> a.findViewById(R.id.act_healthlog_diarypage).getVisibility() == View.VISIBLE);
		// findViewById can return null until the feedback part is inflated, so the lookup is
		// null-checked before visibility is read.
		waitFor(() -> a.findViewById(R.id.act_diaryfeedback_result_mainfood) != null
				&& a.findViewById(R.id.act_diaryfeedback_result_mainfood).getVisibility() == View.VISIBLE);
	}

	@Test
	public void olderSliderDiarySubmitsAndShowsTheEnergyBalance() throws Exception {
		DataCenter.get().setFinishQuestionNaire(true);
		// The slider diary takes its date under "logdate", a different extra from the day page's.
		HealthLogContentActivity a = Robolectric.buildActivity(HealthLogContentActivity.class,
				new Intent().putExtra("logdate", "2026-03-06")).setup().get();
		// The loading dialog is captured right after setup, before it closes, so the wait below
		// can watch it.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing()); // the day has no diary yet, so it may be submitted
		((KDView) a.findViewById(R.id.kd_question1)).setProgress(20); // 10 servings
		((KDView) a.findViewById(R.id.kd_question8)).setProgress(15); // 1500 ml
		assertEquals("水：1500 毫升", text(a.getWindow().getDecorView(), R.id.question_content_8)); // the eighth slider is water
		a.findViewById(R.id.food_diary_submit).performClick();
		waitFor(a::isFinishing);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FoodDiaryFeedback.class.getName(), next.getComponent().getClassName());

		// Steps are uploaded after the diary but before the feedback screen is built, so its load
		// sees both the intake and the exercise for the day.
		ExerciseHisActivityTest.upload(user, "2026-03-06", 5000, "3.15", 210, "420"); // the day's steps, as StepService uploads them
		FoodDiaryFeedback f = Robolectric.buildActivity(FoodDiaryFeedback.class, next).setup().get();
		waitFor(() -> f.findViewById(R.id.food_feedback_formula).getVisibility() == View.VISIBLE);
		// The asserted figures fit intake minus basal metabolism minus exercise: 900 - 1634 - 210
		// = -944, using the 1634 of the profile set in logIn.
		assertEquals("900", text(f.getWindow().getDecorView(), R.id.feedback_intake));
		assertEquals("210", text(f.getWindow().getDecorView(), R.id.feedback_exercise));
		assertEquals("-944", text(f.getWindow().getDecorView(), R.id.feedback_result));
		assertEquals(View.VISIBLE, f.findViewById(R.id.foodfeedback_lt).getVisibility());
	}

	@Test
	public void feedbackComparesTheDiaryWithTheAimPerGroup() throws Exception {
		// Only a submitted diary is needed; the aim side comes from the profile set in logIn.
		submit("2026-03-02", "11", "1", "2", "1.5", "1", "1.5", "8", "1500");
		DiaryFeedbackActivity a = Robolectric.buildActivity(DiaryFeedbackActivity.class,
				new Intent().putExtra(DiaryFeedbackActivity.DATE, "2026-03-02")).setup().get();
		View result = a.findViewById(R.id.act_diaryfeedback_result_mainfood);
		// The result row can become visible before the circle is filled, so the wait also requires
		// a nonzero value on the real circle.
		waitFor(() -> result.getVisibility() == View.VISIBLE
				&& ((DiaryFeedbackCircle) a.findViewById(R.id.act_diaryfeedback_circle_real)).getValue() > 0);

		assertEquals(1620, ((DiaryFeedbackCircle) a.findViewById(R.id.act_diaryfeedback_circle_real)).getValue());
		// The aim circle shows 1634, the basal metabolism of the profile, while the real circle
		// shows 1620 for this diary.
		assertEquals(1634, ((DiaryFeedbackCircle) a.findViewById(R.id.act_diaryfeedback_circle_aim)).getValue());
		String[] mainfood = a.getResources().getStringArray(R.array.diary_feedback_mainfood);
		// The explanation texts are picked from string arrays by index, so these checks pin the
		// chosen entries: entry 1 of diary_feedback_mainfood here and entry 0 of
		// diary_feedback_fishmeategg below.
		assertEquals("45", text(result, R.id.act_diaryfeedback_result_value));
		assertEquals(mainfood[1], text(result, R.id.act_diaryfeedback_result_explain));
		View fish = a.findViewById(R.id.act_diaryfeedback_result_fishmeategg);
		assertEquals("不足", text(fish, R.id.act_diaryfeedback_result_tv));
		assertEquals(a.getResources().getStringArray(R.array.diary_feedback_fishmeategg)[0],
				text(fish, R.id.act_diaryfeedback_result_explain));
		assertEquals("2", text(a.findViewById(R.id.act_diaryfeedback_result_salt), R.id.act_diaryfeedback_result_value));
		assertTrue(text(a.getWindow().getDecorView(), R.id.act_diaryfeedback_result_normal).contains("蔬菜、乳豆类、水果、油脂"));
	}

	@Test
	public void feedbackForADayWithoutDiarySaysThereIsNoData() throws Exception {
		// A diary exists for another day, so the user has data, yet the requested day has none and
		// the screen reports this with a toast.
		submit("2026-03-02", "11", "1", "2", "1.5", "1", "1.5", "8", "1500");
		Robolectric.buildActivity(DiaryFeedbackActivity.class,
				new Intent().putExtra(DiaryFeedbackActivity.DATE, "2026-03-03")).setup();
		waitFor(() -> "没有相关数据,请检查".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void calendarMarksLoggedDaysAndATapBroadcastsTheDate() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		// Both the first day of the month and today must be among the calendar's shown cells,
		// because cell returns null for a date it cannot find and the background checks would then
		// fail.
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		String firstDay = f.format(first.getTime()), today = f.format(new Date());
		submit(firstDay, "9", "1", "3", "1.5", "1", "1.5", "4", "1500");
		submit(today, "10", "1", "3", "1.5", "1", "1.5", "5", "1600");
		HealthLogActivity diary = Robolectric.buildActivity(HealthLogActivity.class,
				new Intent().putExtra(HealthLogActivity.LOGDATE, today)).setup().get();
		// The calendar button only starts RobotoCalendarsActivity; the calendar is then built on
		// its own, with no extras.
		diary.findViewById(R.id.act_healthlog_calendar).performClick();
		assertEquals(RobotoCalendarsActivity.class.getName(), shadowOf(diary).getNextStartedActivity().getComponent().getClassName());
		RobotoCalendarsActivity a = Robolectric.buildActivity(RobotoCalendarsActivity.class).setup().get();
		TextView firstCell = cell(a.findViewById(R.id.robotoCalendarPicker), firstDay, f);
		TextView todayCell = cell(a.findViewById(R.id.robotoCalendarPicker), today, f);
		// getCreatedFromResId tells which drawable resource a background came from, so the wait
		// ends once the logged days carry R.drawable.finish.
		waitFor(() -> shadowOf(firstCell.getBackground()).getCreatedFromResId() == R.drawable.finish);
		assertEquals(R.drawable.finish, shadowOf(todayCell.getBackground()).getCreatedFromResId());

		// Tapping a day broadcasts the date and closes the calendar; the diary, still alive from
		// above, receives the broadcast and moves to that day.
		firstCell.performClick();
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(HealthLogActivity.DATEBROADCAST, sent.getAction());
		assertEquals(firstDay, sent.getStringExtra(HealthLogActivity.DATEBROADCAST_DATE));
		assertTrue(a.isFinishing());
		waitFor(() -> firstDay.equals(text(diary.getWindow().getDecorView(), R.id.act_healthlog_date)));
	}

	/** The calendar's day cell of a date (cells carry their Date as tag). */
	private static TextView cell(View v, String date, SimpleDateFormat f) {
		// Depth-first search of the view tree: a TextView matches when its tag is a Date that
		// formats to the wanted string, the first match in child order wins, and null means no
		// cell carries that date.
		if (v instanceof TextView && v.getTag() instanceof Date && f.format((Date) v.getTag()).equals(date)) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = cell(((ViewGroup) v).getChildAt(i), date, f);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * Casts without checking, so an id that is absent or not a TextView fails the test with an
	 * exception rather than an assertion message.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
