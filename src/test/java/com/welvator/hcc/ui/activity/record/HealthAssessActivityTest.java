package com.welvator.hcc.ui.activity.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvator.hcc.DataCenter;
import com.welvator.hcc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HealthAssessActivityTest extends RecordAppTest {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private HealthAssessActivity open(Intent intent) throws Exception {
		HealthAssessActivity a = Robolectric.buildActivity(HealthAssessActivity.class, intent).setup().get();
		waitServed(() -> a.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void theNewestReportShowsAndADiseaseOpensItsRisk() throws Exception {
		signIn(SEEDED_PHONE);
		DataCenter.get().setFinishQuestionNaire(true);
		HealthAssessActivity a = open(new Intent());
		assertEquals("评估生成时间：2026-12-01 10:00", text(a, R.id.tv_assess_time));
		ViewGroup rows = (ViewGroup) ((ViewGroup) a.findViewById(R.id.ll_risease_risk)).getChildAt(0);
		// the title row, then one row per disease
		assertEquals(3, rows.getChildCount());
		assertEquals("疾病风险", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText().toString());

		rows.getChildAt(2).performClick();
		Intent disease = shadowOf(a).getNextStartedActivity();
		HealthAssessDiseaseActivity d = Robolectric.buildActivity(HealthAssessDiseaseActivity.class, disease).setup().get();
		assertEquals("糖尿病风险评估", text(d, R.id.tv_title));
		assertEquals("糖尿病风险等级：较高", text(d, R.id.tv_level));
	}

	@Test
	public void theHistoryReopensAnOlderReport() throws Exception {
		signIn(SEEDED_PHONE);
		DataCenter.get().setFinishQuestionNaire(true);
		HealthAssessHistoryActivity h = Robolectric.buildActivity(HealthAssessHistoryActivity.class, new Intent()).setup().get();
		ListView list = h.findViewById(R.id.lv_history);
		waitServed(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		Intent older = shadowOf(h).getNextStartedActivity();
		assertEquals(101, older.getIntExtra("artId", 0));

		HealthAssessActivity a = open(older);
		assertEquals("评估生成时间：2026-11-02 09:30", text(a, R.id.tv_assess_time));
		assertEquals(View.GONE, a.findViewById(R.id.iv_right).getVisibility());
	}

	@Test
	public void withNoReportYetItSaysSo() throws Exception {
		signIn("13900000002");
		DataCenter.get().setFinishQuestionNaire(true);
		HealthAssessActivity a = Robolectric.buildActivity(HealthAssessActivity.class, new Intent()).setup().get();
		waitServed(() -> "当前没有生成评估结果".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, a.findViewById(R.id.sv).getVisibility());
		assertTrue(!a.isFinishing());
	}
}
