/*
 * Opens CollectionActivity as two server users and checks what it shows. For 10001 the list holds
 * two channels in a fixed order; for 10002 the screen only raises the empty-collection toast. open
 * writes the login settings, builds the activity and then runs the service it started, using
 * TrendsDetailActivityTest's helper. Only after that do the tests wait on the adapter or the
 * toast.
 */
package com.welvator.hcc.ui.activity.personalcenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;
import com.welvator.hcc.bean.ChannelBean;
import com.welvator.hcc.ui.activity.information.TrendsDetailActivityTest;
import com.welvator.hcc.util.setting.SettingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest extends AppTest {

	/** Logged in as LoginActivity leaves it, then opened as PersonalCenterFragment opens it. */
	private CollectionActivity open(String userId) {
		SettingUtils.setEditor(RuntimeEnvironment.getApplication(), "userId", userId);
		SettingUtils.setEditor(RuntimeEnvironment.getApplication(), "org_id", "1");
		CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class, new Intent()).setup().get();
		// Must follow setup: the helper runs the service that the activity has just started, and
		// nothing loads until it has.
		TrendsDetailActivityTest.runStartedService();
		return activity;
	}

	@Test
	public void listsTheUsersCollectedChannels() throws Exception {
		ListView list = open("10001").findViewById(R.id.lv_collection);
		// The adapter is attached only once the data arrives, so its presence marks the load as
		// done.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("健康要闻", ((ChannelBean) list.getAdapter().getItem(0)).name);
		assertEquals("家庭医生", ((ChannelBean) list.getAdapter().getItem(1)).name);
	}

	@Test
	public void aUserWithoutCollectionsIsToldSo() throws Exception {
		open("10002");
		waitFor(() -> "暂无收藏".equals(ShadowToast.getTextOfLatestToast()));
	}
}
