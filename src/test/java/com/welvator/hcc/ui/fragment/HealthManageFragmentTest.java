/*
 * Tests the home page's week of daily pages, hosted in Host the way the main screen's first tab
 * holds it. The pager always has seven pages, Monday to Sunday, titled with their dates; dayIndex
 * maps today to its page. The tests check today's page, its news list and its food-diary icon.
 * They also move the week with the diary calendar's date broadcast and the back-to-today button,
 * and open the history screen on a given day.
 */
package com.welvator.hcc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.HealthLogActivity;
import com.welvator.hcc.ui.activity.InfoDetailsActivity;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.ui.activity.healthlog.HealthLogIndicatorActivity;
import com.welvator.hcc.ui.fragment.healthLog.HealthLogDetailFragment;
import com.welvator.hcc.util.setting.SettingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HealthManageFragmentTest extends AppTest {
	/**
	 * Uses the same pattern as the pager's page titles, so formatted dates can be compared with
	 * them directly.
	 */
	private final SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");

	/** Hosts the home page as the main screen's first tab does. */
	public static class Host extends BaseActivity {
		@Override
		protected int loadView() {
			return R.layout.act_diaryfeedback;
		}

		@Override
		protected void findViews() {
		}

		@Override
		protected void setListener() {
		}

		@Override
		protected void getData() {
			// commitNow adds the fragment synchronously, so its views exist as soon as setup
			// returns.
			getSupportFragmentManager().beginTransaction().add(R.id.act_diaryfeedback_fl, new HealthManageFragment()).commitNow();
		}

		@Override
		public void onKeyEv(View v) {
		}
	}

	private static int dayIndex(Calendar c) {
		// Calendar numbers Sunday 1 through Saturday 7; adding 5 and taking the remainder mod 7
		// makes Monday (2) give 0 and Sunday (1) give 6.
		return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday 0 ... Sunday 6
	}

	private static void broadcast(String action, String key, String date) {
		// Sent through the application, the way the diary calendar announces a picked date.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(key, date));
	}

	@Test
	public void weekShowsTodayWithItsNewsAndDiaryState() throws Exception {
		String today = f.format(new Date());
		// A newly registered user has no diary yet, so today's icon starts in the no-data state.
		String userId = server.users().register("13900000019", "secret1", "1").userId;
		SettingUtils.setEditor(RuntimeEnvironment.getApplication(), "userId", userId);
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		ViewPager pager = host.findViewById(R.id.id_vp);
		int todayIndex = dayIndex(Calendar.getInstance());
		assertEquals(7, pager.getAdapter().getCount());
		assertEquals(View.GONE, host.findViewById(R.id.ll_prompt).getVisibility()); // no lasting "加载中…"
		assertEquals(todayIndex, pager.getCurrentItem());
		assertEquals(today, pager.getAdapter().getPageTitle(todayIndex));

		// instantiateItem returns the fragment the pager already holds for that position, so its
		// view is the one on screen.
		View day = ((Fragment) pager.getAdapter().instantiateItem(pager, todayIndex)).getView();
		ImageView diary = day.findViewById(R.id.iv_food_diary);
		ListView news = day.findViewById(R.id.lv_info);
		waitFor(() -> news.getAdapter() != null);
		assertEquals(6, news.getAdapter().getCount());
		// Six news rows are expected, and the icon starts as the plain diary drawable.
		assertEquals(R.drawable.ico_food_diary_down, shadowOf(diary.getDrawable()).getCreatedFromResId());

		// a diary saved for today: the main screen's "refreshuibroadcast" (type 3) refreshes the icon
		HttpURLConnection c = (HttpURLConnection) new URL(com.welvator.hcc.common.BackendHost.url(
				"http://api.example/shark/p/foodlog/base/submit")).openConnection();
		// Saves today's diary straight to the test server as a JSON POST, the way the diary screen
		// would.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("{\"user_id\":\"" + userId + "\",\"foodLogTime\":\"" + today + "\",\"foodLog\":{\"1\":\"9\",\"2\":\"1\"}}").getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());

		((HealthManageFragment) host.getSupportFragmentManager().getFragments().get(0)).refreshUI(today);
		// Calling refreshUI with today's date stands in for that broadcast; the icon then switches
		// to the has-data drawable once the server answers.
		waitFor(() -> shadowOf(diary.getDrawable()).getCreatedFromResId() == R.drawable.ico_food_diary_hasdata);

		news.performItemClick(news.getChildAt(0), 0, 0); // the newest article
		Intent article = shadowOf(host).getNextStartedActivity();
		assertEquals(InfoDetailsActivity.class.getName(), article.getComponent().getClassName());
		// The newest article carries id 101, and its details screen loads the matching title.
		assertEquals(101, article.getIntExtra("id", 0));
		InfoDetailsActivity info = Robolectric.buildActivity(InfoDetailsActivity.class, article).setup().get();
		waitFor(() -> "冬季如何预防流感".equals(((TextView) info.findViewById(R.id.txt_info_title)).getText().toString()));

		diary.performClick();
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(HealthLogIndicatorActivity.class.getName(), open.getComponent().getClassName());
		// The diary icon opens the indicator screen for the page's own date.
		assertEquals(today, open.getStringExtra("HealthLogActivity_healthlogdate"));
	}

	@Test
	public void backToTodayAndTheDiaryCalendarMoveTheWeek() throws Exception {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		ViewPager pager = host.findViewById(R.id.id_vp);
		// Page titles give the current week's Monday and Sunday, which the broadcasts below jump
		// to.
		String monday = pager.getAdapter().getPageTitle(0).toString();
		String sunday = pager.getAdapter().getPageTitle(6).toString();

		broadcast("HealthLogActivity_datebroadcast", "HealthLogActivity_datebroadcast_date", sunday);
		waitFor(() -> pager.getCurrentItem() == 6);
		if (dayIndex(Calendar.getInstance()) < 6) { // Sunday is still to come: no diary for it yet
			ImageView sundayDiary = ((Fragment) pager.getAdapter().instantiateItem(pager, 6)).getView().findViewById(R.id.iv_food_diary);
			// A future day shows the future icon, and tapping it only shows a toast that the diary
			// cannot be submitted.
			assertEquals(R.drawable.ico_food_diary_future, shadowOf(sundayDiary.getDrawable()).getCreatedFromResId());
			sundayDiary.performClick();
			assertEquals("您不能提交该天的饮食日志", ShadowToast.getTextOfLatestToast());
		}
		broadcast("HealthLogActivity_datebroadcast", "HealthLogActivity_datebroadcast_date", monday);
		waitFor(() -> pager.getCurrentItem() == 0);
		View monPage = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
		// a calendar date in an earlier week shows that week, on that day's page
		Calendar earlier = Calendar.getInstance();
		earlier.setTime(f.parse(monday));
		earlier.add(Calendar.DATE, -10); // the Friday two weeks back
		broadcast("HealthLogActivity_datebroadcast", "HealthLogActivity_datebroadcast_date", f.format(earlier.getTime()));
		// The pager jumps to the earlier week rather than staying on the current one, landing on
		// page 4 with that Friday as its title.
		waitFor(() -> pager.getCurrentItem() == 4 && f.format(earlier.getTime()).equals(pager.getAdapter().getPageTitle(4)));
		for (int i = 3; i <= 5; i++) { // Friday and the pages beside it are that week's days
			Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
			// Each page's fragment is created with its own date as the MTIMES argument, matching
			// its title.
			assertEquals(pager.getAdapter().getPageTitle(i).toString(), page.getArguments().getString(HealthLogDetailFragment.MTIMES));
		}
		((Fragment) pager.getAdapter().instantiateItem(pager, 4)).getView().findViewById(R.id.btn_return_today).performClick();
		// The button brings back the current week and today's page, which the Monday title and the
		// current item both confirm.
		waitFor(() -> pager.getCurrentItem() == dayIndex(Calendar.getInstance()) && monday.equals(pager.getAdapter().getPageTitle(0)));
	}

	@Test
	public void olderHistoryWeekOpensOnTheGivenDay() throws Exception {
		HealthLogActivity a = Robolectric.buildActivity(HealthLogActivity.class,
				new Intent().putExtra("from", true).putExtra("date", "2026-03-04")).setup().get();
		ViewPager pager = a.findViewById(R.id.id_vp);
		assertEquals("历史饮食记录", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(7, pager.getAdapter().getCount());
		// The first page is that week's Monday, and the given date is two days later, so page 2 is
		// selected.
		assertEquals("2026-03-02", pager.getAdapter().getPageTitle(0));
		assertEquals(2, pager.getCurrentItem());
	}
}
