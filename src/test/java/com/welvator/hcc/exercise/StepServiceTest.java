/*
 * Drives StepService with synthetic accelerometer events through Robolectric's shadow
 * SensorManager. It checks the day's count in DeviceDataUtils, the bound client callback, the
 * alarm upload to the backend and StepDao, and the midnight reset. The clock field supplies event
 * timestamps; it is never reset within a test, so a second walk carries on after the first.
 * start() must return before walk() is called, or events arrive before the service has registered
 * its listener.
 */
package com.welvator.hcc.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.AppTest;
import com.welvator.hcc.bean2.StepBean;
import com.welvator.hcc.common.BackendHost;
import com.welvator.hcc.db.dao.actual.StepDao;
import com.welvator.hcc.service.StepService;
import com.welvator.hcc.util.pedometer.DeviceDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import server.Users;

@RunWith(RobolectricTestRunner.class)
public class StepServiceTest extends AppTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private ShadowSensorManager sensors;
	private Sensor accelerometer;
	private Users.User user;
	private long clock;

	@Before
	public void phone() {
		// StepService.flag is static and outlives a test, so it is reset before each one.
		StepService.flag = false;
		user = StepUser.login(server, "13900000001");
		sensors = shadowOf((SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE));
		// The shadow manager only offers the sensors added to it, so the service finds this
		// accelerometer.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
	}

	/** Starts the service for the phone (device 1) and binds a client that records each count. */
	private ServiceController<StepService> start(final List<Integer> counts) throws Exception {
		// After create and startCommand(0, 1), onBind is called directly to get the binder, and
		// the callback appends each count it reports.
		ServiceController<StepService> c = Robolectric.buildService(StepService.class).create().startCommand(0, 1);
		((StepService.StepBinder) c.get().onBind(new Intent(ctx, StepService.class))).getService()
				.setStepServiceCallback(counts::add);
		// Waits until the service has registered a listener, so no sample is sent to an empty
		// list.
		waitFor(() -> !sensors.getListeners().isEmpty());
		return c;
	}

	/** A walk: each step swings the acceleration up to about 13.5 m/s² and back, half a second apart. */
	private void walk(int steps) {
		// Four samples make one step; at 125,000,000 ns apart, a step spans 500 ms.
		float[][] swing = {{0, 9.8f, 0}, {1, 13.2f, 2}, {0, 9.6f, 0.5f}, {0, 8.2f, 0}};
		for (int s = 0; s < steps; s++) {
			for (float[] v : swing) {
				clock += 125_000_000L;
				sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
						.setSensor(accelerometer).setValues(v).setTimestamp(clock).build());
			}
		}
	}

	private JSONObject get(String url) throws Exception {
		try (InputStream in = new URL(BackendHost.url(url)).openStream()) {
			// The \A delimiter makes Scanner return the whole stream as a single token.
			return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	@Test
	public void twoWalksRaiseTheDaysCountAndTheBoundClientHearsEachStep() throws Exception {
		List<Integer> counts = new ArrayList<>();
		ServiceController<StepService> c = start(counts);
		walk(12);
		assertEquals(12, DeviceDataUtils.getSteps(ctx, user.userId));
		assertEquals(12, counts.size());
		// The callback reports the running total once per step, so the 12th report is 12.
		assertEquals(12, (int) counts.get(11));

		// The service is restarted (as after a reboot): the day's count goes on from where it was.
		c.destroy();
		// Destroying the service unregisters its sensor listener.
		assertTrue(sensors.getListeners().isEmpty());
		counts.clear();
		start(counts);
		walk(30);
		// The count resumes from the stored 12: 12 + 30 = 42. The callback's first report after
		// the restart is 13, and the 30th is 42.
		assertEquals(42, DeviceDataUtils.getSteps(ctx, user.userId));
		assertEquals(42, (int) counts.get(29));
	}

	@Test
	public void theAlarmUploadsTheDayAndAtMidnightTheCountStartsAgain() throws Exception {
		start(new ArrayList<>());
		walk(20);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The repeating alarm is 30 * 60 * 1000 = 1,800,000 ms.
		assertEquals(30 * 60 * 1000L, alarm.getIntervalMs());

		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String list = "http://api.example/shark/p/pedometer/list?user_id=" + user.userId + "&start_date=" + today + "&end_date=" + today;
		// Firing the alarm makes the service upload the day, which the backend's list query for
		// today then returns.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		waitFor(() -> get(list).getJSONArray("data").size() == 1);
		JSONObject day = get(list).getJSONArray("data").getJSONObject(0);
		assertEquals("20", day.getString("steps"));
		// 20 steps of 170 cm * 0.37 = 12.58 m; 60 kg * 12.58 * 0.78 / 1000 = 0 kcal (truncated)
		assertEquals("0.01", day.getString("distance"));
		// The upload is also kept locally as a single StepDao row.
		List<StepBean> saved = new StepDao(ctx).queryAll();
		assertEquals(1, saved.size());
		assertEquals(20, saved.get(0).steps);

		// A second walk and alarm: the same day's row is updated on both sides.
		walk(15);
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// After 15 more steps the total is 20 + 15 = 35, and the same row is updated on the server
		// and locally.
		waitFor(() -> "35".equals(get(list).getJSONArray("data").getJSONObject(0).getString("steps")));
		waitFor(() -> new StepDao(ctx).queryAll().get(0).steps == 35);
		assertEquals(1, new StepDao(ctx).queryAll().size());

		// At 00:00 the alarm resets the count instead (the clock's zone is set so it is midnight now).
		TimeZone zone = TimeZone.getDefault();
		try {
			// The time of day in UTC, negated, plus 20 s gives a zone where it is 00:00:20 now. At
			// 15:00 UTC (54,000,000 ms) the offset is -53,980,000, which is below -12 h, so a day
			// is added: +32,420,000. Then 54,000,000 + 32,420,000 = 86,420,000, which is 20,000 ms
			// past midnight.
			int offset = (int) -(System.currentTimeMillis() % 86_400_000L) + 20_000;
			TimeZone.setDefault(new SimpleTimeZone(offset < -43_200_000 ? offset + 86_400_000 : offset, "midnight"));
			alarms.fireAlarm(alarms.peekNextScheduledAlarm());
			// The main looper is idled while the zone is still set, so the work the alarm posts
			// runs at "midnight".
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// The default zone is restored in finally, so later tests see the real clock.
			TimeZone.setDefault(zone);
		}
		waitFor(() -> DeviceDataUtils.getSteps(ctx, user.userId) == 0);
		walk(3);
		// After the reset, a 3-step walk gives exactly 3.
		assertEquals(3, DeviceDataUtils.getSteps(ctx, user.userId));
	}
}
