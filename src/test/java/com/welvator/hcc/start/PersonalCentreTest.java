/*
 * Drives the main screen's personal-centre tab under Robolectric. One test checks the saved user's
 * nickname and service organisation, then takes a portrait through the camera chooser and waits
 * until the local account row holds the photo. The other logs out from the settings screen and
 * checks what logging out clears and stops. Each test first saves a user with user(true), because
 * the tab's views are checked against that saved account. A screen opened by a click is built from
 * the intent its caller recorded, through next.
 */
package com.welvator.hcc.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.service.StepService;
import com.welvator.hcc.ui.activity.LoginActivity;
import com.welvator.hcc.ui.activity.MainActivity;
import com.welvator.hcc.ui.activity.personalcenter.ServiceActivity;
import com.welvator.hcc.ui.activity.personalcenter.SettingActivity;
import com.welvator.hcc.util.setting.SettingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.Users;

/** Job 6: the personal centre tab, its portrait upload, my service and logging out. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest extends StartBase {

	private MainActivity centre() {
		// setup() runs create, start and resume before the tab button is clicked; the click on
		// rb_health_center is what brings up the views the tests then look up.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(ctx, MainActivity.class)).setup().get();
		main.findViewById(R.id.rb_health_center).performClick();
		return main;
	}

	private static <T extends Activity> T next(Activity from, Class<T> clazz) {
		// Robolectric records a started activity without launching it, so this takes the last
		// recorded intent, checks that it names clazz and builds that class from it. If nothing
		// was started the intent is null and the component lookup throws.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(clazz.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(clazz, i).setup().get();
	}

	@Test
	public void showsTheUserAndUploadsANewPortrait() throws Exception {
		final Users.User user = user(true);
		MainActivity main = centre();
		assertEquals("张三", ((TextView) main.findViewById(R.id.tv_user_nickname)).getText().toString());
		main.findViewById(R.id.btn_user_service).performClick();
		ServiceActivity service = next(main, ServiceActivity.class);
		assertEquals("服务机构：第一健康管理中心", ((TextView) service.findViewById(R.id.tv_service_org)).getText().toString());

		main.findViewById(R.id.iv_user_portrait).performClick();
		AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(choose).clickOnItem(1); // 拍照
		// No camera app runs, so the request the activity made is answered by hand below with
		// receiveResult.
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The reply carries an 8x8 bitmap under the "data" extra, the form in which a camera's
		// thumbnail comes back. receiveResult hands it to onActivityResult with the request code
		// the activity used.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The upload finishes asynchronously, so the test waits for the account row to get a photo
		// and then expects it to equal the photo the registered user now holds.
		waitFor(() -> new AccountDao(ctx).getUserAccount(user.userId).userPhoto != null);
		assertEquals(user.userPhoto, new AccountDao(ctx).getUserAccount(user.userId).userPhoto);
	}

	@Test
	public void loggingOutForgetsTheUserStopsTheStepCountAndGoesToLogin() {
		user(true);
		MainActivity main = centre();
		main.findViewById(R.id.btn_user_setting).performClick();
		SettingActivity setting = next(main, SettingActivity.class);
		StepService.flag = true; // counting for this user
		setting.findViewById(R.id.btn_user_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_window_positive).performClick();
		// An empty userId preference and an empty account table are what show that no user is
		// saved any more.
		assertEquals("", SettingUtils.getSharedPreferences(ctx, "userId", ""));
		assertTrue(new AccountDao(ctx).queryAll().isEmpty());
		// Logging out stops two services; the first one recorded is skipped so that the second can
		// be checked as StepService.
		shadowOf(setting).getNextStoppedService(); // the chat service
		assertEquals(StepService.class.getName(), shadowOf(setting).getNextStoppedService().getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}
}
