/*
 * Plays Contec measuring devices for the data collect screens through Robolectric's Bluetooth
 * shadows and the test backend. collect taps the collect button, announces a fake device with an
 * ACTION_FOUND broadcast, waits until the screen's chat service holds a socket, and writes the
 * test's packets into that socket's input. listed waits for the screen's list to fill and lays it
 * out so rows can be read, and saveAndList saves and reads back what the server stored. All waits
 * go through await, which advances the main looper's clock so delayed messages posted by the
 * screens also run.
 */
package com.welvator.hcc.ui.activity.measure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;
import com.welvator.hcc.common.BackendHost;
import com.welvator.hcc.ui.activity.bg.ContecBGDataCollectActivity;
import com.welvator.hcc.ui.activity.bmi.ContecBMIDataCollectActivity;
import com.welvator.hcc.ui.activity.bp.ContecBPDataCollectActivity;
import com.welvator.hcc.ui.activity.spo.ContecSPODataCollectActivity;
import com.welvator.hcc.util.common.Constants;
import com.welvator.hcc.util.setting.SettingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The Contec device screens as the trend screens start them (startActivityForResult, no extras):
 * discovery finds the device, ContecChatService opens the serial link (Robolectric's Bluetooth
 * shadows), the test plays the device and sends its readings, the screen lists them, "保存"
 * uploads each to the add endpoint and the screen closes, back to the trend screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ContecDataCollectTest extends AppTest {
	/**
	 * Used in the list queries, so the read-back only sees this user's uploads.
	 */
	private String userId;

	@Before
	public void logIn() {
		userId = server.users().register("13800000011", "secret1", "1").userId;
		SettingUtils.setEditor(RuntimeEnvironment.getApplication(), "userId", userId);
		SettingUtils.setEditor(RuntimeEnvironment.getApplication(), "org_id", "1");
		// Bluetooth is switched on in the shadow adapter before any screen is built.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	/** Idles the main looper with its clock moving until the condition holds. */
	private static void await(Callable<Boolean> condition) throws Exception {
		// The limit is 15 s of wall-clock time, while each round also moves the looper clock 100
		// ms so delayed messages come due.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			// The short sleep gives the socket's reading thread time between rounds.
			Thread.sleep(20);
		}
	}

	/** Taps the collect button, lets discovery find the named device and sends its packet. */
	private static void collect(Activity activity, String deviceName, byte[]... packets) throws Exception {
		activity.findViewById(R.id.contec_collect_img).performClick();
		ShadowBluetoothDevice.reset(); // a fresh socket: Robolectric's devices share one a test
		// The fake device exists only in the shadow; the name set here and put in EXTRA_NAME is
		// the device name each test passes for its screen.
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(device).setName(deviceName);
		// Sends the broadcast a real discovery would send when it finds the device.
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_NAME, deviceName));
		// Idling the main looper delivers the broadcast to the screen.
		shadowOf(Looper.getMainLooper()).idle();
		// mChatService and socket are private fields read by reflection, and the wait ends once
		// socket is set.
		Object service = ReflectionHelpers.getField(activity, "mChatService");
		await(() -> ReflectionHelpers.getField(service, "socket") != null);
		BluetoothSocket socket = ReflectionHelpers.getField(service, "socket");
		for (byte[] p : packets) {
			// Writing to the feeder makes the bytes readable from the socket's input stream, as if
			// the device had sent them.
			shadowOf(socket).getInputStreamFeeder().write(p);
			shadowOf(socket).getInputStreamFeeder().flush();
			// The pause between packets lets each one be read before the next arrives.
			Thread.sleep(300);
		}
	}

	private ListView listed(Activity activity, int count) throws Exception {
		ListView list = activity.findViewById(R.id.bp_collect_lv);
		await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
				&& list.getAdapter().getCount() == count);
		// A ListView creates its child rows only on layout, so measuring and laying it out at 480
		// by 800 is what makes getChildAt return rows.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Saves, waits for the screen to close with the result it sets (BP and BG: RESULT_OK; the trend
	 * screens reload on any return) and returns what the server then lists for the user.
	 */
	private JSONArray saveAndList(Activity activity, String listPath, int result) throws Exception {
		activity.findViewById(R.id.tv_rights).performClick();
		await(activity::isFinishing);
		assertEquals(result, shadowOf(activity).getResultCode());
		String url = BackendHost.url("http://api.example" + listPath + "?user_id=" + userId + "&ps=10&pn=1");
		try (InputStream in = new URL(url).openStream()) {
			// Only the data array of the reply is returned, in the server's order, which is newest
			// first in the tests below.
			return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("data");
		}
	}

	@Test
	public void bloodPressureReadingsAreListedAndUploaded() throws Exception {
		Activity activity = Robolectric.buildActivity(ContecBPDataCollectActivity.class, new Intent()).setup().get();
		// two records: systolic (2 bytes), diastolic, pulse, mean, yy MM dd HH mm ss
		byte[] packet = { 70, 2,
				0, (byte) 150, 95, 80, 110, 26, 12, 1, 8, 30, 0,
				0, 120, 80, 70, 93, 26, 12, 2, 9, 5, 0 };
		// Each record takes 11 bytes after the two leading bytes; (byte) 150 is stored as -106, so
		// the 150 checked below shows the two systolic bytes, 0 then 150, are read as unsigned.
		collect(activity, "NIBP04", packet);
		ListView list = listed(activity, 2);
		View first = list.getChildAt(0);
		// The year byte 26 is counted from 2000, as the asserted text shows.
		assertEquals("2026-12-01", text(first, R.id.bp_data_item_date));
		assertEquals("150", text(first, R.id.bp_data_item_systolic));
		assertEquals("80", text(list.getChildAt(1), R.id.bp_data_item_diastolic));

		JSONArray stored = saveAndList(activity, "/shark/p/bloodpressure/list", Activity.RESULT_OK);
		assertEquals(2, stored.size());
		// The server lists the newest first: the second record, systolic 120, comes first, and the
		// first record's time comes second.
		assertEquals("120", stored.getJSONObject(0).getString("systolic"));
		assertEquals("2026-12-01 08:30:00", stored.getJSONObject(1).getString("meas_date"));
	}

	@Test
	public void glucoseReadingsAreListedAndUploaded() throws Exception {
		Activity activity = Robolectric.buildActivity(ContecBGDataCollectActivity.class, new Intent()).setup().get();
		// two records: yy MM dd HH mm ss, mmol/L * 10 (2 bytes)
		collect(activity, "BG01", new byte[] { 1, 2, 26, 12, 1, 7, 0, 0, 0, 56, 26, 12, 2, 21, 15, 0, 0, 72 });
		// Each record is 8 bytes after the two leading bytes, and the value is two bytes of
		// tenths, so 0, 56 gives 5.6 and 0, 72 gives 7.2.
		ListView list = listed(activity, 2);
		assertEquals("5.6", text(list.getChildAt(0), R.id.bg_data_item_bg));
		assertEquals("21:15:00", text(list.getChildAt(1), R.id.bg_data_item_time));

		JSONArray days = saveAndList(activity, "/shark/p/bloodglucose/list", Activity.RESULT_OK);
		assertEquals(2, days.size());
		// Days come newest first, so the later reading, 7.2, leads.
		assertEquals("7.2", days.getJSONObject(0).getJSONArray("items").getJSONObject(0).getString("glu"));
		assertEquals("5.6", days.getJSONObject(1).getJSONArray("items").getJSONObject(0).getString("glu"));
		assertEquals(Constants.FROM_CONTENTC, days.getJSONObject(1).getJSONArray("items").getJSONObject(0).getString("data_source"));
	}

	/** The glucose meter's and the oximeter's "no new data" answers end the sync. */
	@Test
	public void aMeterWithNoReadingsSaysSoAndListsNothing() throws Exception {
		// Each meter answers with a single byte, the reply that device gives when it has no new
		// data.
		for (Object[] meter : new Object[][] { { ContecBGDataCollectActivity.class, "BG01", new byte[] { 7 } },
				{ ContecSPODataCollectActivity.class, "SpO2-50D", new byte[] { 4 } } }) {
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.buildActivity((Class<Activity>) meter[0], new Intent()).setup().get();
			collect(activity, (String) meter[1], (byte[]) meter[2]);
			// showDialog is a private field read by reflection; its message changes to the no-data
			// text before it is dismissed.
			ProgressDialog dialog = ReflectionHelpers.getField(activity, "showDialog");
			await(() -> "无数据需要同步,请测量后再同步数据".equals(shadowOf(dialog).getMessage().toString()) && !dialog.isShowing());
			// With nothing to sync, both the list and the save control stay hidden.
			assertEquals(View.GONE, activity.findViewById(R.id.bp_collect_lv).getVisibility());
			assertEquals(View.GONE, activity.findViewById(R.id.tv_rights).getVisibility());
		}
	}

	@Test
	public void oximeterReadingsAreListedAndUploaded() throws Exception {
		Activity activity = Robolectric.buildActivity(ContecSPODataCollectActivity.class, new Intent()).setup().get();
		// two records: yy MM dd HH mm ss, SpO2, pulse
		collect(activity, "SpO2-50D", new byte[] { 5, 2, 26, 12, 1, 9, 0, 0, 97, 72, 26, 12, 3, 10, 0, 0, 92, 80 });
		// Each record is 8 bytes after the two leading bytes: six bytes of time, then SpO2 and
		// pulse, which are 97 and 72 in the first record and 92 and 80 in the second.
		ListView list = listed(activity, 2);
		assertEquals("97", text(list.getChildAt(0), R.id.spo_data_item_spo));
		assertEquals("80", text(list.getChildAt(1), R.id.spo_data_item_pr));

		JSONArray stored = saveAndList(activity, "/shark/p/bloodoximete/list", Activity.RESULT_CANCELED);
		assertEquals(2, stored.size());
		// Newest first: 92 belongs to the later record, and 72 is the pulse of the earlier one.
		assertEquals("92", stored.getJSONObject(0).getString("spo2"));
		assertEquals("72", stored.getJSONObject(1).getString("pr"));
	}

	@Test
	public void scaleReadingsAreListedAndUploaded() throws Exception {
		Activity activity = Robolectric.buildActivity(ContecBMIDataCollectActivity.class, new Intent()).setup().get();
		// two records: yy MM dd HH mm ss, weight * 100 (2 bytes)
		collect(activity, "WT100", new byte[] { 2, 2, 26, 12, 1, 7, 30, 0, 25, (byte) 150, 26, 12, 4, 7, 45, 0, 25, 100 });
		// Weight takes two bytes in hundredths, high byte first: 25 × 256 + 150 = 6550, that is
		// 65.5 kg, and 25 × 256 + 100 = 6500, that is 65.0 kg.
		ListView list = listed(activity, 2);
		assertEquals("2026-12-01", text(list.getChildAt(0), R.id.bmi_data_item_date));

		JSONArray stored = saveAndList(activity, "/shark/p/weight/list", Activity.RESULT_CANCELED);
		assertEquals(2, stored.size());
		// Newest first: the later weighing, 65.0, is listed before 65.5.
		assertEquals(65.0, stored.getJSONObject(0).getDoubleValue("weight"), 0.001);
		assertEquals(65.5, stored.getJSONObject(1).getDoubleValue("weight"), 0.001);
		assertEquals(Constants.FROM_CONTENTC, stored.getJSONObject(1).getString("data_source"));
	}
}
