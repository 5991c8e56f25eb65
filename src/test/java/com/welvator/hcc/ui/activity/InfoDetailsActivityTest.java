/*
 * Opens InfoDetailsActivity with an article id. A known article must fill the title, type and date
 * views; an unknown one must show the server's error message in a toast. Loading is asynchronous,
 * so each test waits on the title text or the toast before asserting.
 */
package com.welvator.hcc.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoDetailsActivityTest extends AppTest {

	/** As ChannelListAdapter opens it: the article id as the int extra "id". */
	private InfoDetailsActivity open(int id) {
		// The intent names no component; buildActivity still creates the given class and hands it
		// this intent as getIntent().
		Intent intent = new Intent().putExtra("id", id);
		return Robolectric.buildActivity(InfoDetailsActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheArticle() throws Exception {
		InfoDetailsActivity activity = open(103);
		TextView title = activity.findViewById(R.id.txt_info_title);
		// The title stays empty until the article loads, so the other two fields are read only
		// after it has text.
		waitFor(() -> title.getText().length() > 0);
		assertEquals("高血压患者的饮食原则", title.getText().toString());
		assertEquals("慢病科", ((TextView) activity.findViewById(R.id.txt_info_type)).getText().toString());
		assertEquals("2024-01-11", ((TextView) activity.findViewById(R.id.txt_info_data)).getText().toString());
	}

	@Test
	public void anUnknownArticleShowsTheServersMessage() throws Exception {
		open(999);
		waitFor(() -> "资讯不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
