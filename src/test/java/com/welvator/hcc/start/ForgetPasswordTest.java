/*
 * Drives the forgotten-password flow end to end against the backend replacement. The login screen
 * passes the typed phone to the forgot screen, which asks the server for a code, refuses a wrong
 * code and accepts the user's real one. The reset screen then sets the new password and returns to
 * login, where that password logs in. Each screen is built from the intent its predecessor
 * started, so the steps only work in this order.
 */
package com.welvator.hcc.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.ForgetPwdActivity;
import com.welvator.hcc.ui.activity.LoginActivity;
import com.welvator.hcc.ui.activity.MainActivity;
import com.welvator.hcc.ui.activity.ResetPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Users;

/** Job 3: a forgotten password, from the login screen's link to logging in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest extends StartBase {

	@Test
	public void aCodeFromTheServerLetsTheUserSetANewPasswordThatLogsIn() throws Exception {
		final Users.User user = user(false);
		// Wrapping the reset path records the HTTP method of every request that reaches it from
		// here on, so the later check sees only this flow's calls.
		List<String> methods = methods("/shark/p/user/reset_password");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(ctx, LoginActivity.class)).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(PHONE);
		login.findViewById(R.id.login_forget_password).performClick();
		// The intent the link started carries the phone extra, which the next assertion reads back
		// from the forget screen's field.
		final ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		assertEquals(PHONE, ((EditText) forget.findViewById(R.id.forgetpwd_phonenumber)).getText().toString());

		forget.findViewById(R.id.forgetpwd_sendauthcode).performClick();
		waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) forget.findViewById(R.id.forgetpwd_authcode)).setText("wrong");
		forget.findViewById(R.id.forgetpwd_reset_password_bt).performClick();
		// A wrong code must be refused with a toast while the screen stays open, before the user's
		// stored reset code is typed in.
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) forget.findViewById(R.id.forgetpwd_authcode)).setText(user.resetCode);
		forget.findViewById(R.id.forgetpwd_reset_password_bt).performClick();
		// The forget screen finishing is the sign that the code was accepted and the reset screen
		// was started.
		waitFor(forget::isFinishing);

		final ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class,
				shadowOf(forget).getNextStartedActivity()).setup().get();
		((EditText) reset.findViewById(R.id.reset_new_password)).setText("newpass1");
		reset.findViewById(R.id.reset_password_confirm).performClick();
		waitFor(reset::isFinishing);
		Intent back = shadowOf(reset).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		// Exactly one POST means the reset reached the server once, and not as a request that
		// carries the password in its URL.
		assertEquals("[POST]", methods.toString()); // the password in the body, not the URL

		final LoginActivity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
		((EditText) again.findViewById(R.id.et_account)).setText(PHONE);
		((EditText) again.findViewById(R.id.et_password)).setText("newpass1");
		again.findViewById(R.id.iv_login).performClick();
		// Logging in with the new password shows that the server stored the change.
		served(again::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
