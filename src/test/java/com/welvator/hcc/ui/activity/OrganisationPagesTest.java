package com.welvator.hcc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.setting.IntroductionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The older organisation pages nothing starts: each shows its text of organisation 2. */
@RunWith(RobolectricTestRunner.class)
public class OrganisationPagesTest extends AppTest {

	private static String shown(WebView web) throws Exception {
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
		assertEquals("text/html", page.mimeType);
		return page.data;
	}

	@Test
	public void guidanceShowsTheServiceIntroduction() throws Exception {
		HealthGuidanceActivity a = Robolectric.buildActivity(HealthGuidanceActivity.class, new Intent()).setup().get();
		assertEquals("<p>第二健康管理中心提供健康方案、健康小结和院后随访。</p>", shown(a.findViewById(R.id.web_service)));
	}

	@Test
	public void introductionShowsTheOrganisationDescription() throws Exception {
		IntroductionActivity a = Robolectric.buildActivity(IntroductionActivity.class, new Intent()).setup().get();
		assertEquals("<p>第二健康管理中心：慢病管理与健康指导。</p>", shown(a.findViewById(R.id.tv_introduciton)));
	}
}
