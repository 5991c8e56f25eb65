package com.welvator.hcc.ui.activity.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.welvator.hcc.processor.TaskHandler;
import com.welvator.hcc.service.ServiceContract;
import com.welvator.hcc.util.notification.ToastUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.UUID;

/**
 * Every screen's base. onCreate sets the layout from loadView, then runs findViews, setListener and
 * getData; clicks on views whose listener is the activity go to onKeyEv. The processor results
 * that DispatchTaskService posts on the event bus (tag EXTRA_RESULT_EVENT) come back through a
 * TaskHandler to onHandleSuccess and onHandleFailed.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	protected String TAG = getClass().getSimpleName();
	protected Context CTX;
	private ProgressDialog loading;

	private final TaskHandler taskHandler = new TaskHandler() {
		@Override
		protected void onPostExecute() {
			hideLoading();
		}

		@Override
		protected void onHandleSuccessTask(Intent intent, UUID requestTag) {
			onHandleSuccess(intent, requestTag);
		}

		@Override
		protected void onHandleFailedTask(Intent intent, UUID requestTag) {
			onHandleFailed(intent, requestTag);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CTX = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(loadView());
		EventBus.getDefault().register(this);
		findViews();
		setListener();
		getData();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		hideLoading();
		super.onDestroy();
	}

	protected abstract int loadView();

	protected abstract void findViews();

	protected abstract void setListener();

	protected abstract void getData();

	public abstract void onKeyEv(View v);

	@Override
	public void onClick(View v) {
		onKeyEv(v);
	}

	@Subscriber(tag = ServiceContract.EXTRA_RESULT_EVENT)
	private void onResultEvent(Intent result) {
		taskHandler.handleTask(result, this);
	}

	protected void onHandleSuccess(Intent intent, UUID requestTag) {
	}

	protected void onHandleFailed(Intent intent, UUID requestTag) {
	}

	public <T extends View> T getView(int id) {
		return findViewById(id);
	}

	public void showInfo(String info) {
		ToastUtils.showShort(this, info);
	}

	public void showLoading() {
		if (loading == null) {
			loading = new ProgressDialog(this);
			loading.setMessage("加载中…");
		}
		if (!isFinishing()) {
			loading.show();
		}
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

	/** Opens the screen cls; with finish, this one closes. */
	public void goByIntent(Class<?> cls, boolean finish) {
		startActivity(new Intent(this, cls));
		if (finish) {
			finish();
		}
	}

	/** Closes the screen; with anim, it slides out. */
	public void finish(boolean anim) {
		finish();
		if (anim) {
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}
}
