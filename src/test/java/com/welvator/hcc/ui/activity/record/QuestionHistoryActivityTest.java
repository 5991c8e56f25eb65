/*
 * Tests the questionnaire history's paging and the reopening of a past questionnaire. Sixteen
 * questionnaires are submitted straight to the server, and the list then loads them fifteen at a
 * time, with a pull-up fetching the next page. The pull gestures are driven by calling the
 * library's listener, found by reflection, and the list count always includes one header row added
 * by the library.
 */
package com.welvator.hcc.ui.activity.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvator.hcc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import server.Users;

@RunWith(RobolectricTestRunner.class)
public class QuestionHistoryActivityTest extends RecordAppTest {

	@SuppressWarnings("unchecked")
	private static void pullUp(PullToRefreshListView view) throws Exception {
		// Reads the library's private onRefreshListener2 field and calls its pull-up callback
		// directly, because a drag cannot be performed here; the test breaks if the library
		// renames that field.
		Field f = PullToRefreshBase.class.getDeclaredField("onRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(view)).onPullUpToRefresh(view);
	}

	@Test
	public void pagesLoadInTurnAndARowReopensItsQuestionnaire() throws Exception {
		Users.User u = signIn("13900000005");
		for (int i = 0; i < 16; i++) {
			// The birth day cycles through 1..9 with i % 9, so submission i = 15 (the 16th and
			// newest) has day 1 + 6 = 7, which the reopened page is checked for below.
			http(server.url() + "/shark/p/base/questionnaire/submit",
					"userid=" + u.userId + "&jbxx002=1&jbxx003=1980-01-0" + (1 + i % 9) + "&jbxx012=175&jbxx013=70&shxg001=2");
		}
		QuestionHistoryActivity activity = Robolectric.buildActivity(QuestionHistoryActivity.class, new Intent()).setup().get();
		PullToRefreshListView view = activity.findViewById(R.id.history_listview);
		ListView list = view.getRefreshableView();
		// the list's rows are the library's header row and the questionnaires
		waitFor(() -> list.getAdapter().getCount() == 1 + 15);
		pullUp(view);
		waitFor(() -> list.getAdapter().getCount() == 1 + 16);
		// A pull-up with nothing left to load must still end the refresh, which is all this step
		// waits for.
		pullUp(view);
		waitFor(() -> !view.isRefreshing());
		// A pull-down refresh reloads from the first page, so the count drops back to 15 before
		// paging again.
		view.setRefreshing();
		waitFor(() -> list.getAdapter().getCount() == 1 + 15);
		pullUp(view);
		waitFor(() -> list.getAdapter().getCount() == 1 + 16);

		// Position 1 is the first questionnaire after the header, the newest one, so the reopen
		// intent carries id 16.
		list.performItemClick(null, 1, 1);
		Intent reopen = shadowOf(activity).getNextStartedActivity();
		assertEquals(16, reopen.getIntExtra("id", 0));
		QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, reopen).setup().get();
		WebView web = question.findViewById(R.id.wv_question);
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(page.endsWith("?userid=" + u.userId + "&qid=16"));
		assertTrue(http(page, null).contains("value=\"1980-01-07\""));
		// A reopened questionnaire hides iv_right.
		assertEquals(View.GONE, question.findViewById(R.id.iv_right).getVisibility());
	}
}
