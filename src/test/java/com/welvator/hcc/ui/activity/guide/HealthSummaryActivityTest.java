/*
 * Tests the health-summary screen. For the seeded patient, the newest summary loads into a
 * container of sections, and the right icon opens a two-entry history. The older entry reopens the
 * screen without the history icon. A patient with no summary gets the server's message as a toast.
 */
package com.welvator.hcc.ui.activity.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvator.hcc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HealthSummaryActivityTest extends GuideTestBase {

	@Test
	public void showsTheNewestSummaryAndReopensAnOlderOneFromTheHistory() throws Exception {
		signIn("13800000001");
		HealthSummaryActivity newest = start(HealthSummaryActivity.class, new Intent());
		ViewGroup content = newest.findViewById(R.id.ll_content);
		// Sections are added as child views once the reply arrives, so an empty container means
		// nothing has loaded yet.
		waitFor(() -> content.getChildCount() > 0);
		String shown = text(content);
		// Each section's title and items are separate lines, so a title and its first item are
		// checked together across the newline.
		assertTrue(shown, shown.startsWith("健康评分") && shown.contains("盐\n1、盐摄入偏高"));
		assertTrue(shown, shown.contains("收缩压\n1、收缩压正常") && shown.contains("随访\n血压控制平稳"));

		newest.findViewById(R.id.iv_right).performClick();
		HealthSummaryHistoryActivity history = start(HealthSummaryHistoryActivity.class, next(newest, HealthSummaryHistoryActivity.class));
		ListView list = history.findViewById(R.id.lv_history);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		// These history rows show only the day, unlike the follow-up and proposal histories, which
		// show a time as well.
		assertEquals("健康小结 2026-10-31", text(row).trim());
		list.performItemClick(row, 1, 1);

		HealthSummaryActivity older = start(HealthSummaryActivity.class, next(history, HealthSummaryActivity.class));
		ViewGroup olderContent = older.findViewById(R.id.ll_content);
		waitFor(() -> olderContent.getChildCount() > 0);
		assertTrue(text(olderContent).contains("运动\n运动\n1、运动量不足"));
		assertEquals(View.GONE, older.findViewById(R.id.iv_right).getVisibility());
	}

	@Test
	public void withNoSummaryYetTheServersMessageIsShown() throws Exception {
		signIn("13800000002");
		start(HealthSummaryActivity.class, new Intent());
		waitFor(() -> "暂无健康小结".equals(ShadowToast.getTextOfLatestToast()));
	}
}
