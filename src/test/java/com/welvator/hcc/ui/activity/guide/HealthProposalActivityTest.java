/*
 * Tests the health-proposal screen for a patient with two schemes, a patient with none, and a user
 * who has not yet finished the questionnaire. tabs waits for the proposal sections to load and
 * returns the tab titles as one space-separated line, while text reads whole tables. Most tests
 * set the DataCenter questionnaire flag before start; the test that leaves it unset gets the
 * questionnaire offer instead of a scheme.
 */
package com.welvator.hcc.ui.activity.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvator.hcc.DataCenter;
import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.record.QuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HealthProposalActivityTest extends GuideTestBase {

	private static String tabs(HealthProposalActivity a) throws Exception {
		ViewGroup items = a.findViewById(R.id.ll_proposal_item);
		waitFor(() -> items.getChildCount() > 0);
		// Newlines become spaces, so the six tab labels compare as a single line.
		return text(a.findViewById(R.id.sv_proposal)).replace('\n', ' ').trim();
	}

	@Test
	public void showsTheNewestSchemeAndReopensAnOlderOneFromTheHistory() throws Exception {
		signIn("13800000001");
		DataCenter.get().setFinishQuestionNaire(true);
		HealthProposalActivity newest = start(HealthProposalActivity.class, new Intent());
		// The newest scheme has six parts and the older one below has only three, which shows that
		// the tabs follow the scheme's content.
		assertEquals("饮食 运动 睡眠 监测 检测 用药", tabs(newest));
		String tables = text(newest.findViewById(R.id.ll_proposal_item));
		assertTrue(tables, tables.contains("谷类\n5份\n大米\n燕麦\n") && tables.contains("注意事项\n忌高盐，每天食盐不超过6克"));
		assertTrue(tables, tables.contains("空腹血糖\n每三个月1次") && tables.contains("您的医嘱\n按时服药，三个月后复查血糖"));
		// a food type with no alternatives keeps its row; every medicine's caution is listed
		assertTrue(tables, tables.contains("油脂类\n2份\n") && tables.contains("注意事项\n饭后服用\n睡前不服"));

		newest.findViewById(R.id.iv_right).performClick();
		HealthProposalHistoryActivity history = start(HealthProposalHistoryActivity.class, next(newest, HealthProposalHistoryActivity.class));
		ListView list = history.findViewById(R.id.lv_history);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("健康方案 2026-10-08 09:30:00", text(row).trim());
		list.performItemClick(row, 1, 1);

		HealthProposalActivity older = start(HealthProposalActivity.class, next(history, HealthProposalActivity.class));
		assertEquals("饮食 运动 监测", tabs(older));
		assertEquals(View.GONE, older.findViewById(R.id.iv_right).getVisibility());
	}

	@Test
	public void aPushOpensItAtTheTestsPart() throws Exception {
		signIn("13800000001");
		DataCenter.get().setFinishQuestionNaire(true);
		// goFlag 1 is the push entry; with it, the screen scrolls to and selects the fifth tab.
		HealthProposalActivity a = start(HealthProposalActivity.class, new Intent().putExtra("goFlag", 1));
		tabs(a);
		View scroll = a.findViewById(R.id.sv_proposal_item);
		// The scroll happens after the sections load, so the test waits for a positive offset.
		waitFor(() -> scroll.getScrollY() > 0);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.sv_proposal)).getChildAt(0);
		// Index 4 is the fifth tab in the order checked by the first test.
		assertTrue(tabs.getChildAt(4).isSelected());
		assertEquals("检测", ((TextView) tabs.getChildAt(4)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the smooth scroll ends within the test
	}

	@Test
	public void beforeTheQuestionnaireItOffersTheQuestionnaire() throws Exception {
		signIn("13800000001");
		HealthProposalActivity a = start(HealthProposalActivity.class, new Intent());
		// Without the flag, the none layout is shown and the history icon stays hidden.
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_none).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.iv_right).getVisibility());
		a.findViewById(R.id.btn_health_question).performClick();
		next(a, QuestionActivity.class);
		// The screen finishes itself after starting the questionnaire.
		assertTrue(a.isFinishing());
	}

	@Test
	public void withNoSchemeYetTheServersMessageIsShown() throws Exception {
		signIn("13800000002");
		DataCenter.get().setFinishQuestionNaire(true);
		start(HealthProposalActivity.class, new Intent());
		// With the flag set but no scheme stored for this patient, the server's reply ends in this
		// toast.
		waitFor(() -> "暂无健康方案".equals(ShadowToast.getTextOfLatestToast()));
	}
}
