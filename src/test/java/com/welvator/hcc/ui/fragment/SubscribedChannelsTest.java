package com.welvator.hcc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.DisplayHealthZiXunActivity;
import com.welvator.hcc.ui.fragment.information.HealthEneycFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscribedChannelsTest extends AppTest {

	/** Shows the fragment in a plain host activity. */
	static <F extends Fragment> F host(F fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment;
	}

	@Test
	public void displaysAnArticlesText() throws Exception {
		DisplayHealthZiXunActivity activity = Robolectric.buildActivity(DisplayHealthZiXunActivity.class,
				new Intent().putExtra("id", 111)).setup().get();
		TextView content = activity.findViewById(R.id.detailhealthzixun_content);
		waitFor(() -> content.getText().length() > 0);
		assertEquals("家庭医生签约须知。", content.getText().toString().trim());
	}

	@Test
	public void theEncyclopediaPageShows() {
		assertNotNull(host(new HealthEneycFragment()).getView());
	}
}
