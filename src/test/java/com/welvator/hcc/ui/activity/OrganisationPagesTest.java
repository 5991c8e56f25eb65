/*
 * Checks that two organisation pages render the signed-in user's organisation text as HTML in a
 * WebView. Before each test, organisation id 1 is stored in settings. Each test then builds its
 * activity and calls shown. shown waits for the page's last loadDataWithBaseURL call, checks that
 * its MIME type is text/html and returns the raw HTML that the test compares.
 */
package com.welvator.hcc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.setting.IntroductionActivity;
import com.welvator.hcc.util.setting.SettingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The older organisation pages nothing starts: each shows its text of the user's organisation. */
@RunWith(RobolectricTestRunner.class)
public class OrganisationPagesTest extends AppTest {

	@Before
	public void userOfOrganisation1() {
		// The expected texts belong to organisation 1, so this setting must be stored before any
		// activity is built.
		SettingUtils.setEditor(RuntimeEnvironment.getApplication(), "org_id", "1");
	}

	private static String shown(WebView web) throws Exception {
		// The content arrives after setup returns, so the shadow's record stays null until the
		// page has been given its data.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
		assertEquals("text/html", page.mimeType);
		return page.data;
	}

	@Test
	public void guidanceShowsTheServiceIntroduction() throws Exception {
		HealthGuidanceActivity a = Robolectric.buildActivity(HealthGuidanceActivity.class, new Intent()).setup().get();
		assertEquals("<p>第一健康管理中心提供健康评估与随访服务。</p>", shown(a.findViewById(R.id.web_service)));
	}

	@Test
	public void introductionShowsTheOrganisationDescription() throws Exception {
		IntroductionActivity a = Robolectric.buildActivity(IntroductionActivity.class, new Intent()).setup().get();
		assertEquals("<p>第一健康管理中心：社区健康管理服务。</p>", shown(a.findViewById(R.id.tv_introduciton)));
	}
}
