/*
 * Checks the news tab of InformationFragment under Robolectric. trends() hosts the fragment, waits
 * until its first outer page exists and that page's inner channel pager counts three pages, then
 * returns that page. Both tests reach the inner channel pages with the same tag lookup, page().
 * One test clicks a channel's first news row and expects the article screen to start with that
 * news's id. The other switches to the third channel and waits for the toast that an empty channel
 * shows.
 */
package com.welvator.hcc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.information.TrendsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HealthNewsTest extends AppTest {

	/**
	 * Finds the page a FragmentPagerAdapter made for the pager with this view id at this position,
	 * using the "android:switcher:<id>:<position>" tag that the adapter gives its pages. The
	 * result is null until the pager has created that page, which is why callers wrap it in
	 * waitFor.
	 */
	private static Fragment page(Fragment parent, int pager, int position) {
		return parent.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position);
	}

	/** The channel pages of the news tab, once the channels have come. */
	private static Fragment trends() throws Exception {
		InformationFragment info = SubscribedChannelsTest.host(new InformationFragment());
		// The outer page can exist before its inner pager has its channel pages, so the wait also
		// needs that pager's adapter to count three before trends() returns it.
		waitFor(() -> page(info, R.id.vp_content, 0) != null
				&& ((ViewPager) page(info, R.id.vp_content, 0).getView().findViewById(R.id.vp_contents)).getAdapter().getCount() == 3);
		return page(info, R.id.vp_content, 0);
	}

	@Test
	public void aChannelsNewsOpenTheirArticle() throws Exception {
		Fragment trends = trends();
		waitFor(() -> page(trends, R.id.vp_contents, 0) != null);
		ListView list = ((PullToRefreshListView) page(trends, R.id.vp_contents, 0).getView()).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 3); // the loading header and two news
		// Position 1 is the first news row, past the loading header at 0. The row view is built
		// only so it can be passed as the clicked view.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

		Intent next = shadowOf(trends.getActivity()).getNextStartedActivity();
		assertEquals(TrendsDetailActivity.class.getName(), next.getComponent().getClassName());
		// 101 is the id that the first news row carries, handed to the article screen under
		// articleId; -1 would mean the extra was missing.
		assertEquals(101, next.getIntExtra("articleId", -1));
	}

	@Test
	public void anEmptyChannelSaysSo() throws Exception {
		Fragment trends = trends();
		((ViewPager) trends.getView().findViewById(R.id.vp_contents)).setCurrentItem(2);
		// The test waits instead of asserting, because the third channel's load ends after
		// setCurrentItem returns.
		waitFor(() -> "该栏目暂无资讯".equals(ShadowToast.getTextOfLatestToast()));
	}
}
