/*
 * Personal-centre About screen: it shows the title and the app's version name, and its buttons
 * open the service or agency introduction screens. The member-centre button is hidden in findViews
 * but is still registered in setListener, and if it were shown, tapping it would only display a
 * toast.
 */
package com.welvator.hcc.ui.activity.personalcenter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.common.PackageUtils;
import com.welvator.hcc.util.notification.ToastUtils;
import com.welvator.hcc.view.button.NextPageContentButton;

public class AboutActivity extends BaseActivity {

	private ImageView iv_return;
	private TextView tv_title;
	private TextView tv_version;
	private NextPageContentButton btn_service_intro;
	private NextPageContentButton btn_agency_intro;
	private NextPageContentButton btn_vip_center;

	@Override
	protected void findViews() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_version = (TextView) findViewById(R.id.tv_version);
		btn_service_intro = (NextPageContentButton) findViewById(R.id.btn_service_intro);
		btn_agency_intro = (NextPageContentButton) findViewById(R.id.btn_agency_intro);
		btn_vip_center = (NextPageContentButton) findViewById(R.id.btn_vip_center);

		btn_vip_center.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		iv_return.setOnClickListener(this);
		btn_service_intro.setOnClickListener(this);
		btn_agency_intro.setOnClickListener(this);
		btn_vip_center.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		tv_title.setText("关于");
		// The version name is looked up for this app's own package name and placed after the label
		// text.
		tv_version.setText("版本号" + PackageUtils.getVersionName(getPackageName()));
	}

	@Override
	protected int loadView() {
		return R.layout.activity_personal_center_about;
	}

	@Override
	public void onKeyEv(View v) {
		// Switches on the clicked view's id for the views registered in setListener. The
		// introduction screens are started on top of this one, so leaving them returns here.
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
			case R.id.btn_service_intro:
				Intent serviceIntro = new Intent(this, ServiceIntroActivity.class);
				startActivity(serviceIntro);
			break;
			case R.id.btn_agency_intro:
				Intent orgIntro = new Intent(this, AgencyIntroActivity.class);
				startActivity(orgIntro);
			break;
			case R.id.btn_vip_center:
				ToastUtils.showShort(this, "会员中心");
			break;
		}
	}

}
