/*
 * Exercises the login screen against the backend replacement. One user logs in twice, and the test
 * checks what each login saves and starts. An empty phone is refused before any request, a wrong
 * password is refused with the server's message, and the register link comes back with a phone.
 * The login helper builds a fresh screen each time, fills both fields and taps login.
 */
package com.welvator.hcc.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.welvator.hcc.R;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.service.StepService;
import com.welvator.hcc.ui.activity.LoginActivity;
import com.welvator.hcc.ui.activity.MainActivity;
import com.welvator.hcc.ui.activity.RegisterActivity;
import com.welvator.hcc.util.setting.SettingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Users;

/** Job 2: logging in, as the splash opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StartBase {
	private Users.User user;

	@Before
	public void register() {
		// StepService.flag is static, so it is set false before each test, or a value left by an
		// earlier test would carry over.
		StepService.flag = false;
		user = user(false);
	}

	private LoginActivity login(String phone, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent(ctx, LoginActivity.class)).setup().get();
		((EditText) a.findViewById(R.id.et_account)).setText(phone);
		((EditText) a.findViewById(R.id.et_password)).setText(password);
		a.findViewById(R.id.iv_login).performClick();
		return a;
	}

	@Test
	public void savesTheAccountOnceAndOpensMainWithTheQuestionnaireOnTheFirstLogin() throws Exception {
		List<String> methods = methods("/shark/p/user/login");
		// Two rounds with the same user: only the first must carry first_login=true, so i == 0 is
		// the expected extra.
		for (int i = 0; i < 2; i++) {
			LoginActivity a = login(PHONE, "secret1");
			served(a::isFinishing);
			Intent main = shadowOf(a).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
			assertEquals(i == 0, main.getBooleanExtra("first_login", false));
		}
		// The step service was started for device 1 on each login.
		assertEquals(2, java.util.Collections.frequency(services, StepService.class.getName()));
		// The login stores the server's user id and organisation id in the shared preferences read
		// here.
		assertEquals(user.userId, SettingUtils.getSharedPreferences(ctx, "userId", ""));
		assertEquals("1", SettingUtils.getSharedPreferences(ctx, "org_id", ""));
		// The second login updated the row the first one saved.
		assertEquals(1, new AccountDao(ctx).queryAll().size());
		// Two POSTs, one per round, so neither login put the password in a URL.
		assertEquals("[POST, POST]", methods.toString()); // the password in the body, not the URL
		assertEquals(PHONE, new AccountDao(ctx).getUserAccount(user.userId).phone_number);
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndAnEmptyFieldTheCodes() throws Exception {
		// An empty phone is refused on the device before any request, so the toast can be read at
		// once without waiting.
		LoginActivity a = login("", "secret1");
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		a = login(PHONE, "wrong1");
		// The wrong-password toast comes from the server's reply, hence the wait. Afterwards the
		// screen stays open and no account row is saved.
		served(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!a.isFinishing() && new AccountDao(ctx).queryAll().isEmpty());
	}

	@Test
	public void theRegisterLinkOpensRegistrationWhoseResultFillsThePhone() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent(ctx, LoginActivity.class)).setup().get();
		a.findViewById(R.id.login_register).performClick();
		Intent register = shadowOf(a).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		// Result code 100 with a FromRegister extra is what RegistrationActivityTest expects a
		// successful registration to return, and the login screen must copy that phone into its
		// account field.
		shadowOf(a).receiveResult(register, 100, new Intent().putExtra("FromRegister", "13800000009"));
		assertEquals("13800000009", ((EditText) a.findViewById(R.id.et_account)).getText().toString());
	}
}
