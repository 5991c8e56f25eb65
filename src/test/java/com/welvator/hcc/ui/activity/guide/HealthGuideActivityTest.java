/*
 * Checks that the health-guidance hub shows its title and that its three buttons start the
 * proposal, summary and follow-up screens, each checked through next right after its click.
 */
package com.welvator.hcc.ui.activity.guide;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.welvator.hcc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HealthGuideActivityTest extends GuideTestBase {

	@Test
	public void opensTheSchemeTheSummaryAndTheFollowup() {
		HealthGuideActivity hub = start(HealthGuideActivity.class, new Intent());
		assertEquals("健康指导", ((TextView) hub.findViewById(R.id.tv_title)).getText().toString());
		// next takes the next recorded start, so each check must follow its own click in this
		// order.
		hub.findViewById(R.id.btn_proposal).performClick();
		next(hub, HealthProposalActivity.class);
		hub.findViewById(R.id.btn_summary).performClick();
		next(hub, HealthSummaryActivity.class);
		hub.findViewById(R.id.btn_followup).performClick();
		next(hub, HealthFollowupActivity.class);
	}
}
