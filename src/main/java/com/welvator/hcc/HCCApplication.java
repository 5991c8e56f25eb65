/*
 * Makes itself the process-wide instance at start-up, creates a main-thread handler and
 * initialises the image loader before any screen can use it. An activity lifecycle callback keeps
 * a list of every activity that has been created and not yet destroyed. exit walks that list to
 * finish them all, then clears the shared list cache.
 */
package com.welvator.hcc;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open activities (so that exit can close them all), a handler on the
 * main thread, a cache of loaded lists shared between screens (getLifes), and sets up the image
 * loader.
 */
public class HCCApplication extends Application {
	/**
	 * Assigned in onCreate. DataCenter and any other code that reads it earlier gets null.
	 */
	private static HCCApplication instance;
	/**
	 * Keyed by int and holding any object. exit clears it, so no cached list outlives the closed
	 * screens.
	 */
	private final SparseArray<Object> lifes = new SparseArray<Object>();
	private final List<Activity> activities = new ArrayList<Activity>();
	private Handler uiHandler;

	public static HCCApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Bound to the main looper, so runnables posted through getUIHandler run on the UI thread
		// whichever thread posts them.
		uiHandler = new Handler(Looper.getMainLooper());
		// Must run before any displayImage or cache clear, because ImageLoader has to be
		// initialised before use.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	public SparseArray<Object> getLifes() {
		return lifes;
	}

	public Handler getUIHandler() {
		return uiHandler;
	}

	/** Closes every open activity. */
	public void exit() {
		// Iterates over a copy because finishing an activity leads to onActivityDestroyed, which
		// removes entries from the live list.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		lifes.clear();
	}
}
