/*
 * Tests the follow-up screen with a seeded patient who has two follow-ups and a patient who has
 * none. The newest follow-up loads on start, and the right icon opens the history. Clicking a
 * history row starts the follow-up screen again for that record, and the screen then hides the
 * history icon.
 */
package com.welvator.hcc.ui.activity.guide;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvator.hcc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HealthFollowupActivityTest extends GuideTestBase {

	@Test
	public void showsTheNewestFollowupAndReopensAnOlderOneFromTheHistory() throws Exception {
		signIn("13800000001");
		HealthFollowupActivity newest = start(HealthFollowupActivity.class, new Intent());
		TextView content = newest.findViewById(R.id.tv_content);
		// The content arrives from the server after start, so the test waits for non-empty text.
		waitFor(() -> content.getText().length() > 0);
		assertEquals("第二次随访：血压130/85，请继续按时服药。", content.getText().toString().trim());

		newest.findViewById(R.id.iv_right).performClick();
		HealthFollowupHistoryActivity history = start(HealthFollowupHistoryActivity.class, next(newest, HealthFollowupHistoryActivity.class));
		ListView list = history.findViewById(R.id.lv_history);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the older record, whose content is checked once it reopens.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("院后随访  2026-10-15 14:00:00", text(row).trim());
		list.performItemClick(row, 1, 1);

		HealthFollowupActivity older = start(HealthFollowupActivity.class, next(history, HealthFollowupActivity.class));
		TextView olderContent = older.findViewById(R.id.tv_content);
		waitFor(() -> olderContent.getText().length() > 0);
		assertEquals("出院后第一次随访：伤口恢复良好。", olderContent.getText().toString().trim());
		assertEquals(View.GONE, older.findViewById(R.id.iv_right).getVisibility());
	}

	@Test
	public void withNoFollowupYetTheServersMessageIsShown() throws Exception {
		signIn("13800000002");
		start(HealthFollowupActivity.class, new Intent());
		// The toast text comes from the server's reply for a patient with no follow-up.
		waitFor(() -> "暂无院后随访".equals(ShadowToast.getTextOfLatestToast()));
	}
}
