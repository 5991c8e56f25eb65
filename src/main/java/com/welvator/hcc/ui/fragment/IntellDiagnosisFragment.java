/*
 * Lets the user pick symptoms and send them to DiagnosisSuggestActivity. The LinkageView shows the
 * symptom list from IntellDiagnosisBean and reports each check or uncheck to onItemClick. A check
 * adds a removable RedTipTextView tag to the TextViewGroup, and an uncheck removes the tags with
 * that text. Removing a tag by its own control also clears the item in the LinkageView. On submit,
 * the tags' texts become the activity's "data" list.
 */
package com.welvator.hcc.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean.IntellDiagnosisBean;
import com.welvator.hcc.ui.activity.diagnosis.DiagnosisSuggestActivity;
import com.welvator.hcc.ui.fragment.base.BaseFragment;
import com.welvator.hcc.util.notification.ToastUtils;
import com.welvator.hcc.view.LinkageView;
import com.welvator.hcc.view.textview.RedTipTextView;
import com.welvator.hcc.view.textview.TextViewGroup;

import java.util.ArrayList;
import java.util.List;

public class IntellDiagnosisFragment extends BaseFragment implements
		LinkageView.OnLinkageItemClickListener {

	private LinkageView llv_intell_diag;
	private TextViewGroup tvg_intell_diag;
	private Button btn_submit;
	/**
	 * Symptom data handed to the LinkageView; it is not read again after getData.
	 */
	private List<IntellDiagnosisBean> list;

	@Override
	protected void findViews(View view) {
		llv_intell_diag = (LinkageView) view.findViewById(R.id.llv_intell_diag);
		tvg_intell_diag = (TextViewGroup) view
				.findViewById(R.id.tvg_intell_diag);
		btn_submit = (Button) view.findViewById(R.id.btn_submit);
	}

	@Override
	protected void setListener() {
		llv_intell_diag.setOnItemClickListener(this);
		// The fragment itself is the click listener; onKeyEv handles the submit button's id.
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		list = new IntellDiagnosisBean().getData();
		// 设置常见症状列表
		llv_intell_diag.setData(list);

	}

	@Override
	protected int loadView() {
		return R.layout.fragment_intell_diagnosis;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			submitData();
			break;
		default:
			break;
		}
	}

	private void submitData() {
		 // The chosen symptoms are the tags now in the group, taken in the order they were added.
		 int count = tvg_intell_diag.getChildCount();
		 if (count != 0){
			 ArrayList<String> list = new ArrayList<String>();
			 for (int i = 0; i < count; i ++){
				 TextView tv = (TextView) tvg_intell_diag.getChildAt(i);
				 list.add(tv.getText().toString());
			 }
			 Intent intent = new Intent(getActivity(),DiagnosisSuggestActivity.class);
			 intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			 // The receiving activity reads the symptoms under the "data" key.
			 intent.putStringArrayListExtra("data", list);
			 startActivity(intent);
		 }else{
			 // With no tag selected, nothing is started and a toast asks for at least one symptom.
			 ToastUtils.showShort(getActivity(), "请至少选择一种症状");
		 }
	}

	@Override
	public void onItemClick(String patName, String subName, boolean isRemove) {
		// A click without a sub item name changes no tags.
		if (subName == null)
			return;

		if (!isRemove) {
			final RedTipTextView tv = new RedTipTextView(getActivity());
			tv.setText(subName);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(20, 20, 20, 20);
			tv.setTextColor(Color.WHITE);
			// Removing a tag also unselects the item in the LinkageView by its text, so the list
			// and the tags stay in step.
			tv.setOnRemoveListener(new RedTipTextView.OnRemoveListener() {

				@Override
				public void onRemove(View v) {
					tvg_intell_diag.removeView(tv);
					// 从常见病症列表中移除
					llv_intell_diag.removeItem(tv.getText().toString());
				}
			});
			tvg_intell_diag.addView(tv);
		} else {
			// 取消勾选，从已选择的症状中移除
			int count = tvg_intell_diag.getChildCount();
			// Tags are matched to the unchecked item by their text.
			for ( int i = 0 ; i < count;  i ++){
				TextView tv = (TextView) tvg_intell_diag.getChildAt(i);
				if ( tv == null)
					continue;
				String name = tv.getText().toString();
				if (name == null)
					continue;
				if (name.equals(subName)) {
					tv.clearAnimation();
					tvg_intell_diag.removeView(tv);
				}
			}
		}

	}

}
