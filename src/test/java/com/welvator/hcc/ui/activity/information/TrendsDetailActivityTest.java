/*
 * Checks the article detail screen, which hands its article request to DispatchTaskService: with
 * an article id the test runs that service by hand and waits for the title and author, and without
 * one the screen shows an error toast and closes.
 */
package com.welvator.hcc.ui.activity.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;
import com.welvator.hcc.service.DispatchTaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrendsDetailActivityTest extends AppTest {

	/** Runs the request the screen handed to DispatchTaskService. */
	public static void runStartedService() {
		// Robolectric only records a started service, so the request runs only when the test takes
		// the intent and drives create and startCommand itself; each call consumes one started
		// intent.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(DispatchTaskService.class, i).create().startCommand(0, 1);
	}

	@Test
	public void showsTheArticleOfTheTappedRow() throws Exception {
		// As TrendsListFragment opens it: the row's id as the int extra "articleId".
		TrendsDetailActivity activity = Robolectric.buildActivity(TrendsDetailActivity.class,
				new Intent().putExtra("articleId", 102)).setup().get();
		// The request is queued during setup, so the service can run only after the screen is
		// built, and the title is awaited only after that.
		runStartedService();
		TextView title = activity.findViewById(R.id.tv_article_title);
		waitFor(() -> title.getText().length() > 0);
		assertEquals("每天走多少步合适", title.getText().toString());
		assertEquals("健康管理中心", ((TextView) activity.findViewById(R.id.tv_article_author)).getText().toString());
	}

	@Test
	public void withoutAnArticleTheScreenCloses() throws Exception {
		// With no articleId extra at all, the screen shows the not_catch_error_msg string and
		// finishes during setup.
		TrendsDetailActivity activity = Robolectric.buildActivity(TrendsDetailActivity.class, new Intent()).setup().get();
		assertEquals(activity.getString(R.string.not_catch_error_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
