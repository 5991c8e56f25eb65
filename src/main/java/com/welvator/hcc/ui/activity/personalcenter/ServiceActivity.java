/*
 * Shows the organisation serving the logged-in user. getData reads the saved "userId" setting and
 * looks that account up through AccountDao. It writes the account's orga_name into tv_service_org,
 * or the 暂无服务机构 text when there is no account or the name is null.
 */
package com.welvator.hcc.ui.activity.personalcenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.setting.SettingUtils;

/** 我的服务: the organisation that serves the user (from the saved account). */
public class ServiceActivity extends BaseActivity {
	private ImageView iv_return;

	@Override
	protected int loadView() {
		return R.layout.activity_personal_center_service;
	}

	@Override
	protected void findViews() {
		iv_return = getView(R.id.iv_return);
		((TextView) getView(R.id.tv_title)).setText("我的服务");
	}

	@Override
	protected void setListener() {
		iv_return.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		Account account = new AccountDao(this).getUserAccount(SettingUtils.getSharedPreferences(this, "userId", ""));
		((TextView) getView(R.id.tv_service_org)).setText(account == null || account.orga_name == null
				? "暂无服务机构" : "服务机构：" + account.orga_name);
	}

	@Override
	public void onKeyEv(View v) {
		// Clicks from any other view are ignored; only the return arrow closes the screen.
		if (v.getId() == R.id.iv_return) {
			finish();
		}
	}
}
