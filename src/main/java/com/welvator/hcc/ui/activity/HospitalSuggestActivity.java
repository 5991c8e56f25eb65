/*
 * Shows triage suggestions: a name and a list of department entries passed in the intent extras.
 * Tapping an entry opens DepartmentActivity with that entry's name, id and description plus the
 * user id. The buttons and the hardware back key finish this screen and start MainActivity, with
 * an extra choosing which page it shows.
 */
package com.welvator.hcc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.HospitalSuggAdapter;
import com.welvator.hcc.bean.IntelligentBean;
import com.welvator.hcc.ui.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 导诊建议界面
 * 
 */
public class HospitalSuggestActivity extends BaseActivity {
	private ListView lv_sugg_title;
	private Button btn_zixun;
	private HospitalSuggAdapter suggAdapter;
	/**
	 * Replaced in findViews by the list from the "entityList" extra; the adapter and item clicks
	 * both read that list.
	 */
	private List<IntelligentBean> entityList = new ArrayList<IntelligentBean>();
	private ImageView btn_return;
	private TextView tv_sugg_strname;
	private ImageView iv_image_home;
	private String strName;
	private Context context;
	private String userId;

	@Override
	protected void findViews() {
        // The intent must carry an extras bundle; without it the next line throws.
        Bundle bundle = getIntent().getExtras();
        context = this;
		entityList = (List<IntelligentBean>) bundle.getSerializable("entityList");
		strName = (String) bundle.getString("strName");
		userId = (String) bundle.getString("userId");
        TextView txt_title=getView(R.id.txt_title);
        txt_title.setText("导诊建议");
		btn_return=getView(R.id.btn_return);
		tv_sugg_strname =getView(R.id.tv_sugg_strname);
		lv_sugg_title=getView(R.id.lv_sugg_title);
		iv_image_home= getView(R.id.iv_image_home);
		btn_zixun= getView(R.id.btn_zixun);
		tv_sugg_strname.setText(strName);

	}

	@Override
	protected void setListener() {
		// Binds the adapter to entityList as read in findViews.
		suggAdapter = new HospitalSuggAdapter(entityList, context);
		lv_sugg_title.setAdapter(suggAdapter);
		lv_sugg_title.setOnItemClickListener(new MyItemClickListener());
		 btn_return.setOnClickListener(this);
		 iv_image_home.setOnClickListener(this);
		 btn_zixun.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		
	}

	@Override
	protected int loadView() {
		return R.layout.activity_hospital_sugg;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			this.finish();
			// Return finishes this screen and opens MainActivity with "showPageTwo"; the home icon
			// opens it with no extra; the consult button sets "showPageThree".
			backIfTrue();
			overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
			break;
		case R.id.iv_image_home:
			this.finish();
			startActivity(new Intent(context, MainActivity.class));
			overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
			break;
		case R.id.btn_zixun:
			this.finish();
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("showPageThree", true);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
			break;
		}
	}

	/**
	 * 跳转到首页并标识要显示第二个Page页
	 */
	private void backIfTrue() {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("showPageTwo", true);
		startActivity(intent);
	}

	/**
	 * 手机键盘返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) acts, doing the same as the return button;
		// the event is still passed to the superclass afterward.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            backIfTrue();
            overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
		}
		return super.onKeyDown(keyCode, event);
	}
        /**
         * 条目点击事件监听类
         */
	private class MyItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes entityList, the same list given to the adapter.
			IntelligentBean intelligentBean = entityList.get(position);
			Intent intent = new Intent(context, DepartmentActivity.class);
			intent.putExtra("name", intelligentBean.getName());
			intent.putExtra("id", intelligentBean.getId());
			intent.putExtra("describe", intelligentBean.getDescribe());
			intent.putExtra("userId", userId);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
		}

	}
}
