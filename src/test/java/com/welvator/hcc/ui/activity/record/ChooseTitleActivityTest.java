/*
 * Checks that ChooseTitleActivity shows one row per entry of R.array.qss, and that tapping a row
 * finishes the screen with result code 1001 and the row's index in the "position" extra.
 */
package com.welvator.hcc.ui.activity.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseTitleActivityTest extends AppTest {

	@Test
	public void returnsTheChosenTitlesIndexUnder1001() {
		ChooseTitleActivity a = Robolectric.buildActivity(ChooseTitleActivity.class, new Intent()).setup().get();
		ListView lv = a.findViewById(R.id.lv_titles);
		assertEquals(a.getResources().getStringArray(R.array.qss).length, lv.getAdapter().getCount());
		// The click is the second row, position 1, so the extra must be 1; the -1 default would
		// mean it was never set.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertTrue(a.isFinishing());
		assertEquals(1001, shadowOf(a).getResultCode());
		assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("position", -1));
	}
}
