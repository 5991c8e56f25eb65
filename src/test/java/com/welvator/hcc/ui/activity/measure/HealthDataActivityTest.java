package com.welvator.hcc.ui.activity.measure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.common.BackendHost;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.service.StepService;
import com.welvator.hcc.ui.activity.HealthDataActivity;
import com.welvator.hcc.ui.activity.bp.BPActivity;
import com.welvator.hcc.util.pedometer.DeviceDataUtils;
import com.welvator.hcc.util.setting.SettingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;

/**
 * The monitor hub as the health log starts it: the latest value of each indicator; edit mode
 * shows every row to tick and move, the layout is kept in "healthdata"; a row opens its trend
 * screen; "运动" follows the bound StepService.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthDataActivityTest extends AppTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private String userId;

	@Before
	public void logIn() {
		userId = server.users().register("13800000014", "secret1", "1").userId;
		SettingUtils.setEditor(app, "userId", userId);
		SettingUtils.setEditor(app, "org_id", "1");
		Account account = new Account();
		account.user_id = userId;
		account.user_name = "13800000014";
		account.height = 170;
		account.weight = 60;
		new AccountDao(app).insert(account);
	}

	@After
	public void noStepService() {
		StepService.flag = false;
	}

	private void add(String path, String query) throws Exception {
		new URL(BackendHost.url("http://api.example/shark/p/" + path + "?user_id=" + userId + "&" + query)).openStream().close();
	}

	private ListView open(ActivityController<HealthDataActivity> c, int rows) throws Exception {
		ListView list = c.get().findViewById(R.id.draglist);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return laidOut(list);
	}

	private static ListView laidOut(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Presses a row's drag handle and lets go over another row. */
	private static void drag(ListView list, int from, int to) {
		View handle = list.getChildAt(from).findViewById(R.id.drag_handle);
		Rect r = new Rect();
		handle.getDrawingRect(r);
		list.offsetDescendantRectToMyCoords(handle, r);
		View target = list.getChildAt(to);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, r.centerX(), target.getTop() + 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, r.centerX(), target.getTop() + 5, 0));
	}

	@Test
	public void latestValuesEditedLayoutKeptAndARowOpensItsTrend() throws Exception {
		add("bloodpressure/add", "systolic=150&diastolic=95&heart_rate=80&meas_date=20261201083000");
		add("bloodpressure/add", "systolic=120&diastolic=80&heart_rate=70&meas_date=20261202090000");
		add("weight/add", "weight=65.5&meas_date=20261202070000");
		ActivityController<HealthDataActivity> c = Robolectric.buildActivity(HealthDataActivity.class,
				new Intent(app, HealthDataActivity.class)).setup();
		// at first only 运动 and 睡眠 are shown
		ListView list = open(c, 2);
		assertEquals("运动", text(list.getChildAt(0), R.id.tv_jiance_name));

		TextView edit = c.get().findViewById(R.id.tv_rights);
		edit.performClick();
		laidOut(list);
		assertEquals("完成", edit.getText().toString());
		assertEquals(6, list.getAdapter().getCount());
		((CheckBox) list.getChildAt(0).findViewById(R.id.cb)).setChecked(true); // 血压
		((CheckBox) list.getChildAt(2).findViewById(R.id.cb)).setChecked(true); // 体重
		drag(list, 2, 0);
		laidOut(list);
		assertEquals("体重", text(list.getChildAt(0), R.id.tv_jiance_name));
		edit.performClick();
		laidOut(list);

		assertEquals(4, list.getAdapter().getCount());
		assertEquals("65.5", text(list.getChildAt(0), R.id.tv_value));
		assertEquals("120/80", text(list.getChildAt(1), R.id.tv_value));
		assertEquals("2026-12-02 09:00:00", text(list.getChildAt(1), R.id.tv_jiance_time));
		assertEquals("{\"0bmi\":\"1\",\"1bloodpressure\":\"1\",\"2bloodglucose\":\"0\",\"3bloodoxygen\":\"0\",\"4sport\":\"1\",\"5sleep\":\"1\"}",
				SettingUtils.getSharedPreferences(app, "healthdata", ""));

		list.getChildAt(1).findViewById(R.id.rl_jiance).performClick();
		assertEquals(BPActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// a new visit finds the kept layout
		c.pause().stop().destroy();
		ListView again = open(Robolectric.buildActivity(HealthDataActivity.class, new Intent(app, HealthDataActivity.class)).setup(), 4);
		assertEquals("血压", text(again.getChildAt(1), R.id.tv_jiance_name));
	}

	@Test
	public void stepsComeFromTheBoundStepService() throws Exception {
		StepService service = Robolectric.buildService(StepService.class).create().get();
		StepService.flag = true;
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class),
				service.onBind(new Intent()));
		DeviceDataUtils.setSteps(app, userId, 4000);
		ActivityController<HealthDataActivity> c = Robolectric.buildActivity(HealthDataActivity.class,
				new Intent(app, HealthDataActivity.class)).setup();
		ListView list = open(c, 2);
		waitFor(() -> String.valueOf(DeviceDataUtils.getCalorie(4000, 170, 60)).equals(text(laidOut(list).getChildAt(0), R.id.tv_value)));

		Object listener = ReflectionHelpers.getField(service, "stepListener");
		ReflectionHelpers.callInstanceMethod(listener, "stepChanged", ReflectionHelpers.ClassParameter.from(int.class, 6000));
		waitFor(() -> String.valueOf(DeviceDataUtils.getCalorie(6000, 170, 60)).equals(text(laidOut(list).getChildAt(0), R.id.tv_value)));
		c.pause();
		assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
	}

	@Test
	public void withTheServerDownTheRowsStayEmptyAndSaySo() throws Exception {
		server.stop();
		ListView list = open(Robolectric.buildActivity(HealthDataActivity.class, new Intent(app, HealthDataActivity.class)).setup(), 2);
		waitFor(() -> "服务器不可访问(或网络不稳定)".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(list.getChildAt(1), R.id.tv_jiance_time));
	}
}
