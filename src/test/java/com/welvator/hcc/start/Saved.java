package com.welvator.hcc.start;

import android.content.Context;

import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.util.setting.SettingUtils;

import org.robolectric.RuntimeEnvironment;

import server.BackendServer;
import server.Users;

/** The start tests' user: registered on the backend replacement and, with save, saved as a login leaves it. */
final class Saved {
	static final String PHONE = "13700000001";

	static Users.User user(BackendServer server, boolean save) {
		Context ctx = RuntimeEnvironment.getApplication();
		new AccountDao(ctx).deleteAll(); // the app's database helper outlives a test
		Users.User u = server.users().register(PHONE, "secret1", "1");
		if (save) {
			Account a = new Account();
			a.user_id = u.userId;
			a.user_name = "张三";
			a.phone_number = PHONE;
			a.orga_id = "1";
			a.sex = 1;
			a.deviceid = 1;
			new AccountDao(ctx).insert(a);
			SettingUtils.setEditor(ctx, "userId", u.userId);
			SettingUtils.setEditor(ctx, "org_id", "1");
		}
		return u;
	}
}
