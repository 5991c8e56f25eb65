/*
 * Keeps the signed-in user's session values in the app's settings through SettingUtils, and hands
 * out one shared instance through get(). Every read and write looks up the context from
 * HCCApplication, so all of it works only after the application's onCreate has run. logout clears
 * the chat account and the questionnaire flag but keeps the device token. The image helpers use
 * the ImageLoader that the application initialises, and loadImage passes each URL through
 * BackendHost first.
 */
package com.welvator.hcc;

import android.content.Context;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.welvator.hcc.common.BackendHost;
import com.welvator.hcc.util.setting.SettingUtils;

/**
 * The signed-in user's session values, kept in the settings so that they outlive the process:
 * the push device token, the chat account and whether the questionnaire is done. Also loads
 * images through the shared image loader.
 */
public class DataCenter {
	private static final String DEVICE_TOKEN = "device_token";
	private static final String IM_USERNAME = "im_username";
	private static final String IM_PASSWORD = "im_password";
	private static final String QUESTIONNAIRE = "finish_questionnaire";
	/**
	 * Created lazily by get(). The object has no per-instance fields, so all of its state lives in
	 * the settings.
	 */
	private static DataCenter instance;

	private DataCenter() {
	}

	/**
	 * synchronized so that two threads calling get() at once can't both see null and build two
	 * instances.
	 */
	public static synchronized DataCenter get() {
		if (instance == null) {
			instance = new DataCenter();
		}
		return instance;
	}

	/**
	 * HCCApplication.getInstance() is null until the application's onCreate sets it, so no getter
	 * or setter here may run before then.
	 */
	private Context context() {
		return HCCApplication.getInstance();
	}

	public String getDeviceToken() {
		// An unset token reads as an empty string, not null. The chat user name and password below
		// default the same way.
		return SettingUtils.getSharedPreferences(context(), DEVICE_TOKEN, "");
	}

	public void setDeviceToken(String token) {
		SettingUtils.setEditor(context(), DEVICE_TOKEN, token);
	}

	public String getIMUserName() {
		return SettingUtils.getSharedPreferences(context(), IM_USERNAME, "");
	}

	public void setIMUserName(String name) {
		SettingUtils.setEditor(context(), IM_USERNAME, name);
	}

	public String getIMPassword() {
		return SettingUtils.getSharedPreferences(context(), IM_PASSWORD, "");
	}

	public void setIMPassword(String password) {
		SettingUtils.setEditor(context(), IM_PASSWORD, password);
	}

	public boolean isFinishQuestionNaire() {
		// Defaults to false, so a user never recorded as finishing counts as not finished.
		return SettingUtils.getSharedPreferences(context(), QUESTIONNAIRE, false);
	}

	public void setFinishQuestionNaire(boolean finished) {
		SettingUtils.setEditor(context(), QUESTIONNAIRE, finished);
	}

	/**
	 * Ends the session: signs out of the chat service, forgets the chat account and the
	 * questionnaire state, then calls done.
	 */
	public void logout(Runnable done) {
		// Signs out of the chat service before wiping the stored account, and done runs only after
		// all three values have been written.
		EMChatManager.getInstance().logout();
		setIMUserName("");
		setIMPassword("");
		setFinishQuestionNaire(false);
		if (done != null) {
			done.run();
		}
	}

	/** Drops the cached images, in memory and on disk. */
	public void clearCache() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	public static void loadImage(String url, ImageView view, ImageLoadingListener listener) {
		// url may be relative or absolute. BackendHost.url rewrites only absolute URLs and returns
		// null or scheme-less ones as given.
		ImageLoader.getInstance().displayImage(BackendHost.url(url), view, listener);
	}

	/** The app's own details (the product name names the app's folder on the storage). */
	public AppInfo getAppInfo() {
		Context c = context();
		// loadLabel returns a CharSequence, which is turned into a String here; every call builds
		// a fresh AppInfo.
		return new AppInfo(String.valueOf(c.getApplicationInfo().loadLabel(c.getPackageManager())));
	}

	public static class AppInfo {
		private final String productName;

		AppInfo(String productName) {
			this.productName = productName;
		}

		public String getProductName() {
			return productName;
		}
	}
}
