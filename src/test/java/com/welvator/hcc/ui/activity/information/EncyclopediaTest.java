/*
 * Walks the encyclopedia path from the health trends fragment: the first disease row opens its
 * question list, the second question opens a detail screen, and that screen loads a bundled HTML
 * asset whose text is checked against the shown title.
 */
package com.welvator.hcc.ui.activity.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;
import com.welvator.hcc.ui.fragment.SubscribedChannelsTest;
import com.welvator.hcc.ui.fragment.information.HealthTrendsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class EncyclopediaTest extends AppTest {

	@Test
	public void aDiseasesQuestionOpensItsPage() throws Exception {
		// The fragment is attached to a host activity through SubscribedChannelsTest.host, so its
		// view exists before the list is read.
		HealthTrendsFragment page = SubscribedChannelsTest.host(HealthTrendsFragment.getInstance("1"));
		ListView diseases = page.getView().findViewById(R.id.health_baike_lv);
		assertEquals(5, diseases.getAdapter().getCount());
		// The real row view is passed to performItemClick, so the listener gets what a user's tap
		// would give.
		diseases.performItemClick(diseases.getAdapter().getView(0, null, diseases), 0, 0);
		Intent first = shadowOf(page.getActivity()).getNextStartedActivity();
		// Built straight from the started intent, so the chosen disease reaches the list screen.
		ClopediaListActivity list = Robolectric.buildActivity(ClopediaListActivity.class, first).setup().get();
		assertEquals("高血脂", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
		ListView lv = list.findViewById(R.id.lv_clopedia);
		assertEquals(5, lv.getAdapter().getCount());
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);

		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(ClopediaDetailActivity.class.getName(), next.getComponent().getClassName());
		ClopediaDetailActivity detail = Robolectric.buildActivity(ClopediaDetailActivity.class, next).setup().get();
		assertEquals("高血脂饮食保健", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		String url = shadowOf((WebView) detail.findViewById(R.id.wv_detail)).getLastLoadedUrl();
		assertEquals("file:///android_asset/t/gxztip2.html", url);
		// Opening the same asset from the app's assets shows that the loaded page holds the title
		// the screen displays.
		try (InputStream in = detail.getAssets().open("t/gxztip2.html")) {
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("高血脂饮食保健"));
		}
	}
}
