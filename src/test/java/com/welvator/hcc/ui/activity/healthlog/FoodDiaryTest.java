package com.welvator.hcc.ui.activity.healthlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.common.BackendHost;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.ui.activity.RobotoCalendarsActivity;
import com.welvator.hcc.ui.view.healthlog.DiaryFeedbackCircle;
import com.welvator.hcc.util.setting.SettingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import server.Users;

@RunWith(RobolectricTestRunner.class)
public class FoodDiaryTest extends AppTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private String userId;

	/** A man of 70 kg, 175 cm, 40 years (basal metabolism 1634) on the server and on the phone. */
	@Before
	public void logIn() {
		Users.User u = server.users().register("13900000009", "secret1", "1");
		u.sex = 1;
		u.weight = 70;
		u.height = 175;
		u.age = 40;
		userId = u.userId;
		Account a = new Account();
		a.user_id = userId;
		a.user_name = u.userName;
		a.sex = 1;
		a.weight = 70;
		a.height = 175;
		a.age = 40;
		new AccountDao(app).insert(a);
		SettingUtils.setEditor(app, "userId", userId);
	}

	/** Stores a diary as the app submits it: servings of groups 1-6, salt (g), water (ml). */
	private void submit(String date, String... values) throws Exception {
		JSONObject foodLog = new JSONObject();
		for (int i = 0; i < values.length; i++) {
			foodLog.put(String.valueOf(i + 1), values[i]);
		}
		JSONObject body = new JSONObject();
		body.put("user_id", userId);
		body.put("foodLog", foodLog);
		body.put("foodLogTime", date);
		HttpURLConnection c = (HttpURLConnection) new URL(BackendHost.url("http://api.example/shark/p/foodlog/base/submit")).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void feedbackComparesTheDiaryWithTheAimPerGroup() throws Exception {
		submit("2026-03-02", "11", "1", "2", "1.5", "1", "1.5", "8", "1500");
		DiaryFeedbackActivity a = Robolectric.buildActivity(DiaryFeedbackActivity.class,
				new Intent().putExtra(DiaryFeedbackActivity.DATE, "2026-03-02")).setup().get();
		View result = a.findViewById(R.id.act_diaryfeedback_result_mainfood);
		waitFor(() -> result.getVisibility() == View.VISIBLE
				&& ((DiaryFeedbackCircle) a.findViewById(R.id.act_diaryfeedback_circle_real)).getValue() > 0);

		assertEquals(1620, ((DiaryFeedbackCircle) a.findViewById(R.id.act_diaryfeedback_circle_real)).getValue());
		assertEquals(1634, ((DiaryFeedbackCircle) a.findViewById(R.id.act_diaryfeedback_circle_aim)).getValue());
		String[] mainfood = a.getResources().getStringArray(R.array.diary_feedback_mainfood);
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
		submit("2026-03-02", "11", "1", "2", "1.5", "1", "1.5", "8", "1500");
		Robolectric.buildActivity(DiaryFeedbackActivity.class,
				new Intent().putExtra(DiaryFeedbackActivity.DATE, "2026-03-03")).setup();
		waitFor(() -> "没有相关数据,请检查".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void calendarMarksLoggedDaysAndATapBroadcastsTheDate() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		String firstDay = f.format(first.getTime()), today = f.format(new Date());
		submit(firstDay, "9", "1", "3", "1.5", "1", "1.5", "4", "1500");
		submit(today, "10", "1", "3", "1.5", "1", "1.5", "5", "1600");
		RobotoCalendarsActivity a = Robolectric.buildActivity(RobotoCalendarsActivity.class).setup().get();
		TextView firstCell = cell(a.findViewById(R.id.robotoCalendarPicker), firstDay, f);
		waitFor(() -> firstCell.getBackground() != null);
		assertEquals(R.drawable.finish, shadowOf(firstCell.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.finish, shadowOf(cell(a.findViewById(R.id.robotoCalendarPicker), today, f).getBackground()).getCreatedFromResId());

		firstCell.performClick();
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("HealthLogActivity_datebroadcast", sent.getAction());
		assertEquals(firstDay, sent.getStringExtra("HealthLogActivity_datebroadcast_date"));
		assertTrue(a.isFinishing());
	}

	/** The calendar's day cell of a date (cells carry their Date as tag). */
	private static TextView cell(View v, String date, SimpleDateFormat f) {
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

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
