/*
 * Tests the TCM questionnaire and the TCM identification results. The first test answers the
 * questionnaire as the page's browser would and checks that the app opens the newest result with
 * the computed constitution. The second reopens an earlier seeded result through the history list.
 * result builds the result screen and uses waitServed until the content has been added, then
 * checks that the first child is a TCMIdentifyList.
 */
package com.welvator.hcc.ui.activity.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.view.list.TCMIdentifyList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Users;

@RunWith(RobolectricTestRunner.class)
public class TCMActivityTest extends RecordAppTest {

	private TCMIndentifyActivity result(Intent intent) throws Exception {
		TCMIndentifyActivity a = Robolectric.buildActivity(TCMIndentifyActivity.class, intent).setup().get();
		ViewGroup content = a.findViewById(R.id.ll_content);
		// The content is filled only after the served request returns, so an empty ll_content
		// means the result has not arrived yet.
		waitServed(() -> content.getChildCount() > 0);
		assertTrue(content.getChildAt(0) instanceof TCMIdentifyList);
		return a;
	}

	private static String date(TCMIndentifyActivity a) {
		return ((TextView) a.findViewById(R.id.tv_date)).getText().toString();
	}

	@Test
	public void theAnsweredQuestionnaireBecomesTheNewestResult() throws Exception {
		Users.User u = signIn(SEEDED_PHONE);
		TCMActivity activity = Robolectric.buildActivity(TCMActivity.class, new Intent()).setup().get();
		WebView web = activity.findViewById(R.id.wv_tcm);
		String page = shadowOf(web).getLastLoadedUrl();
		// This page takes userId with a capital I, while the submit form below sends userid.
		assertEquals(server.url() + "/shark/p/base/questionnaire/tcmQuestionnaire?userId=" + u.userId, page);
		assertTrue(http(page, null).contains("name=\"tcm3\""));

		String submit = server.url() + "/shark/p/base/questionnaire/tcmSubmit";
		String form = "userid=" + u.userId + "&tcm0=2&tcm1=5&tcm2=4";
		// Without tcm3 the submission is answered with a prompt for that question rather than a
		// result.
		assertTrue(http(submit, form).contains("请回答：您感到手脚心发热吗？"));
		String done = http(submit, form + "&tcm3=1");
		// Feeding the success page's request to the client makes the app start the result screen
		// and finish the questionnaire.
		shadowOf(web).getWebViewClient().shouldInterceptRequest(web, successUrl(done));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TCMIndentifyActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		TCMIndentifyActivity newest = result(next);
		TextView heading = (TextView) ((ViewGroup) ((ViewGroup) newest.findViewById(R.id.ll_content)).getChildAt(0)).getChildAt(0);
		// The first child of the result list's first row is the heading naming the constitution
		// derived from the answers.
		assertTrue(heading.getText().toString().contains("您的体质是气虚质"));
	}

	@Test
	public void theHistoryReopensAnEarlierResult() throws Exception {
		signIn(SEEDED_PHONE);
		TCMIndentifyActivity newest = result(new Intent());
		// The seeded user's newest result is shown when no specific result is requested.
		assertEquals("中医体质辨识生成日期：2026-12-03 08:00", date(newest));
		// iv_right on the result screen starts the history.
		newest.findViewById(R.id.iv_right).performClick();
		Intent historyIntent = shadowOf(newest).getNextStartedActivity();

		TCMIndentifyHistoryActivity history = Robolectric.buildActivity(TCMIndentifyHistoryActivity.class, historyIntent).setup().get();
		ListView list = history.findViewById(R.id.lv_history);
		waitServed(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// The history lists the newest first, so row 1 is the earlier of the two seeded results.
		list.performItemClick(null, 1, 1);
		TCMIndentifyActivity older = result(shadowOf(history).getNextStartedActivity());
		assertEquals("中医体质辨识生成日期：2026-10-08 08:00", date(older));
	}
}
