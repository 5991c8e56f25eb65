/*
 * Tests the questionnaire screen, which loads from the backend replacement after signIn.
 * Submitting with a question unanswered shows a warning that can be cancelled, and once every
 * question is answered the submit opens the result screen. Answers survive a pause and resume. An
 * error reply shows its message as a toast, and a reply without questions shows the empty-state
 * image. The submit is the list's last row, position 2, after the two question rows.
 */
package com.welvator.hcc.ui.activity.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DynamicsQuestionActivityTest extends RecordAppTest {

	@Test
	public void answeredQuestionsAreSubmittedAfterTheUnansweredWarning() throws Exception {
		signIn("13900000003");
		DynamicsQuestionActivity activity = Robolectric.buildActivity(DynamicsQuestionActivity.class, new Intent()).setup().get();
		ListView list = activity.findViewById(R.id.lv_dynamics);
		ListAdapter adapter = list.getAdapter();
		waitFor(() -> adapter.getCount() == 3); // two questions and the submit footer
		View q1 = adapter.getView(0, null, list);
		View q2 = adapter.getView(1, null, list);
		assertEquals("2. 最近一周您有哪些不适？", ((TextView) q2.findViewById(R.id.tv_question)).getText().toString());

		// Clicks the view with id 2002 in the first row, which leaves the second question
		// unanswered for the warning.
		q1.findViewById(2002).performClick();
		// Clicking the footer row at position 2 submits.
		list.performItemClick(null, 2, 2);
		Dialog warning = ShadowDialog.getLatestDialog();
		assertEquals("问卷没有填写完全，是否仍然提交？",
				((TextView) warning.findViewById(R.id.tv_window_message)).getText().toString());
		// The negative button closes the warning and the screen stays open.
		warning.findViewById(R.id.btn_window_negative).performClick();
		assertFalse(warning.isShowing());
		assertFalse(activity.isFinishing());

		q2.findViewById(2003).performClick();
		// Once the second row's views are clicked, the submit finishes the screen and opens the
		// result screen with no warning in between.
		q2.findViewById(2004).performClick();
		list.performItemClick(null, 2, 2);
		waitFor(activity::isFinishing);
		assertEquals(DynamicsQuestionResultActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void answersOutlastAPause() throws Exception {
		signIn("13900000003");
		ActivityController<DynamicsQuestionActivity> c = Robolectric.buildActivity(DynamicsQuestionActivity.class, new Intent()).setup();
		ListView list = c.get().findViewById(R.id.lv_dynamics);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// The answer views come from row views built fresh from the adapter, yet the clicks still
		// count at submit time.
		list.getAdapter().getView(0, null, list).findViewById(2002).performClick();
		list.getAdapter().getView(1, null, list).findViewById(2003).performClick();
		// A pause and resume must not clear the answers already given.
		c.pause().resume();
		list.performItemClick(null, 2, 2); // every question answered: no warning
		waitFor(c.get()::isFinishing);
	}

	@Test
	public void anErrorReplyShowsItsMessage() throws Exception {
		signIn("13900000003");
		// Routing the path to a failure reply: the screen must show that reply's message as a
		// toast.
		server.route("/shark/p/questionnaire/get/latest", req -> BackendServer.fail(1, "暂无问卷"));
		Robolectric.buildActivity(DynamicsQuestionActivity.class, new Intent()).setup();
		waitFor(() -> "暂无问卷".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aReplyWithoutAQuestionListShowsTheEmptyState() throws Exception {
		signIn("13900000003");
		// An ok reply with an empty object has no question list, so the default image must become
		// visible.
		server.route("/shark/p/questionnaire/get/latest", req -> BackendServer.ok(new JSONObject()));
		DynamicsQuestionActivity activity = Robolectric.buildActivity(DynamicsQuestionActivity.class, new Intent()).setup().get();
		waitFor(() -> activity.findViewById(R.id.iv_default).getVisibility() == View.VISIBLE);
	}
}
