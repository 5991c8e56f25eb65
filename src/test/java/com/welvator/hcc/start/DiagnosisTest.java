/*
 * Two navigation flows for the diagnosis screens. next() checks the target of the next started
 * intent and builds that activity from the same intent, so each screen receives the extras the
 * previous one set. Data-driven views are waited on with served or waitFor from StartBase.
 * user(true) prepares a logged-in user before MainActivity opens.
 */
package com.welvator.hcc.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean.IntelligentBean;
import com.welvator.hcc.ui.activity.DepartmentActivity;
import com.welvator.hcc.ui.activity.HospitalSuggestActivity;
import com.welvator.hcc.ui.activity.MainActivity;
import com.welvator.hcc.ui.activity.SymptomActivity;
import com.welvator.hcc.ui.activity.diagnosis.DepartmentDetailActivity;
import com.welvator.hcc.ui.activity.diagnosis.DiagnosisSuggestActivity;
import com.welvator.hcc.ui.activity.diagnosis.DiseaseDetailActivity;
import com.welvator.hcc.ui.fragment.IntellDiagnosisFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Job 5: intelligent diagnosis from the main screen's second tab, and the older guidance flow. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisTest extends StartBase {

	private static <T extends Activity> T next(Activity from, Class<T> clazz) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
		// next screen started.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(clazz.getName(), i.getComponent().getClassName());
		// Building from the recorded intent carries over its extras.
		return Robolectric.buildActivity(clazz, i).setup().get();
	}

	@Test
	public void chosenSymptomsLeadToDepartmentsDiseasesAndAnExplanation() throws Exception {
		user(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(ctx, MainActivity.class)).setup().get();
		main.findViewById(R.id.rb_health_guide).performClick();
		IntellDiagnosisFragment tab = null;
		// Keeps the last IntellDiagnosisFragment among the fragments; tab stays null if there is
		// none.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			tab = f instanceof IntellDiagnosisFragment ? (IntellDiagnosisFragment) f : tab;
		}
		tab.getView().findViewById(R.id.btn_submit).performClick();
		// Submitting with no symptom chosen only shows this toast and starts nothing.
		assertEquals("请至少选择一种症状", ShadowToast.getTextOfLatestToast());

		ViewGroup linkage = tab.getView().findViewById(R.id.llv_intell_diag);
		// The linkage view holds the group list as child 0 and the symptom list of the selected
		// group as child 1.
		ListView groups = (ListView) linkage.getChildAt(0), symptoms = (ListView) linkage.getChildAt(1);
		symptoms.performItemClick(null, 0, 0); // 全身症状: 发热
		// Selecting group 1 swaps the symptom list, and position 3 is then taken from that group.
		groups.performItemClick(null, 1, 1);
		symptoms.performItemClick(null, 3, 3); // 头颈症状: 眩晕
		ViewGroup chips = tab.getView().findViewById(R.id.tvg_intell_diag);
		// Each chosen symptom adds one chip, and both choices survive the group switch.
		assertEquals(2, chips.getChildCount());
		tab.getView().findViewById(R.id.btn_submit).performClick();

		final DiagnosisSuggestActivity suggest = next(main, DiagnosisSuggestActivity.class);
		// The chosen symptom names are joined with "、" and end with "。".
		assertEquals("发热、眩晕。", ((TextView) suggest.findViewById(R.id.tv_suggest)).getText().toString());
		final ListView departments = suggest.findViewById(R.id.lv_department);
		served(() -> departments.getAdapter() != null);
		assertEquals(2, departments.getAdapter().getCount());
		// Taking the first department opens its detail screen, whose title the next check reads.
		departments.performItemClick(null, 0, 0);

		final DepartmentDetailActivity department = next(suggest, DepartmentDetailActivity.class);
		assertEquals("呼吸内科", ((TextView) department.findViewById(R.id.tv_title)).getText().toString());
		final ViewGroup diseases = department.findViewById(R.id.tvg_disease_detail);
		served(() -> diseases.getChildCount() == 2);
		// Child 1 is the second of the two disease chips.
		diseases.getChildAt(1).performClick();

		final DiseaseDetailActivity disease = next(department, DiseaseDetailActivity.class);
		assertEquals("呼吸内科", ((TextView) disease.findViewById(R.id.tv_department)).getText().toString());
		final TextView detail = disease.findViewById(R.id.tv_detail);
		served(() -> detail.getText().toString().startsWith("肺部的感染性炎症"));
		disease.findViewById(R.id.btn_consult).performClick();
		Intent consult = shadowOf(disease).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), consult.getComponent().getClassName());
		// Consulting goes back to MainActivity with "fragment" 2, the extra MainScreenTest shows
		// selects the interact tab.
		assertEquals(2, consult.getIntExtra("fragment", -1));
	}

	@Test
	public void theOlderGuidanceFlowListsADepartmentsDiseasesAndTheirSymptoms() throws Exception {
		user(true);
		// The older flow receives its departments as the serializable "entityList" extra; ids 2
		// and 3 are built here.
		ArrayList<IntelligentBean> list = new ArrayList<IntelligentBean>();
		for (int i = 2; i <= 3; i++) {
			IntelligentBean b = new IntelligentBean();
			b.setId(i);
			b.setName(i == 2 ? "消化内科" : "心血管内科");
			list.add(b);
		}
		HospitalSuggestActivity hospital = Robolectric.buildActivity(HospitalSuggestActivity.class,
				new Intent(ctx, HospitalSuggestActivity.class).putExtra("entityList", list).putExtra("strName", "腹疼")).setup().get();
		ListView rows = hospital.findViewById(R.id.lv_sugg_title);
		assertEquals(2, rows.getAdapter().getCount());
		// Row 0 is the department with id 2.
		rows.performItemClick(null, 0, 0);

		final DepartmentActivity department = next(hospital, DepartmentActivity.class);
		final ListView diseases = department.findViewById(R.id.lv_department_page);
		waitFor(() -> diseases.getAdapter() != null && diseases.getAdapter().getCount() == 2); // the header and one row of two
		// populateItems lays out the rows, so child 1 (after the header) can be reached.
		shadowOf(diseases).populateItems();
		// tv_listview_item_two is the second disease in the row.
		diseases.getChildAt(1).findViewById(R.id.tv_listview_item_two).performClick();

		final SymptomActivity symptom = next(department, SymptomActivity.class);
		assertEquals("消化性溃疡", ((TextView) symptom.findViewById(R.id.txt_title)).getText().toString());
		final ListView explained = symptom.findViewById(R.id.lv_symptom_data);
		waitFor(() -> explained.getAdapter() != null && explained.getAdapter().getCount() == 2); // the explanation and the footer
	}
}
