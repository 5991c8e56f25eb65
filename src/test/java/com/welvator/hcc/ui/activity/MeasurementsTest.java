/*
 * Runs each of the four measurement flows against the server. A reading is posted directly for the
 * 1st of the current month and must show on the trend screen. A second reading is entered by hand
 * for the 2nd on popup wheels, then saved, and the reloaded trend screen must show it. Every test
 * logs a user in through preferences first, then reads the stored list back from the server to
 * check what was saved, its order and its alarm flags. Activities are built one by one from the
 * intents their callers recorded, and results are passed back by hand with receiveResult. Text
 * colours are compared with RED and NORMAL to tell an alarm value from a normal one.
 */
package com.welvator.hcc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.common.BackendHost;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.ui.activity.bg.BGActivity;
import com.welvator.hcc.ui.activity.bg.BGManualActivity;
import com.welvator.hcc.ui.activity.bg.BGSaveActivity;
import com.welvator.hcc.ui.activity.bmi.BMIActivity;
import com.welvator.hcc.ui.activity.bmi.BMIManualActivity;
import com.welvator.hcc.ui.activity.bmi.BMISaveActivity;
import com.welvator.hcc.ui.activity.bp.BPActivity;
import com.welvator.hcc.ui.activity.bp.BPManualActivity;
import com.welvator.hcc.ui.activity.bp.BpSaveActivity;
import com.welvator.hcc.ui.activity.spo.SPOActivity;
import com.welvator.hcc.ui.activity.spo.SPOManualActivity;
import com.welvator.hcc.ui.activity.spo.SPOSaveActivity;
import com.welvator.hcc.ui.view.select.BaseSelectPopupWindow;
import com.welvator.hcc.util.setting.SettingUtils;
import com.welvator.hcc.view.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;

