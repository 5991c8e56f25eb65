/*
 * Base of the app's fragments. The view is inflated without attaching it to the container, and the
 * three setup calls run in a fixed order. Subclasses can therefore bind listeners and load data
 * knowing their views are already found. One ProgressDialog is made lazily, reused across
 * showLoading calls, and dismissed when the view is destroyed.
 */
package com.welvator.hcc.ui.fragment.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvator.hcc.util.notification.ToastUtils;

/**
 * Every tab and page's base: onCreateView inflates loadView, then runs findViews, setListener and
 * getData; clicks on views whose listener is the fragment go to onKeyEv.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	/**
	 * Null until the first showLoading with an attached activity, then kept for later calls.
	 */
	private ProgressDialog loading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(loadView(), container, false);
		findViews(view);
		setListener();
		getData();
		return view;
	}

	@Override
	public void onDestroyView() {
		// Dismissed before the view goes, so a dialog still showing isn't left over the screen.
		hideLoading();
		super.onDestroyView();
	}

	protected abstract int loadView();

	protected abstract void findViews(View view);

	protected abstract void setListener();

	protected abstract void getData();

	public abstract void onKeyEv(View v);

	@Override
	public void onClick(View v) {
		onKeyEv(v);
	}

	public void showInfo(String info) {
		// Skipped while the fragment isn't attached, since the toast needs the activity.
		if (getActivity() != null) {
			ToastUtils.showShort(getActivity(), info);
		}
	}

	public void showLoading() {
		// Without an activity no dialog can be made, so the call does nothing.
		if (getActivity() == null) {
			return;
		}
		if (loading == null) {
			loading = new ProgressDialog(getActivity());
			loading.setMessage("加载中…");
		}
		loading.show();
	}

	public void hideLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}

	public void show(View view) {
		view.setVisibility(View.VISIBLE);
	}

	public void hide(View view) {
		view.setVisibility(View.GONE);
	}
}
