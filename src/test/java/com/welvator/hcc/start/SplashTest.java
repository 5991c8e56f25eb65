/*
 * Starts SplashActivity with the package's launcher intent and follows where it goes next. With no
 * user saved it goes to login and saves the push device token. With a user saved it shows the
 * organisation's welcome image and then opens the main screen. When no network is active it shows
 * a dialog whose negative button lets it carry on. Each test settles the saved user first with
 * user(true) or user(false), then launches. The destination is read only once the splash is
 * finishing.
 */
package com.welvator.hcc.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.welvator.hcc.DataCenter;
import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.LoginActivity;
import com.welvator.hcc.ui.activity.MainActivity;
import com.welvator.hcc.ui.activity.SplashActivity;
import com.welvator.hcc.util.setting.SettingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the launcher's splash, as the README's start command launches it. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends StartBase {

	private SplashActivity launch() {
		// The launch intent comes from the package manager, so this also checks that the
		// manifest's launcher entry is SplashActivity.
		Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
	}

	private static String next(Activity a) throws Exception {
		// Waiting for the splash to finish ensures its next start has been recorded before it is
		// read.
		waitFor(a::isFinishing);
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void withoutAUserItRegistersForPushAndOpensLogin() throws Exception {
		user(false);
		SplashActivity splash = launch();
		assertEquals(LoginActivity.class.getName(), next(splash));
		// Push registration completes asynchronously; once a token is saved in preferences it must
		// equal the one DataCenter holds.
		waitFor(() -> !SettingUtils.getSharedPreferences(ctx, "device_token", "").isEmpty());
		assertEquals(SettingUtils.getSharedPreferences(ctx, "device_token", ""), DataCenter.get().getDeviceToken());
	}

	@Test
	public void aSavedUserSeesTheWelcomeImageAndGoesToTheMainScreen() throws Exception {
		user(true);
		SplashActivity splash = launch();
		final ImageView image = splash.findViewById(R.id.iv_splash);
		// the organisation's welcome image, not the placeholder (also a bitmap)
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.splash_default);
		assertEquals(MainActivity.class.getName(), next(splash));
	}

	@Test
	public void withoutANetworkItOffersTheSettingsAndNotNowGoesOn() throws Exception {
		user(false);
		// Clearing the active network info makes the device look offline at launch, which is what
		// brings up the dialog clicked below.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SplashActivity splash = launch();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_window_negative).performClick();
		// The negative button must close the dialog, and the splash still goes on to login.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(LoginActivity.class.getName(), next(splash));
	}
}
