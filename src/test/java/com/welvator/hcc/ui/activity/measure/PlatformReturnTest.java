/*
 * Tests the round trip through an external measuring app. measureThroughPlatform builds a trend
 * screen and registers an activity that answers UploadLifeUtils.ACTION_MEASURE. It then taps the
 * device icon, picks row 0 and checks the launch intent's action, type and callback class. Each
 * test then builds a second instance of the same screen from the intent that returning() makes, as
 * the platform would reopen it. It waits until the reading reaches the server's list endpoint and
 * the screen shows it. The chart list, read reflectively from the first instance, is then checked
 * for placeholders or a skipped failed reading.
 */
package com.welvator.hcc.ui.activity.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.AppTest;
import com.welvator.hcc.HCCApplication;
import com.welvator.hcc.R;
import com.welvator.hcc.bean.SPO;
import com.welvator.hcc.common.BackendHost;
import com.welvator.hcc.ui.activity.bg.BGActivity;
import com.welvator.hcc.ui.activity.bmi.BMIActivity;
import com.welvator.hcc.ui.activity.bp.BPActivity;
import com.welvator.hcc.ui.activity.spo.SPOActivity;
import com.welvator.hcc.util.common.UploadLifeUtils;
import com.welvator.hcc.util.setting.SettingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

