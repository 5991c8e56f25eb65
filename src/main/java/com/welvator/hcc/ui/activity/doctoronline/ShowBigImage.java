/*
 * Shows one picture full screen. getData draws the parcelable "uri" extra directly, or else hands
 * the "remotepath" string extra to DataCenter.loadImage for the same ImageView. The image's click
 * listener is the activity, and onKeyEv closes the screen whatever view it gets.
 */
package com.welvator.hcc.ui.activity.doctoronline;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.welvator.hcc.DataCenter;
import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.base.BaseActivity;

/** A chat picture full screen: the local file ("uri") or the server's ("remotepath"); a tap closes it. */
public class ShowBigImage extends BaseActivity {
	private ImageView image;

	@Override
	protected int loadView() {
		return R.layout.activity_show_big_image;
	}

	@Override
	protected void findViews() {
		image = (ImageView) findViewById(R.id.image);
	}

	@Override
	protected void setListener() {
		image.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		Uri uri = getIntent().getParcelableExtra("uri");
		// A local Uri wins; the remote path is read only when the "uri" extra is absent.
		if (uri != null) {
			image.setImageURI(uri);
		} else {
			DataCenter.loadImage(getIntent().getStringExtra("remotepath"), image, null);
		}
	}

	@Override
	public void onKeyEv(View v) {
		finish();
	}
}
