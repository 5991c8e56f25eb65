/*
 * Robolectric tests for the channel screens. Each test hosts a channel fragment in a bare
 * FragmentActivity and waits for its pull-to-refresh list to get an adapter. It then clicks rows
 * and builds the next activity itself from the intent each click records. Several tests stop the
 * server partway, so later screens must show what earlier loads stored, and report the failed
 * request in a toast.
 */
package com.welvator.hcc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.ChannelDetailsActivity;
import com.welvator.hcc.ui.activity.DisplayHealthZiXunActivity;
import com.welvator.hcc.ui.activity.InfoDetailsActivity;
import com.welvator.hcc.ui.fragment.healthLog.PrivateChannelFragment;
import com.welvator.hcc.ui.fragment.healthLog.PublicChannelFragment;
import com.welvator.hcc.ui.fragment.information.HealthEneycFragment;
import com.welvator.hcc.util.setting.SettingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscribedChannelsTest extends AppTest {

	/**
	 * Stores user and organisation ids in settings without going through a login screen; every
	 * channel test calls it first.
	 */
	private static void login() {
		SettingUtils.setEditor(RuntimeEnvironment.getApplication(), "userId", "10001");
		SettingUtils.setEditor(RuntimeEnvironment.getApplication(), "org_id", "1");
	}

	/** Shows the fragment in a plain host activity. */
	public static <F extends Fragment> F host(F fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow runs the transaction at once, so the fragment's view exists when this returns
		// and callers can call getView() on it.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment;
	}

	private static ListView channels(Fragment fragment) throws Exception {
		// Rows are read from the ListView inside the pull-to-refresh wrapper, and the adapter only
		// appears once loading finishes, so this polls for it.
		ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.consult_list)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static ListView news(Intent intent) throws Exception {
		// Robolectric records a started intent without launching it, so the details screen is
		// built here from that intent.
		ChannelDetailsActivity details = Robolectric.buildActivity(ChannelDetailsActivity.class, intent).setup().get();
		ListView news = ((PullToRefreshListView) details.findViewById(R.id.channel_listview)).getRefreshableView();
		waitFor(() -> news.getAdapter() != null);
		return news;
	}

	@Test
	public void aChannelOpensItsNewsAndTheirArticles() throws Exception {
		login();
		PublicChannelFragment channels = host(new PublicChannelFragment());
		ListView list = channels(channels);
		assertEquals(4, list.getAdapter().getCount()); // the loading header and three channels
		// Position 1 is the first channel, after the loading header at position 0.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("2", ((TextView) row.findViewById(R.id.channel_unreadcounts)).getText().toString());
		row.performClick();
		// getNextStartedActivity takes the intent that the click recorded on the hosting activity.
		Intent next = shadowOf(channels.getActivity()).getNextStartedActivity();
		assertEquals(ChannelDetailsActivity.class.getName(), next.getComponent().getClassName());

		ListView news = news(next);
		assertEquals(3, news.getAdapter().getCount());
		news.getAdapter().getView(1, null, news).performClick();
		next = shadowOf((Activity) news.getContext()).getNextStartedActivity();
		assertEquals(InfoDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The default 0 makes a missing extra fail the check instead of throwing.
		assertEquals(101, next.getIntExtra("id", 0));

		// the channel's news were read: no unread count any more
		ListView again = channels(host(new PublicChannelFragment()));
		// A new fragment instance reloads the list, and that reload finishes asynchronously, hence
		// the polling.
		waitFor(() -> again.getAdapter().getView(1, null, again).findViewById(R.id.channel_unreadcounts).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void offlineAChannelsNewsComeOnceFromTheDatabase() throws Exception {
		login();
		PublicChannelFragment channels = host(new PublicChannelFragment());
		ListView list = channels(channels);
		list.getAdapter().getView(1, null, list).performClick();
		Intent next = shadowOf(channels.getActivity()).getNextStartedActivity();
		news(next);
		// The news open twice while the server is up, then once after it stops; three rows offline
		// shows the second load stored no duplicates.
		news(next);
		server.stop();
		assertEquals(3, news(next).getAdapter().getCount());
	}

	@Test
	public void aFailedRefreshEndsWithAMessage() throws Exception {
		login();
		// The activity is reached through the list's context so the wrapper view can be looked up
		// on it.
		PullToRefreshListView refresh = (PullToRefreshListView) ((Activity) news(new Intent().putExtra("id", 1)).getContext())
				.findViewById(R.id.channel_listview);
		server.stop();
		refresh.setRefreshing();
		// The toast is checked only once the refresh has ended against the stopped server.
		waitFor(() -> !refresh.isRefreshing());
		assertEquals("服务器不可访问(或网络不稳定)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineThePrivateChannelsComeFromTheDatabase() throws Exception {
		login();
		// The first hosting, made while the server is up, fills the database that the second
		// hosting reads.
		channels(host(new PrivateChannelFragment()));
		server.stop();
		ListView list = channels(host(new PrivateChannelFragment()));
		assertEquals("网络不佳，请稍后重试！", ShadowToast.getTextOfLatestToast());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("家庭医生", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.channel_list_name)).getText().toString());
	}

	@Test
	public void displaysAnArticlesText() throws Exception {
		DisplayHealthZiXunActivity activity = Robolectric.buildActivity(DisplayHealthZiXunActivity.class,
				new Intent().putExtra("id", 111)).setup().get();
		TextView content = activity.findViewById(R.id.detailhealthzixun_content);
		waitFor(() -> content.getText().length() > 0);
		// trim drops any whitespace around the loaded article text.
		assertEquals("家庭医生签约须知。", content.getText().toString().trim());
	}

	@Test
	public void theEncyclopediaPageShows() {
		// Only checks that the page builds its view.
		assertNotNull(host(new HealthEneycFragment()).getView());
	}
}
