/*
 * Robolectric tests of the health assessment screen, its history list and its disease detail, run
 * against the test server. Each test signs in through RecordAppTest, either as the seeded user or
 * as a fresh user who answers questionnaires. It then opens the screen with open or through
 * fromHistory and compares texts gathered from the view tree. Both helpers wait with waitServed,
 * so service starts queued by the screens are run while the test polls. open treats the scroll
 * view sv turning visible as the sign that the report has arrived.
 */
package com.welvator.hcc.ui.activity.record;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Users;

@RunWith(RobolectricTestRunner.class)
public class HealthAssessActivityTest extends RecordAppTest {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Every text under a view, each followed by "|". */
	private static String texts(View v) {
		// Walks the tree depth first: a TextView adds its own text and a "|", while a ViewGroup
		// adds only what its children give. A TextView with empty text still adds a lone "|",
		// which is why an empty risk-factor cell shows up as "||" in the expected strings.
		StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	/** The BMI label and the band (1-4, a quarter of the bar each) it is slid over. */
	private static String bmi(HealthAssessActivity a) {
		// Runs pending main-looper work so that the label's slide over the bar has been applied
		// before its position is read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup index = a.findViewById(R.id.ll_bmi_index);
		TextView label = (TextView) index.getChildAt(0);
		View bar = index.getChildAt(1);
		// Takes the label's centre relative to the bar's left edge, scales it to four quarters and
		// truncates. Example: with the bar's left at 0 and a width of 400, a label centred at 150
		// gives 1 + 150*4/400 = 2.5, and the int cast makes that band 2.
		return label.getText() + " " + (int) (1 + (label.getX() + label.getWidth() / 2f - bar.getLeft()) * 4 / bar.getWidth());
	}

	/** The history's rows; the assessment that tapping row `position` opens. */
	private Intent fromHistory(int rows, int position) throws Exception {
		HealthAssessHistoryActivity h = Robolectric.buildActivity(HealthAssessHistoryActivity.class, new Intent()).setup().get();
		ListView list = h.findViewById(R.id.lv_history);
		waitServed(() -> list.getAdapter() != null);
		assertEquals(rows, list.getAdapter().getCount());
		// A null view is enough here because the list's item listener is reached through the
		// position and id, which are given the same value.
		list.performItemClick(null, position, position);
		return shadowOf(h).getNextStartedActivity();
	}

	private HealthAssessActivity open(Intent intent) throws Exception {
		HealthAssessActivity a = Robolectric.buildActivity(HealthAssessActivity.class, intent).setup().get();
		// sv stays GONE when no report exists (see withNoReportYetItSaysSo), so waiting for
		// VISIBLE means the report data has been served and bound.
		waitServed(() -> a.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void theNewestReportShowsAndADiseaseOpensItsRisk() throws Exception {
		signIn(SEEDED_PHONE);
		// Answering through QuestionActivity sets this flag itself (QuestionActivityTest asserts
		// it), so only the tests that never answer a questionnaire set it directly.
		DataCenter.get().setFinishQuestionNaire(true);
		HealthAssessActivity a = open(new Intent());
		assertEquals("评估生成时间：2026-12-01 10:00", text(a, R.id.tv_assess_time));
		ViewGroup rows = (ViewGroup) ((ViewGroup) a.findViewById(R.id.ll_risease_risk)).getChildAt(0);
		// the title row, then one row per disease
		assertEquals(3, rows.getChildCount());
		assertEquals("疾病风险", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText().toString());

		// Child 0 is the title row, so child 2 is the second disease row, the one expected to open
		// the higher-risk detail.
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
		// The history lists the newest first, so row 1 of the two rows is the older report, and
		// its intent carries that report's artId.
		Intent older = fromHistory(2, 1);
		assertEquals(101, older.getIntExtra("artId", 0));

		HealthAssessActivity a = open(older);
		assertEquals("评估生成时间：2026-11-02 09:30", text(a, R.id.tv_assess_time));
		// A report opened from the history hides iv_right, whereas one opened plainly keeps it.
		assertEquals(View.GONE, a.findViewById(R.id.iv_right).getVisibility());
	}

	@Test
	public void eachQuestionnaireMakesItsOwnReportAndTheHistoryListsThemNewestFirst() throws Exception {
		Users.User u = signIn("13900000002");
		// Gives a weight of 60 and a height of 170, so BMI = 60 / 1.7² ≈ 20.76, shown as 20.8 and
		// landing in band 2.
		HealthAssessActivity slim = open(answer(u, "jbxx002=2&jbxx003=1996-05-01&jbxx012=170&jbxx013=60&shxg001=2"));
		assertEquals("BMI：20.8 2", bmi(slim));
		assertEquals("疾病风险|风险等级|风险因素|高血压|低||糖尿病|低||", texts(((ViewGroup) slim.findViewById(R.id.ll_risease_risk)).getChildAt(0)));
		// These answers yield no lifestyle risk, so the whole ll_life section is hidden rather
		// than shown empty.
		assertEquals(View.GONE, slim.findViewById(R.id.ll_life).getVisibility());

		// Gives a weight of 95 and a height of 162, so BMI = 95 / 1.62² ≈ 36.2, landing in the
		// fourth band.
		HealthAssessActivity heavy = open(answer(u, "jbxx002=1&jbxx003=1970-01-01&jbxx012=162&jbxx013=95&shxg001=1"));
		assertEquals("BMI：36.2 4", bmi(heavy));
		assertEquals("疾病风险|风险等级|风险因素|高血压|高|肥胖\n吸烟\n年龄|糖尿病|较高|肥胖\n年龄|",
				texts(((ViewGroup) heavy.findViewById(R.id.ll_risease_risk)).getChildAt(0)));
		assertEquals("吸烟|", texts(heavy.findViewById(R.id.ll_life_risk)));

		// The heavy report is now the newest, so row 1 of the history is the slim one, and
		// reopening it brings its BMI and band back.
		assertEquals("BMI：20.8 2", bmi(open(fromHistory(2, 1))));
	}

	@Test
	public void withNoReportYetItSaysSo() throws Exception {
		signIn("13900000002");
		DataCenter.get().setFinishQuestionNaire(true);
		HealthAssessActivity a = Robolectric.buildActivity(HealthAssessActivity.class, new Intent()).setup().get();
		// No report only produces a toast; sv stays GONE and the activity keeps running instead of
		// finishing.
		waitServed(() -> "当前没有生成评估结果".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, a.findViewById(R.id.sv).getVisibility());
		assertTrue(!a.isFinishing());
	}
}
