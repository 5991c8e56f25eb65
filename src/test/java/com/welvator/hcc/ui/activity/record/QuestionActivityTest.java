/*
 * Follows a health questionnaire from the page QuestionActivity loads to what the app stores once
 * it is submitted. The test plays the page's browser with http: it fetches the form, submits it
 * without one field and then submits it complete. It then feeds the success page's script request
 * to the WebView's client, which is how the app learns that the submission succeeded. After that
 * it checks the local Account, the DataCenter flag, the assessment screen being started and the
 * questionnaire screen finishing.
 */
package com.welvator.hcc.ui.activity.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.welvator.hcc.DataCenter;
import com.welvator.hcc.R;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.db.dao.actual.AccountDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.Period;

import server.Users;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest extends RecordAppTest {

	@Test
	public void aSubmittedQuestionnaireUpdatesTheAccountAndOpensTheAssessment() throws Exception {
		Users.User u = signIn("13900000001");
		QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class, new Intent()).setup().get();
		WebView web = activity.findViewById(R.id.wv_question);
		String page = shadowOf(web).getLastLoadedUrl();
		// The page address carries the signed-in user's userId as a query parameter.
		assertEquals(server.url() + "/shark/p/base/questionnaire?userid=" + u.userId, page);

		// The page's browser: the form, then a submit with one field left out, then a full one.
		assertTrue(http(page, null).contains("name=\"jbxx013\""));
		String form = "userid=" + u.userId + "&jbxx002=2&jbxx003=1985-03-20&jbxx012=165&shxg001=2";
		// Leaving jbxx013 out gets the form back with an error message, and the server does not
		// mark the questionnaire done.
		assertTrue(http(server.url() + "/shark/p/base/questionnaire/submit", form).contains("请填写体重"));
		assertFalse(u.questionnaireDone);
		String done = http(server.url() + "/shark/p/base/questionnaire/submit", form + "&jbxx013=55.5");
		assertTrue(u.questionnaireDone);

		// Handing the success page's request to shouldInterceptRequest is what makes the app copy
		// the answers into the Account and move on.
		shadowOf(web).getWebViewClient().shouldInterceptRequest(web, successUrl(done));
		Account a = new AccountDao(activity).queryObject("user_id", u.userId);
		assertEquals(2, a.sex);
		assertEquals(165.0, a.height, 0);
		assertEquals(55.5, a.weight, 0);
		// The age is computed from the submitted birth date up to today, so the expectation stays
		// right as time passes.
		assertEquals(Period.between(LocalDate.of(1985, 3, 20), LocalDate.now()).getYears(), a.age);
		// signIn stored firstQuestion as true, so false here proves the submission cleared it.
		assertFalse(a.firstQuestion);
		assertTrue(DataCenter.get().isFinishQuestionNaire());
		assertEquals(HealthAssessActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
