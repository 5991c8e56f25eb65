/*
 * Robolectric test used as the app's start command. It starts the backend, launches the package's
 * launch intent, and follows each activity that finishes by starting another, up to five. It then
 * renders the last activity's window at 720×1280 with native graphics and writes it as a PNG.
 */
package com.welvator.hcc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.welvator.hcc.common.BackendHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import server.BackendServer;

/**
 * The start command (see README): runs the app in its host here, Robolectric. It starts the
 * backend replacement, launches the manifest's launcher activity (SplashActivity), lets it load,
 * prints the activity on screen and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start(0);
		System.setProperty(BackendHost.PROPERTY, server.url());
		System.setProperty(BackendHost.WS_PROPERTY, server.wsUrl());
		try {
			// The launcher intent comes from the package manager, so the start activity follows
			// whatever the manifest declares.
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity shown = null;
			// Follows the screens the app opens by itself (splash, then log in or main), a few at most.
			for (int hop = 0; intent != null && hop < 5; hop++) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				// setup takes the activity through create, start and resume, as a real launch
				// would.
				shown = Robolectric.buildActivity(clazz, intent).setup().get();
				// About two seconds of idling and sleeping, so background requests can post their
				// results and the screen can finish loading or move on.
				for (int i = 0; i < 100; i++) {
					shadowOf(Looper.getMainLooper()).idle();
					Thread.sleep(20);
				}
				// Only an activity that finished itself is followed to the next one it started;
				// one that stays open ends the loop.
				intent = shown.isFinishing() ? shadowOf(shown).getNextStartedActivity() : null;
			}
			View root = shown.getWindow().getDecorView();
			// A fixed 720×1280 measure and layout gives the screenshot a definite size,
			// independent of the emulated display.
			root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 720, 1280);
			Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// FileOutputStream does not create directories, so target must already exist.
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				// PNG is lossless, so the quality value of 100 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("On screen: " + shown.getClass().getName() + " (screenshot: target/start.png)");
		} finally {
			// The server is stopped even if launching or drawing throws.
			server.stop();
		}
	}
}