/**
 * The four trend screens, each with a reading already stored on the 1st of this month and one
 * entered by hand for the 2nd: trend screen → manual entry (wheel popups) → save → back.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurementsTest extends AppTest {
	/**
	 * Taken from today's date when the test instance is created; with month as yyyy-MM, day1 is
	 * yyyy-MM-01 and day2 yyyy-MM-02.
	 */
	private final String month = new SimpleDateFormat("yyyy-MM").format(new Date());
	private final String day1 = month + "-01", day2 = month + "-02";
	private String userId;

	@Before
	public void logIn() {
		// A registered user with userId and org_id saved in preferences is enough for these
		// screens; only weight also writes an account row, because BMI needs a height.
		userId = server.users().register("13900000001", "secret1", "1").userId;
		Context ctx = RuntimeEnvironment.getApplication();
		SettingUtils.setEditor(ctx, "userId", userId);
		SettingUtils.setEditor(ctx, "org_id", "1");
	}

	@Test
	public void bloodPressure() throws Exception {
		// meas_date goes as yyyyMMddHHmmss: day1 without hyphens followed by 080000 stands for
		// 08:00:00 that day.
		post("/shark/p/bloodpressure/add", "systolic", "118", "diastolic", "76", "heart_rate", "70", "meas_date",
				day1.replace("-", "") + "080000");
		ActivityController<BPActivity> trend = open(BPActivity.class);
		waitFor(() -> "118".equals(text(trend.get(), R.id.tv_systolic)));

		BPManualActivity manual = manual(trend.get(), BPManualActivity.class);
		// The date and time are handed to the manual screen's result directly, index 0 for the
		// date and 1 for the time, rather than chosen in pickers.
		manual.result(0, day2);
		manual.result(1, "09:30:00");
		pick(manual, R.id.rl_shousuoya, 100); // 50 + 100
		// Item 100 on a wheel starting at 50 gives 150 systolic. The diastolic is left untouched,
		// and the trend later shows it as 80.
		assertEquals("150", text(manual, R.id.tv_shousuoya));
		BpSaveActivity save = save(manual, BpSaveActivity.class);
		// The save screen already colours 150 systolic red before anything is sent.
		assertEquals(RED, color(save, R.id.tv_systolic));
		save.findViewById(R.id.iv_right).performClick();
		waitFor(save::isFinishing);
		// The save screen's result goes back to the manual screen by hand; after a successful save
		// the manual screen finishes as well.
		shadowOf(manual).receiveResult(save.getIntent(), shadowOf(save).getResultCode(), null);
		assertTrue(manual.isFinishing());

		// The controller keeps the same activity, so pausing and resuming it is what makes the
		// trend screen load its data again.
		trend.pause().resume();
		waitFor(() -> "150".equals(text(trend.get(), R.id.tv_systolic)));
		assertEquals("80", text(trend.get(), R.id.tv_diastolic));
		assertEquals(day2 + " 09:30", text(trend.get(), R.id.tv_lasttime));
		assertEquals(RED, color(trend.get(), R.id.tv_systolic));
		JSONArray list = list("/shark/p/bloodpressure/list");
		assertEquals(2, list.size());
		assertEquals(day2 + " 09:30:00", list.getJSONObject(0).getString("meas_date"));
		// The server list is newest first: the 09:30 reading of day2, then the 08:00 reading of
		// day1. Its systolic_is_alarm is 0 even though the screens show 150 in red, so the red
		// colour does not come from that flag.
		assertEquals(0, list.getJSONObject(0).getIntValue("systolic_is_alarm"));
		assertEquals(day1 + " 08:00:00", list.getJSONObject(1).getString("meas_date"));

		// a month back and forward again reload
		trend.get().findViewById(R.id.month_return).performClick();
		String previous = new SimpleDateFormat("yyyy-MM").format(monthsAgo(1));
		// The date label showing the previous month's yyyy-MM confirms that the step back
		// reloaded; going forward again must bring 150 back.
		waitFor(() -> previous.equals(text(trend.get(), R.id.tv_date)));
		trend.get().findViewById(R.id.month_forward).performClick();
		waitFor(() -> month.equals(text(trend.get(), R.id.tv_date)) && "150".equals(text(trend.get(), R.id.tv_systolic)));

		// a normal reading after the alarm shows in the normal colour again
		post("/shark/p/bloodpressure/add", "systolic", "117", "diastolic", "76", "heart_rate", "70", "meas_date",
				day2.replace("-", "") + "100000");
		// The new reading at 10:00 on day2 is now the latest, and its 117 systolic must be shown
		// in the normal colour.
		trend.pause().resume();
		waitFor(() -> "117".equals(text(trend.get(), R.id.tv_systolic)));
		assertEquals(NORMAL, color(trend.get(), R.id.tv_systolic));
	}

	@Test
	public void bloodPressureSaveFailsWhileTheServerIsDown() throws Exception {
		ActivityController<BPActivity> trend = open(BPActivity.class);
		BPManualActivity manual = manual(trend.get(), BPManualActivity.class);
		BpSaveActivity save = save(manual, BpSaveActivity.class);
		// The server stops only after every screen is built, so the screens open normally and only
		// the save request fails.
		server.stop();
		save.findViewById(R.id.iv_right).performClick();
		waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed save keeps the save screen open, and leaving it without saving must not finish
		// the entry screen either.
		assertFalse(save.isFinishing());
		// leaving it unsaved comes back to the entry screen
		save.findViewById(R.id.iv_return).performClick();
		shadowOf(manual).receiveResult(save.getIntent(), shadowOf(save).getResultCode(), null);
		assertFalse(manual.isFinishing());
	}

	@Test
	public void bloodGlucose() throws Exception {
		post("/shark/p/bloodglucose/add", "glu", "8.1", "glu_type", "0", "meas_date", day1.replace("-", "") + "070000");
		ActivityController<BGActivity> trend = open(BGActivity.class);
		waitFor(() -> "8.1".equals(text(trend.get(), R.id.tv_bg_data_kongfu)));
		// The posted reading with glu_type 0 lands in tv_bg_data_kongfu, where 8.1 is shown red.
		assertEquals(RED, color(trend.get(), R.id.tv_bg_data_kongfu));

		BGManualActivity manual = manual(trend.get(), BGManualActivity.class);
		manual.result(0, day2);
		manual.result(1, "13:00:00");
		pick(manual, R.id.rl_shousuoya, 5, 8); // 1 + 5 . 8
		// Item 2 of the second row shows as 餐后 and is stored as glu_type 2, as the list check
		// below confirms.
		pick(manual, R.id.rl_shuzhangya, 2);
		assertEquals("餐后", text(manual, R.id.tv_shuzhangya));
		((EditText) manual.findViewById(R.id.et_bp_tip)).setText("午饭后");
		BGSaveActivity save = save(manual, BGSaveActivity.class);
		// The two wheel items 5 and 8 give 6.8 on the save screen.
		assertEquals("6.8", text(save, R.id.tv_shousuoya));
		save.findViewById(R.id.iv_right).performClick();
		waitFor(save::isFinishing);
		// A glu_type 0 reading of 5.2 at 07:00 on day2, posted after the save, replaces 8.1 in
		// that view and is shown in the normal colour.
		post("/shark/p/bloodglucose/add", "glu", "5.2", "glu_type", "0", "meas_date", day2.replace("-", "") + "070000");

		trend.pause().resume();
		waitFor(() -> "6.8".equals(text(trend.get(), R.id.tv_bg_data_canhou)));
		assertEquals("5.2", text(trend.get(), R.id.tv_bg_data_kongfu));
		assertEquals(NORMAL, color(trend.get(), R.id.tv_bg_data_kongfu));
		JSONArray days = list("/shark/p/bloodglucose/list");
		assertEquals(2, days.size());
		// The glucose list is grouped by day, newest day first, and each day holds its readings in
		// an items array.
		JSONObject latest = days.getJSONObject(0).getJSONArray("items").getJSONObject(0);
		assertEquals(day2 + " 13:00:00", latest.getString("meas_date"));
		assertEquals(2, latest.getIntValue("glu_type"));
		assertEquals("午饭后", latest.getString("content"));
	}

	@Test
	public void bloodOxygen() throws Exception {
		post("/shark/p/bloodoximete/add", "spo2", "97", "pr", "72", "meas_date", day1.replace("-", "") + "080000");
		ActivityController<SPOActivity> trend = open(SPOActivity.class);
		waitFor(() -> "97".equals(text(trend.get(), R.id.tv_heartrate)));

		SPOManualActivity manual = manual(trend.get(), SPOManualActivity.class);
		manual.result(0, day2);
		pick(manual, R.id.rl_tizhong, 23); // 70 + 23
		((EditText) manual.findViewById(R.id.et_bp_tip)).setText("静息");
		SPOSaveActivity save = save(manual, SPOSaveActivity.class);
		save.findViewById(R.id.iv_right).performClick();
		waitFor(save::isFinishing);

		trend.pause().resume();
		// The wheel's 93 shows in tv_heartrate, the same view that showed the posted spo2 of 97.
		// tv_systolic shows 75, a value this test never picked.
		waitFor(() -> "93".equals(text(trend.get(), R.id.tv_heartrate)));
		assertEquals("75", text(trend.get(), R.id.tv_systolic));
		JSONArray list = list("/shark/p/bloodoximete/list");
		assertEquals(2, list.size());
		assertEquals("静息", list.getJSONObject(0).getString("content"));
		// The hand-entered reading comes back first with is_alarm 0, and the posted 97 comes
		// second.
		assertEquals(0, list.getJSONObject(0).getIntValue("is_alarm"));
		assertEquals("97", list.getJSONObject(1).getString("spo2"));
	}

	@Test
	public void weight() throws Exception {
		// The height is set on both the server's user and the local account row; here it is 170.
		server.users().byUserId(userId).height = 170;
		Account account = new Account();
		account.user_id = userId;
		account.user_name = "13900000001";
		account.height = 170;
		new AccountDao(RuntimeEnvironment.getApplication()).insert(account);
		post("/shark/p/weight/add", "weight", "68.0", "meas_date", day1 + " 07:00:00");
		ActivityController<BMIActivity> trend = open(BMIActivity.class);
		waitFor(() -> "68.0".equals(text(trend.get(), R.id.textView1)));

		BMIManualActivity manual = manual(trend.get(), BMIManualActivity.class);
		manual.result(0, day2);
		pick(manual, R.id.rl_tizhong, 50, 5); // 20 + 50 . 5
		BMISaveActivity save = save(manual, BMISaveActivity.class);
		// 24.4 matches 70.5 divided by 1.70 squared, about 24.39, rounded to one decimal.
		assertEquals("24.4", text(save, R.id.tv_bmi));
		save.findViewById(R.id.iv_right).performClick();
		waitFor(save::isFinishing);

		trend.pause().resume();
		waitFor(() -> "70.5".equals(text(trend.get(), R.id.textView1)));
		assertEquals("24.4", text(trend.get(), R.id.tv_heartrate));
		assertEquals(RED, color(trend.get(), R.id.tv_heartrate));
		JSONArray list = list("/shark/p/weight/list");
		assertEquals(2, list.size());
		// The newest entry comes back with fat_percentage 25.0 and metabolism 1600; the posted
		// 68.0 entry comes second and carries alarm 1.
		assertEquals("25.0", list.getJSONObject(0).getString("fat_percentage"));
		assertEquals("1600", list.getJSONObject(0).getString("metabolism"));
		assertEquals(1, list.getJSONObject(1).getIntValue("alarm"));

		// A third reading of 66.0 on the 3rd becomes the latest. At 66.0 over 2.89, about 22.8,
		// its BMI shows in the normal colour.
		post("/shark/p/weight/add", "weight", "66.0", "meas_date", month + "-03 07:00:00");
		trend.pause().resume();
		waitFor(() -> "66.0".equals(text(trend.get(), R.id.textView1)));
		assertEquals(NORMAL, color(trend.get(), R.id.tv_heartrate));
	}

	/** As the monitor hub's list starts a trend screen. */
	private static <T extends Activity> ActivityController<T> open(Class<T> cls) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// setup() runs create, start and resume, so the trend screen's first load has begun when
		// the controller is returned. The controller is kept so tests can pause and resume it
		// later.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** R.color.red and the layouts' normal R.color.text_dark. */
	static final int RED = 0xFFD32F2F, NORMAL = 0xFF333333;

	static int color(Activity a, int id) {
		// getCurrentTextColor returns the full ARGB int, alpha included, so it compares directly
		// with RED and NORMAL.
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	/** The trend screen's manual button opens its manual screen with the intent it gives. */
	private static <T extends Activity> T manual(Activity trend, Class<T> cls) {
		trend.findViewById(R.id.iv_manual).performClick();
		// The click only records the start; the recorded intent must name cls, and the screen is
		// then built from it with its extras.
		Intent intent = shadowOf(trend).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The manual screen's next button opens the save screen with the extras it puts. */
	private static <T extends Activity> T save(Activity manual, Class<T> cls) {
		manual.findViewById(R.id.iv_right).performClick();
		Intent intent = shadowOf(manual).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Taps a row, turns the popup's wheels to these items and submits. */
	private static void pick(Activity manual, int row, int... items) {
		manual.findViewById(row).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The latest popup Robolectric recorded must be the selection popup that the tapped row
		// opened.
		assertEquals(true, popup instanceof BaseSelectPopupWindow);
		// items holds at most two values: the first turns the wheel with id year and the second
		// the one with id month, as in 5, 8 for 6.8.
		int[] wheels = { R.id.year, R.id.month };
		for (int i = 0; i < items.length; i++) {
			WheelView wheel = (WheelView) popup.getContentView().findViewById(wheels[i]);
			wheel.setCurrentItem(items[i]);
			// the wheel draws its items unattached: their text must lie inside them, not scrolled off
			TextView item = (TextView) wheel.getViewAdapter().getItem(items[i], null, null);
			// Measured at an exact width of 200 with no height limit so that a text layout exists;
			// its first line must end within those 200.
			item.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
			assertTrue(item.getLayout().getLineRight(0) <= 200);
		}
		// Submit writes the chosen value into the row's text view, which the tests then read.
		popup.getContentView().findViewById(R.id.submit).performClick();
	}

	private void post(String path, String... nameValues) throws Exception {
		// Every post carries the user, organisation 1 and data_source 1. nameValues alternates
		// names and values, and only the values are URL-encoded, so 08:00:00 is sent as
		// 08%3A00%3A00 and a space as +.
		StringBuilder body = new StringBuilder("user_id=" + userId + "&orga_id=1&data_source=1");
		for (int i = 0; i < nameValues.length; i += 2) {
			body.append('&').append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		}
		// The path is appended to a fixed base and passed through BackendHost.url before the
		// connection opens. setDoOutput turns the request into a POST.
		HttpURLConnection c = (HttpURLConnection) new URL(BackendHost.url("http://api.example" + path)).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		// A status of 0 in the JSON reply means the reading was accepted; anything else fails the
		// test.
		assertEquals(0, JSON.parseObject(read(c.getInputStream())).getIntValue("status"));
	}

	private JSONArray list(String path) throws Exception {
		// Asks for page 1 with up to 20 entries, from day1 to the 28th of the month, which covers
		// the days 1 to 3 these tests use.
		String url = BackendHost.url("http://api.example" + path + "?user_id=" + userId + "&orga_id=1&ps=20&pn=1&start_date="
				+ day1 + "&end_date=" + month + "-28");
		JSONObject json = JSON.parseObject(read(new URL(url).openStream()));
		assertEquals(0, json.getIntValue("status"));
		return json.getJSONArray("data");
	}

	private static String read(InputStream in) throws Exception {
		try (InputStream i = in) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body as one token; on an empty body next() throws.
			return new Scanner(i, "UTF-8").useDelimiter("\\A").next();
		}
	}

	private static Date monthsAgo(int n) {
		Calendar c = Calendar.getInstance();
		// Moving to day 1 before stepping back keeps a 31st from rolling over a shorter month, so
		// the result always lies in the month n before this one.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -n);
		return c.getTime();
	}
}
