/*
 * Tests MainActivity's tabs, title, calendar button and double back press, and how the "fragment",
 * "goFlag" and "clazz" extras steer it. user(true) or user(false) chooses whether a user is logged
 * in. Without one, a pushed screen is routed through login and no service starts.
 */
package com.welvator.hcc.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.service.StepService;
import com.welvator.hcc.ui.activity.LoginActivity;
import com.welvator.hcc.ui.activity.MainActivity;
import com.welvator.hcc.ui.activity.RobotoCalendarsActivity;
import com.welvator.hcc.ui.activity.bp.BPActivity;
import com.welvator.hcc.view.custom.NoScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the main screen and its five tabs, as the login and splash open it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends StartBase {

	private MainActivity open(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void theTitleFollowsTheTabsTheCalendarOpensAndBackTwiceLeaves() {
		user(true);
		MainActivity main = open(new Intent(ctx, MainActivity.class));
		NoScrollViewPager pager = main.findViewById(R.id.viewpager);
		TextView title = main.findViewById(R.id.tv_title);
		// The pager opens on tab 0, the manage tab.
		assertEquals(0, pager.getCurrentItem());
		assertEquals("健康管理", title.getText().toString());
		// The tabs are in pager order, so tab i moves the pager to i + 1 and sets the matching
		// title.
		int[] tabs = { R.id.rb_health_guide, R.id.rb_health_interact, R.id.rb_health_information, R.id.rb_health_center };
		String[] titles = { "智能导诊", "健康互动", "健康资讯", "个人中心" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertEquals(i + 1, pager.getCurrentItem());
			assertEquals(titles[i], title.getText().toString());
		}
		// iv_left is clicked after going back to the manage tab, and it opens the calendar.
		main.findViewById(R.id.rb_health_manage).performClick();
		main.findViewById(R.id.iv_left).performClick();
		assertEquals(RobotoCalendarsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		// The first back press only warns; a second one finishes the activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void extrasPickTheInteractTabAndOpenAPushedScreen() {
		user(true);
		// "fragment" 2 opens on the interact tab.
		MainActivity main = open(new Intent(ctx, MainActivity.class).putExtra("fragment", 2));
		assertEquals(2, ((NoScrollViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
		main = open(new Intent(ctx, MainActivity.class).putExtra("goFlag", 1).putExtra("clazz", BPActivity.class));
		// With "goFlag" and "clazz", MainActivity starts that class and passes "goFlag" on.
		Intent target = shadowOf(main).getNextStartedActivity();
		assertEquals(BPActivity.class.getName(), target.getComponent().getClassName());
		assertEquals(1, target.getIntExtra("goFlag", 0));
	}

	@Test
	public void aPushedScreenWithoutAUserGoesToLoginFirstAndStartsNothing() throws Exception {
		user(false);
		StepService.flag = false;
		MainActivity main = open(new Intent(ctx, MainActivity.class).putExtra("goFlag", 1).putExtra("clazz", BPActivity.class));
		// With no user, MainActivity finishes and starts LoginActivity, passing "clazz" on so the
		// screen can be opened after login.
		assertTrue(main.isFinishing());
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(BPActivity.class, login.getSerializableExtra("clazz"));
		// served is given a condition that always holds, so the test goes on; the next check
		// requires that no service was started.
		served(() -> true);
		assertTrue(services.isEmpty());
	}
}
