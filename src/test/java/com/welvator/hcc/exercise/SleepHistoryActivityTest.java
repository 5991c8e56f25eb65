package com.welvator.hcc.exercise;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.sleep.SleepHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class SleepHistoryActivityTest extends AppTest {

	/** As JianCeAdapter's "睡眠" row opens it. */
	private static SleepHistoryActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SleepHistoryActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return Robolectric.buildActivity(SleepHistoryActivity.class, intent).setup().get();
	}

	private static String text(SleepHistoryActivity a, int row, int id) {
		View v = a.getListView().getAdapter().getView(row, null, a.getListView());
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void theSeededNightsAreListedNewestFirstInHours() throws Exception {
		StepUser.login(server, "13900000005");
		final SleepHistoryActivity a = open();
		assertEquals("睡眠信息记录", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		final ListView list = a.getListView();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(LocalDate.now().minusDays(1).toString(), text(a, 0, R.id.tv_time_d));
		assertEquals("6.5", text(a, 0, R.id.tv_sleep_xiaolv));
		assertEquals(LocalDate.now().minusDays(2).toString(), text(a, 1, R.id.tv_time_d));
		assertEquals("7.5", text(a, 1, R.id.tv_sleep_xiaolv));
	}

	@Test
	public void aUserWithNoNightsIsToldThereIsNothingMore() throws Exception {
		StepUser.login(server, "13900000006");
		final SleepHistoryActivity a = open();
		waitFor(() -> "没有更多数据啦···".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, a.getListView().getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_base).getVisibility());
	}
}
