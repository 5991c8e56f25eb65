/*
 * Checks the about, password-change and feedback screens, each built straight from an intent as
 * its caller would open it, with a user saved before each test. The about screen shows a version
 * and links to the organisation introduction, whose WebView content arrives later. A password
 * change is first refused for a wrong old password and then stored on the server. Feedback is
 * refused when empty, and otherwise acknowledged before the screen closes.
 */
package com.welvator.hcc.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.personalcenter.AboutActivity;
import com.welvator.hcc.ui.activity.personalcenter.AgencyIntroActivity;
import com.welvator.hcc.ui.activity.setting.OpinionFeedbackActivity;
import com.welvator.hcc.ui.activity.setting.ResetPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Users;

/** The personal centre's about and settings screens, opened as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends StartBase {
	private Users.User user;

	@Before
	public void saveUser() {
		user = user(true);
	}

	@Test
	public void aboutShowsTheVersionAndTheOrganisationsIntroduction() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent(ctx, AboutActivity.class)).setup().get();
		assertEquals("版本号1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		about.findViewById(R.id.btn_agency_intro).performClick();
		Intent next = shadowOf(about).getNextStartedActivity();
		final AgencyIntroActivity agency = Robolectric.buildActivity(AgencyIntroActivity.class, next).setup().get();
		final WebView web = agency.findViewById(R.id.wv_agency);
		// The introduction reaches the WebView after a background request, so the test polls until
		// Robolectric's shadow has recorded a loadDataWithBaseURL call.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("第一健康管理中心：社区健康管理服务"));
	}

	@Test
	public void changesThePasswordAndRefusesAWrongOldOne() throws Exception {
		List<String> methods = methods("/shark/p/user/update/password");
		final ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class,
				new Intent(ctx, ResetPasswordActivity.class)).setup().get();
		((EditText) a.findViewById(R.id.et_oldpassword)).setText("wrong1");
		((EditText) a.findViewById(R.id.et_newpassword)).setText("newpass1");
		a.findViewById(R.id.btn_user_save).performClick();
		// The test waits for the save button to be enabled again to know that the refused request
		// has come back, and only then reads its toast.
		waitFor(() -> a.findViewById(R.id.btn_user_save).isEnabled());
		assertEquals("输入旧密码失败", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.et_oldpassword)).setText("secret1");
		a.findViewById(R.id.btn_user_save).performClick();
		waitFor(a::isFinishing);
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
		// The server's user record now holds the new password, so the change reached the backend
		// and not just the screen.
		assertEquals("newpass1", user.password);
		// Both attempts, the refused one and the accepted one, were POSTs.
		assertEquals("[POST, POST]", methods.toString()); // the passwords in the body, not the URL
	}

	@Test
	public void feedbackNeedsATextAndIsThenAcknowledged() {
		OpinionFeedbackActivity a = Robolectric.buildActivity(OpinionFeedbackActivity.class,
				new Intent(ctx, OpinionFeedbackActivity.class)).setup().get();
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("反馈信息不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_opinion)).setText("希望增加用药提醒");
		a.findViewById(R.id.btn_submit).performClick();
		// Advancing the main looper's clock by two seconds runs the tasks posted with a delay in
		// that window. The acknowledgement toast and the finish must both come from those tasks
		// for the next assertions to hold.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("意见反馈提交成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