/**
 * The measuring platform's return: the platform reopens the trend screen it was given with the
 * Base64 JSON extra "Data"; the screen adds the reading to its chart and uploads it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformReturnTest extends AppTest {
	/**
	 * yyyy-MM- plus "03" gives the 3rd of the current month, so every returned reading falls in
	 * the month the charts load.
	 */
	private final String day = new SimpleDateFormat("yyyy-MM-").format(new Date()) + "03";
	private String userId;

	@Before
	public void logIn() {
		userId = server.users().register("13800000013", "secret1", "1").userId;
		Context ctx = RuntimeEnvironment.getApplication();
		SettingUtils.setEditor(ctx, "userId", userId);
		SettingUtils.setEditor(ctx, "org_id", "1");
	}

	/** The platform's answer: {"measureResult","errorCode","data"} in Base64. */
	private static Intent returning(Class<? extends Activity> screen, int errorCode, String data) {
		// measureResult is always 1 and only errorCode varies; data is inserted as raw JSON, so
		// callers pass a complete object.
		String json = "{\"measureResult\":1,\"errorCode\":" + errorCode + ",\"data\":" + data + "}";
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Data",
				Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
	}

	private JSONArray list(String path) throws Exception {
		// Requests the first page of ten; paths already carry the /shark/p prefix.
		String url = BackendHost.url("http://api.example" + path + "?user_id=" + userId + "&ps=10&pn=1");
		try (InputStream in = new URL(url).openStream()) {
			return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("data");
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the trend screen as the hub does, picks the platform's device (row 0) in its device
	 * dialog with the platform installed, checks what is asked of the platform and returns the
	 * list the screen left for its return.
	 */
	private static Object measureThroughPlatform(Class<? extends Activity> screen, String listField, int type) throws Exception {
		Activity trend = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
		// The screen fills this field asynchronously, and it is returned for later checks, so the
		// test waits for it to exist.
		waitFor(() -> ReflectionHelpers.getField(trend, listField) != null);
		ComponentName platform = new ComponentName("com.example.platform", "com.example.platform.Measure");
		shadowOf(trend.getPackageManager()).addActivityIfNotPresent(platform);
		IntentFilter filter = new IntentFilter(UploadLifeUtils.ACTION_MEASURE);
		// An implicit startActivity intent only resolves to an activity whose filter has
		// CATEGORY_DEFAULT; without it the platform stays invisible to the screen.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(trend.getPackageManager()).addIntentFilterForActivity(platform, filter);
		trend.findViewById(R.id.iv_device).performClick();
		// The device dialog's private listView holds the device rows; row 0 is the platform's
		// device.
		ListView devices = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "listView");
		devices.performItemClick(null, 0, 0);
		Intent launch = shadowOf(trend).getNextStartedActivity();
		assertEquals(UploadLifeUtils.ACTION_MEASURE, launch.getAction());
		// Each screen asks for its own type: 1 here is checked for blood pressure, 3 for glucose,
		// 4 for oxygen and 2 for weight.
		assertEquals(type, launch.getIntExtra(UploadLifeUtils.EXTRA_TYPE, 0));
		// The callback is the screen's class name, matching the component that returning() builds
		// for the reply.
		assertEquals(screen.getName(), launch.getStringExtra(UploadLifeUtils.EXTRA_CALLBACK));
		return ReflectionHelpers.getField(trend, listField);
	}

	@Test
	public void bloodPressureComesBackAndIsUploaded() throws Exception {
		measureThroughPlatform(BPActivity.class, "bps", 1);
		// errorCode 0, with a reading whose date is already formatted as yyyy-MM-dd HH:mm:ss.
		Activity a = Robolectric.buildActivity(BPActivity.class, returning(BPActivity.class, 0,
				"{\"deviceSn\":\"BP7\",\"measurementDate\":\"" + day + " 08:15:00\",\"platformId\":\"3\",\"dataId\":\"d1\","
						+ "\"systolicPressure\":128,\"diastolicPressure\":84,\"heartRate\":66,"
						+ "\"movementErrorFlag\":false,\"irregularHeartBearFlag\":false}")).setup().get();
		waitFor(() -> list("/shark/p/bloodpressure/list").size() == 1);
		JSONObject stored = list("/shark/p/bloodpressure/list").getJSONObject(0);
		assertEquals("128", stored.getString("systolic"));
		assertEquals(day + " 08:15:00", stored.getString("meas_date"));
		// The screen removes the extra once it has handled it.
		assertEquals(null, a.getIntent().getStringExtra("Data"));
	}

	@Test
	public void aFailedMeasurementIsNeitherShownNorUploaded() throws Exception {
		Object bps = measureThroughPlatform(BPActivity.class, "bps", 1);
		// errorCode 2 with an empty data object.
		Activity a = Robolectric.buildActivity(BPActivity.class, returning(BPActivity.class, 2, "{}")).setup().get();
		waitFor(() -> a.getIntent().getStringExtra("Data") == null);
		// The extra is gone once the reply is handled; the pause gives any upload started in the
		// background time to reach the server before the zero checks.
		Thread.sleep(300);
		// bps is the list the first instance held; a failed reply adds nothing to it.
		assertEquals(0, ((java.util.List<?>) bps).size());
		assertEquals(0, list("/shark/p/bloodpressure/list").size());
	}

	@Test
	public void glucoseComesBackWithItsTimeType() throws Exception {
		measureThroughPlatform(BGActivity.class, "bgs", 3);
		Activity back = Robolectric.buildActivity(BGActivity.class, returning(BGActivity.class, 0,
				"{\"deviceSn\":\"BG5\",\"glucoseType\":1,\"timeType\":2,\"platformId\":\"3\",\"dataId\":\"d2\","
						+ "\"measurementDate\":\"" + day.replace("-", "") + "123000\",\"glucoseValue\":6.4}")).setup().get();
		waitFor(() -> list("/shark/p/bloodglucose/list").size() == 1 && "6.4".equals(text(back, R.id.tv_bg_data_canhou)));
		// the empty month's placeholder chart left no made-up fasting reading behind
		assertEquals(View.GONE, back.findViewById(R.id.rl_kongfu).getVisibility());
		// Glucose list entries nest their readings under "items".
		JSONObject stored = list("/shark/p/bloodglucose/list").getJSONObject(0).getJSONArray("items").getJSONObject(0);
		assertEquals("6.4", stored.getString("glu"));
		// timeType 2 from the platform is stored as glu_type 2.
		assertEquals(2, stored.getIntValue("glu_type"));
		// The compact date is stored back in formatted form with seconds.
		assertEquals(day + " 12:30:00", stored.getString("meas_date"));
		assertEquals(day + " 12:30", text(back, R.id.tv_lasttime_canhou)); // shown on its own day, with its time
	}

	@Test
	public void oxygenIsMeasuredForAndReturnedToItsOwnScreen() throws Exception {
		Object spos = measureThroughPlatform(SPOActivity.class, "spos", 4);
		// The first SPO screen's list is the very object the application keeps in getLifes() at
		// index 6, so readings added on the return are seen through spos.
		assertSame(spos, HCCApplication.getInstance().getLifes().get(6));
		Activity back = Robolectric.buildActivity(SPOActivity.class, returning(SPOActivity.class, 0,
				"{\"deviceSn\":\"PO3\",\"measurementDate\":\"" + day.replace("-", "") + "093000\",\"platformId\":\"3\","
						+ "\"dataId\":\"d3\",\"spo2\":96,\"pr\":71}")).setup().get();
		// tv_heartrate is the view checked for the spo2 value of 96.
		waitFor(() -> list("/shark/p/bloodoximete/list").size() == 1 && "96".equals(text(back, R.id.tv_heartrate)));
		assertEquals("71", list("/shark/p/bloodoximete/list").getJSONObject(0).getString("pr"));
		assertEquals(1, ((java.util.List<?>) spos).size()); // no placeholder from the empty month's chart
		assertEquals(day + " 09:30:00", ((SPO) ((java.util.List<?>) spos).get(0)).getMeas_date()); // as the chart reads dates
	}

	@Test
	public void weightComesBackAndIsUploaded() throws Exception {
		Object bmis = measureThroughPlatform(BMIActivity.class, "bmis", 2);
		// pdf is sent as 21.5 and comes back from the server as fat_percentage.
		Robolectric.buildActivity(BMIActivity.class, returning(BMIActivity.class, 0,
				"{\"deviceSn\":\"HS5\",\"measurementDate\":\"" + day + " 07:05:00\",\"platformId\":\"3\",\"dataId\":\"d4\","
						+ "\"weight\":66.5,\"pdf\":21.5,\"leanBodyMass\":\"50\",\"boneDensity\":\"3\",\"bodyWaterContent\":\"55\"}")).setup();
		waitFor(() -> list("/shark/p/weight/list").size() == 1);
		JSONObject stored = list("/shark/p/weight/list").getJSONObject(0);
		// The weight is compared as a double, with a tolerance of 0.001.
		assertEquals(66.5, stored.getDoubleValue("weight"), 0.001);
		assertEquals("21.5", stored.getString("fat_percentage"));
		assertEquals(1, ((java.util.List<?>) bmis).size()); // no placeholder from the empty month's chart
	}
}
