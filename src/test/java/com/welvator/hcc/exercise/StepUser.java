package com.welvator.hcc.exercise;

import android.content.Context;

import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.util.setting.SettingUtils;

import org.robolectric.RuntimeEnvironment;

import server.BackendServer;
import server.Users;

/** A user registered on the backend replacement and logged in on the app, as LoginActivity leaves it. */
final class StepUser {
	static Users.User login(BackendServer server, String phone) {
		Users.User u = server.users().register(phone, "secret1", "1");
		u.sex = 1;
		u.age = 30;
		u.height = 170;
		u.weight = 60;
		Account a = new Account();
		a.user_id = u.userId;
		a.user_name = phone;
		a.phone_number = phone;
		a.orga_id = "1";
		a.sex = 1;
		a.age = 30;
		a.height = 170;
		a.weight = 60;
		a.deviceid = 1;
		Context ctx = RuntimeEnvironment.getApplication();
		new AccountDao(ctx).insert(a);
		SettingUtils.setEditor(ctx, "userId", u.userId);
		SettingUtils.setEditor(ctx, "org_id", "1");
		return u;
	}
}
