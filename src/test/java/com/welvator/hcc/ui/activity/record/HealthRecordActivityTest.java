package com.welvator.hcc.ui.activity.record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.welvator.hcc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HealthRecordActivityTest extends RecordAppTest {

	/** Clicks each view of the screen and checks the screen each one opens. */
	private static Activity opens(Class<? extends Activity> screen, Object... idAndTarget) {
		Activity a = Robolectric.buildActivity(screen, new Intent()).setup().get();
		for (int i = 0; i < idAndTarget.length; i += 2) {
			a.findViewById((Integer) idAndTarget[i]).performClick();
			assertEquals(((Class<?>) idAndTarget[i + 1]).getName(),
					shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		return a;
	}

	@Test
	public void theHubsOpenTheirScreens() {
		opens(HealthManageInfoActivity.class, R.id.btn_manage_question, HealthQuestionActivity.class,
				R.id.btn_manage_estiate, HealthAssessListActivity.class);
		opens(HealthQuestionActivity.class, R.id.rl_health_risk_question, QuestionActivity.class,
				R.id.rl_tcm_question, TCMActivity.class, R.id.rl_health_dynamic_quesiton, DynamicsQuestionActivity.class);
		opens(HealthAssessListActivity.class, R.id.rl_assess_disease, HealthAssessActivity.class,
				R.id.rl_tcm_indentify, TCMIndentifyActivity.class);
	}
}
