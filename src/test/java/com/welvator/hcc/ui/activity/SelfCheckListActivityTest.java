/*
 * Walks a signed-in user from the self-check list through one questionnaire to its submission. The
 * list of titles loads from the server. Clicking the first row starts QuestionaireActivity with
 * its paperId, and that intent is used to build the next activity. Each question's radio button is
 * clicked and the footer submits the answers, which are then read back over HTTP from the test
 * backend.
 */
package com.welvator.hcc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.common.BackendHost;
import com.welvator.hcc.ui.activity.record.RecordAppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Users;

@RunWith(RobolectricTestRunner.class)
public class SelfCheckListActivityTest extends RecordAppTest {

	@Test
	public void aPaperIsOpenedAnsweredAndSubmitted() throws Exception {
		Users.User u = signIn("13900000004");
		SelfCheckListActivity titles = Robolectric.buildActivity(SelfCheckListActivity.class, new Intent()).setup().get();
		ListView list = titles.findViewById(R.id.selfchecklist_lv);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("睡眠自查", ((TextView) row.findViewById(R.id.selfchecklistitem_tv)).getText().toString());
		row.performClick();
		Intent paper = shadowOf(titles).getNextStartedActivity();
		// The paperId extra is a string, and 31 is the id the server lists for the first title.
		assertEquals("31", paper.getStringExtra("paperId"));

		QuestionaireActivity activity = Robolectric.buildActivity(QuestionaireActivity.class, paper).setup().get();
		ListView items = activity.findViewById(R.id.questionaire_lv);
		waitFor(() -> items.getAdapter() != null);
		ListAdapter adapter = items.getAdapter();
		assertEquals(3, adapter.getCount()); // two questions and the footer button
		for (int i = 0; i < 2; i++) {
			View item = adapter.getView(i, null, items);
			// Each question gets a different button, so the two stored answers differ and both can
			// be checked afterwards.
			item.findViewById(i == 0 ? R.id.rb_1 : R.id.rb_2).performClick();
		}
		View footer = adapter.getView(2, null, items);
		footer.performClick();
		String url = BackendHost.url("http://api.example/shark/p/questionnaire/item/list?paperId=31&userId=" + u.userId);
		// Submission finishes after the click returns, so the read-back is repeated until the
		// server holds one of the answers.
		waitFor(() -> http(url, null).contains("\"answer\":\"C\""));
		assertTrue(http(url, null).contains("\"answer\":\"B\""));
	}
}
