/*
 * Tests the four history activities. Readings are seeded through the add endpoints with dates
 * counted back from today, and each activity is opened with an empty intent. The test then waits
 * until the expandable list holds the expected day groups and the loading spinner is gone. Visible
 * positions alternate between a day header and its reading, so position 1 is the newest day's
 * reading and 3 the next day's. Colours are checked on new rows and on rows passed back into
 * getChildView, so an alarm's red must be reset whenever a row is rebound.
 */
package com.welvator.hcc.ui.activity.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;
import com.welvator.hcc.common.BackendHost;
import com.welvator.hcc.ui.activity.base.ItemExpandListActivity;
import com.welvator.hcc.ui.activity.bg.BGHistoryActivity;
import com.welvator.hcc.ui.activity.bmi.BMIHistoryActivity;
import com.welvator.hcc.ui.activity.bp.BPHistoryActivity;
import com.welvator.hcc.ui.activity.spo.SPOHistoryActivity;
import com.welvator.hcc.ui.activity.spo.SPOSaveActivity;
import com.welvator.hcc.util.setting.SettingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;

/**
 * The four history lists as their trend screens start them (a plain intent): the user's readings
 * of the last year from the list endpoint, grouped by day, newest day first; pulling up asks for
 * the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryListsTest extends AppTest {
	private String userId;

	@Before
	public void logIn() {
		// The server assigns the id; logIn then stores it and org 1 as the signed-in user.
		userId = server.users().register("13800000012", "secret1", "1").userId;
		SettingUtils.setEditor(RuntimeEnvironment.getApplication(), "userId", userId);
		SettingUtils.setEditor(RuntimeEnvironment.getApplication(), "org_id", "1");
	}

	/** Stores a reading through the add endpoint, as the save screens do. */
	private JSONObject add(String path, String query) throws Exception {
		String url = BackendHost.url("http://api.example/shark/p/" + path + "?user_id=" + userId + "&orga_id=1&" + query);
		try (InputStream in = new URL(url).openStream()) {
			return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	/**
	 * Gives today minus days as an ISO date plus the time, URL-encoded for the query: the space
	 * becomes + and each colon becomes %3A.
	 */
	private static String daysAgo(int days, String time) throws Exception {
		return URLEncoder.encode(java.time.LocalDate.now().minusDays(days) + " " + time, "UTF-8");
	}

	private static <A extends ItemExpandListActivity<?>> ExpandableListView open(Class<A> type, int groups) throws Exception {
		A activity = Robolectric.buildActivity(type, new Intent()).setup().get();
		ExpandableListView list = activity.getListView();
		// Both conditions are needed: the group count alone can match before loading has finished
		// and the spinner is hidden.
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == groups
				&& activity.findViewById(R.id.base_pb_loading).getVisibility() == View.GONE);
		// A measure spec of 0 is UNSPECIFIED with size 0, so the list measures freely before being
		// laid out at 480×1600.
		list.measure(0, 0);
		list.layout(0, 0, 480, 1600);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** R.color.red for an alarm, else the layouts' R.color.text_dark. */
	private static final int RED = 0xFFD32F2F, NORMAL = 0xFF333333;

	private static int color(View row, int id) {
		return ((TextView) row.findViewById(id)).getCurrentTextColor();
	}

	/** The list's adapter binds group g's first reading into a row it made before, as on scrolling. */
	private static View reuse(ExpandableListView list, int g, View row) {
		return list.getExpandableListAdapter().getChildView(g, 0, false, row, list);
	}

	@Test
	public void bloodPressureByDayNewestFirstAndPullingUpEndsTheList() throws Exception {
		// The older reading, 150/95 three days ago, is the alarm; the newer one, 120/80, is
		// normal.
		add("bloodpressure/add", "systolic=150&diastolic=95&heart_rate=80&meas_date=" + daysAgo(3, "08:30:00"));
		add("bloodpressure/add", "systolic=120&diastolic=80&heart_rate=70&meas_date=" + daysAgo(1, "21:05:00"));
		ExpandableListView list = open(BPHistoryActivity.class, 2);
		// rows: day 1, its reading, day 2, its reading
		assertEquals(java.time.LocalDate.now().minusDays(1).toString(), text(list.getChildAt(0), R.id.group_date_tv));
		assertEquals("120", text(list.getChildAt(1), R.id.tv_shoushu));
		assertEquals("21:05", text(list.getChildAt(1), R.id.tv_time_d));
		assertEquals("95", text(list.getChildAt(3), R.id.tv_shuzhang));
		assertEquals(RED, color(list.getChildAt(3), R.id.tv_shuzhang));
		// Rebinds the red row at position 3 with group 0's 120/80, so both values must come back
		// to NORMAL.
		View reused = reuse(list, 0, list.getChildAt(3));
		assertEquals(NORMAL, color(reused, R.id.tv_shoushu));
		assertEquals(NORMAL, color(reused, R.id.tv_shuzhang));

		ItemExpandListActivity<?> activity = (ItemExpandListActivity<?>) list.getContext();
		((PullToRefreshExpandableListView) activity.findViewById(R.id.pull_refresh_expandable_list)).setRefreshing();
		waitFor(() -> "没有更多数据啦···".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void glucoseDaysShowEachReadingInItsMealSlot() throws Exception {
		add("bloodglucose/add", "glu=5.6&glu_type=0&meas_date=" + daysAgo(2, "07:00:00"));
		// Today gets two readings, of glu_type 2 and 0; both land in one row, in separate slots,
		// while the other day has one.
		add("bloodglucose/add", "glu=7.8&glu_type=2&meas_date=" + daysAgo(0, "13:10:00"));
		add("bloodglucose/add", "glu=7.2&glu_type=0&meas_date=" + daysAgo(0, "07:10:00"));
		ExpandableListView list = open(BGHistoryActivity.class, 2);
		View today = list.getChildAt(1);
		assertEquals("7.8", text(today, R.id.canhou));
		// Today's 7.2 fasting-slot reading is the one shown in red.
		assertEquals(RED, color(today, R.id.kongfu));
		assertEquals("5.6", text(list.getChildAt(3), R.id.kongfu));
		// The slot's time keeps its seconds, unlike the blood pressure row's HH:mm.
		assertEquals("07:00:00", text(list.getChildAt(3), R.id.kongfu_time));
		// today's row reused for the earlier day: a normal reading and an empty slot are not red
		reuse(list, 1, today);
		assertEquals("5.6", text(today, R.id.kongfu));
		assertEquals("--", text(today, R.id.canhou));
		assertEquals(NORMAL, color(today, R.id.kongfu));
		assertEquals(NORMAL, color(today, R.id.canhou));
	}

	@Test
	public void anOximeterRowOpensTheSaveScreenReadOnly() throws Exception {
		add("bloodoximete/add", "spo2=97&pr=72&meas_date=" + daysAgo(2, "09:00:00"));
		// Position 3 is therefore the older reading, 97/72.
		add("bloodoximete/add", "spo2=93&pr=80&meas_date=" + daysAgo(1, "10:00:00"));
		ExpandableListView list = open(SPOHistoryActivity.class, 2);
		assertEquals("93", text(list.getChildAt(1), R.id.tv_shoushu));
		list.getChildAt(3).performClick();

		ItemExpandListActivity<?> activity = (ItemExpandListActivity<?>) list.getContext();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SPOSaveActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("97", intent.getStringExtra("spo2"));
		// The extra's key is spelled "histrory"; it opens the save screen read-only.
		assertTrue(intent.getBooleanExtra("histrory", false));
		SPOSaveActivity save = Robolectric.buildActivity(SPOSaveActivity.class, intent).setup().get();
		save.findViewById(R.id.iv_right).performClick();
		// Advances the main looper three seconds, so that delayed work posted after the click runs
		// before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(save.isFinishing());
		// Still exactly the two seeded readings, so confirming a read-only screen uploads nothing
		// new.
		assertEquals(2, add("bloodoximete/list", "ps=10&pn=1").getJSONArray("data").size());
	}

	@Test
	public void weightRowsAreRedOnlyForAnAlarm() throws Exception {
		// Sets the height on the server's record of this user before the readings are added; with
		// it, only the 80.0 reading is expected to be an alarm.
		server.users().byUserId(userId).height = 170;
		add("weight/add", "weight=66.0&meas_date=" + daysAgo(2, "07:00:00"));
		add("weight/add", "weight=80.0&meas_date=" + daysAgo(1, "07:00:00"));
		ExpandableListView list = open(BMIHistoryActivity.class, 2);
		assertEquals("80.0", text(list.getChildAt(1), R.id.tv_shoushu));
		assertEquals(RED, color(list.getChildAt(1), R.id.tv_shoushu));
		// The red 80.0 row is rebound with group 1's 66.0 reading and must lose its red.
		assertEquals(NORMAL, color(reuse(list, 1, list.getChildAt(1)), R.id.tv_shoushu));
	}

	@Test
	public void anEmptyWeightHistoryShowsThePlaceholder() throws Exception {
		// No readings are seeded, so the first page comes back empty.
		ItemExpandListActivity<?> activity = Robolectric.buildActivity(BMIHistoryActivity.class, new Intent()).setup().get();
		waitFor(() -> "没有更多数据啦···".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_base).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
	}
}
