/*
 * Robolectric tests of the step-counting device choice screen against the local backend. Each test
 * logs a user in, opens an activity and clicks its ToggleRadioButtons. The checks cover the
 * StepService starts and stops the activity requests, and the result saved when leaving: the
 * success or failure toast, the locally stored device and the device on the backend's user.
 */
package com.welvator.hcc.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;
import com.welvator.hcc.service.StepService;
import com.welvator.hcc.ui.activity.exercise.DeviceActivity;
import com.welvator.hcc.util.pedometer.DeviceDataUtils;
import com.welvator.hcc.util.setting.PedometerSettingUtils;
import com.welvator.hcc.view.button.ToggleRadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Users;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest extends AppTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private Users.User user;

	@Before
	public void login() {
		// Resets the shared static flag, so a test that sets it does not leak a running service
		// into the next one.
		StepService.flag = false;
		user = StepUser.login(server, "13900000002");
	}

	/** As PersonalCenterFragment opens it. */
	private DeviceActivity open() {
		// Built with an explicit intent and taken through setup, so onCreate runs as on a real
		// launch.
		return Robolectric.buildActivity(DeviceActivity.class, new Intent(ctx, DeviceActivity.class)).setup().get();
	}

	private static boolean checked(DeviceActivity a, int id) {
		return ((ToggleRadioButton) a.findViewById(id)).isChecked();
	}

	@Test
	public void choosingTheBongStopsPhoneCountingAndIsSavedOnBothSides() throws Exception {
		// The flag is set before opening, since the activity reads it when it starts.
		StepService.flag = true; // the phone's step service is running
		final DeviceActivity a = open();
		assertTrue(checked(a, R.id.trb_phone));
		a.findViewById(R.id.trb_bong).performClick();
		assertTrue(checked(a, R.id.trb_bong));
		assertFalse(checked(a, R.id.trb_phone));
		// Choosing a device other than the phone must stop the phone's step service.
		assertEquals(StepService.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());

		a.findViewById(R.id.iv_return).performClick();
		// Saving runs in the background; the return click only finishes the activity once the save
		// has answered.
		waitFor(a::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The choice is kept in two places, locally for this user and on the backend's user
		// record, and both hold 2 for the bong.
		assertEquals(2, DeviceDataUtils.getMyDevice(ctx, user.userId, 1));
		assertEquals(2, user.deviceId);
		// A fresh screen reads the saved choice back.
		assertTrue(checked(open(), R.id.trb_bong));
	}

	@Test
	public void anUnknownStoredDeviceReadsAsThePhoneAndWithNoServerTheChoiceIsKeptHere() throws Exception {
		// Writes an unknown device value, 7, under the user's key before the screen opens.
		PedometerSettingUtils.setEditor(ctx, "mydevices" + user.userId, 7);
		// With the backend gone, the save must fail while the local choice is still kept.
		server.stop();
		final DeviceActivity a = open();
		assertTrue(checked(a, R.id.trb_phone));
		// Switching away and back to the phone ends on the phone, which restarts the step service.
		a.findViewById(R.id.trb_bracelet).performClick();
		a.findViewById(R.id.trb_phone).performClick();
		assertEquals(StepService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());

		a.findViewById(R.id.iv_return).performClick();
		waitFor(a::isFinishing);
		// The failure toast reads "save failed, please try again later".
		assertEquals("保存失败,请稍后重试", ShadowToast.getTextOfLatestToast());
		// 1 was stored although the call passes 3 as its last argument, so the phone choice was
		// saved locally despite the failed upload.
		assertEquals(1, DeviceDataUtils.getMyDevice(ctx, user.userId, 3));
	}

	@Test
	public void theOlderDeviceScreenOpensWithThePhoneAndSwitches() {
		// The fully qualified name picks the other DeviceActivity, in the personalcenter package,
		// which is opened with no intent extras.
		com.welvator.hcc.ui.activity.personalcenter.DeviceActivity a = Robolectric.buildActivity(
				com.welvator.hcc.ui.activity.personalcenter.DeviceActivity.class).setup().get();
		assertTrue(((ToggleRadioButton) a.findViewById(R.id.trb_phone)).isChecked());
		a.findViewById(R.id.trb_bracelet).performClick();
		assertTrue(((ToggleRadioButton) a.findViewById(R.id.trb_bracelet)).isChecked());
		assertFalse(((ToggleRadioButton) a.findViewById(R.id.trb_phone)).isChecked());
		a.findViewById(R.id.iv_return).performClick();
		// This screen saves nothing it waits for, so it is finishing straight after the click.
		assertTrue(a.isFinishing());
	}
}
