/*
 * Gives the start tests a shared application context, one phone number for their user, and a wait
 * that runs queued DispatchTaskService requests. user registers that user and, when asked, writes
 * the account row and the userId and org_id preferences that the app reads when it looks for a
 * saved user. served drains the recorded service starts on every poll until its condition holds.
 */
package com.welvator.hcc.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.welvator.hcc.AppTest;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.service.DispatchTaskService;
import com.welvator.hcc.util.setting.SettingUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.Users;

/** The start tests' base: their user, and waiting with the processor requests served. */
abstract class StartBase extends AppTest {
	/**
	 * Every test's user has this number, which is why user clears the account table before
	 * registering.
	 */
	static final String PHONE = "13700000001";
	protected final Context ctx = RuntimeEnvironment.getApplication();
	/** The other services the app started, by class name (see served). */
	protected final List<String> services = new ArrayList<String>();

	/** Registered on the backend replacement and, with save, saved as a login leaves it. */
	protected Users.User user(boolean save) {
		new AccountDao(ctx).deleteAll(); // the app's database helper outlives a test
		// The returned record is what tests later compare against, for example its photo or its
		// password after a change.
		Users.User u = server.users().register(PHONE, "secret1", "1");
		if (save) {
			Account a = new Account();
			a.user_id = u.userId;
			a.user_name = "张三";
			a.phone_number = PHONE;
			a.orga_id = "1";
			a.orga_name = "第一健康管理中心";
			a.welcome_img_path = "http://app.example/shark/upload/welcome/1.png";
			a.sex = 1;
			a.deviceid = 1;
			new AccountDao(ctx).insert(a);
			SettingUtils.setEditor(ctx, "userId", u.userId);
			SettingUtils.setEditor(ctx, "org_id", "1");
		}
		return u;
	}

	/**
	 * Waits for the condition, running the processor requests ServiceHelper starts meanwhile
	 * (Robolectric records a started service without running it); other services are noted.
	 */
	protected void served(final Callable<Boolean> condition) throws Exception {
		waitFor(() -> {
			Intent i;
			// Each poll drains every recorded start. A DispatchTaskService intent is run at once
			// with flags 0 and start id 1; any other class name is appended to services in start
			// order.
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				if (i.getComponent().getClassName().equals(DispatchTaskService.class.getName())) {
					Robolectric.buildService(DispatchTaskService.class, i).create().startCommand(0, 1);
				} else {
					services.add(i.getComponent().getClassName());
				}
			}
			// The condition is checked only after draining, so a request started during the last
			// pass has already run when it is tested.
			return condition.call();
		});
	}
}
