/*
 * Shows a local HTML article chosen by the topic title passed in the "answerStr" extra, with that
 * title in the header. findViews reads the extra and calls initWebView, which maps the title to an
 * asset page and starts loading it. The static ProgressDialog is created right after that call.
 * The WebViewClient shows the dialog when a page starts and dismisses it when the page finishes or
 * fails, and the WebChromeClient also dismisses it once progress passes 60. A back press, whether
 * handled by the dialog or by the activity, dismisses the dialog.
 */
package com.welvator.hcc.ui.activity.information;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.base.BaseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class ClopediaDetailActivity extends BaseActivity {
	
	private ImageView mIvReturn;
	private TextView mTvTitle;
	private WebView mWvDetail;
	private String answerStr;
	/**
	 * Static, so it is shared by every instance of this activity, and each findViews call replaces
	 * it; all load callbacks use whichever dialog was created last.
	 */
	private static ProgressDialog dialog;
	private String url;

	/*****
	 * 初始化View
	 *****/
	@Override
	protected void findViews() {
		mIvReturn = (ImageView) getView(R.id.iv_return);
		
		mTvTitle = (TextView) getView(R.id.tv_title);
		// The "answerStr" extra must be present, because initWebView calls equals on it.
		if (getIntent() != null) {
			answerStr = getIntent().getStringExtra("answerStr");
			mTvTitle.setText(answerStr);

			initWebView();
			// The dialog is assigned after initWebView has queued the page load; the load
			// callbacks run later on the UI thread, by which time this field is set.
			dialog = new ProgressDialog( this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("正在加载，请稍后。。。");
			dialog.setCancelable(false);
			// Because the dialog is not cancelable, the back key does not close it by itself; this
			// listener dismisses it instead.
			dialog.setOnKeyListener(onKeyListener);
		}
	}
	
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Acting only on ACTION_DOWN makes one back press dismiss once, and returning false
			// leaves the key event unconsumed.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};
	
	public void initWebView() {

		mWvDetail = (WebView) getView(R.id.wv_detail);
		// JavaScript is enabled for the bundled asset pages.
		mWvDetail.getSettings().setJavaScriptEnabled(true);
		
		// Exact title match picks the asset page, so the titles must equal the list entries that
		// ClopediaListActivity passes in. An unmatched title leaves url at its previous value,
		// which is null on the first call.
		if (answerStr.equals("高血脂治疗")) {
			url = "file:///android_asset/t/gxztip1.html";
		}else if(answerStr.equals("高血脂饮食保健")){
			url = "file:///android_asset/t/gxztip2.html";
		}else if(answerStr.equals("高血脂基础知识")){
			url = "file:///android_asset/t/gxztip3.html";
		}else if(answerStr.equals("高血脂中医调脂")){
			url = "file:///android_asset/t/gxztip4.html";
		}else if(answerStr.equals("高血脂检查诊断")){
			url = "file:///android_asset/t/gxztip5.html";
		}else if(answerStr.equals("高血压基础知识")){
			url = "file:///android_asset/t/gxytip1.html";
		}else if(answerStr.equals("高血压病因")){
			url = "file:///android_asset/t/gxytip2.html";
		}else if(answerStr.equals("高血压症状")){
			url = "file:///android_asset/t/gxytip3.html";
		}else if(answerStr.equals("高血压并发症")){
			url = "file:///android_asset/t/gxytip4.html";
		}else if(answerStr.equals("高血压的预防")){
			url = "file:///android_asset/t/gxytip5.html";
		}else if(answerStr.equals("高血压心理")){
			url = "file:///android_asset/t/gxytip6.html";
		}else if(answerStr.equals("高血压饮食运动")){
			url = "file:///android_asset/t/gxytip7.html";
		}else if(answerStr.equals("高血压检查治疗")){
			url = "file:///android_asset/t/gxytip8.html";
		}else if(answerStr.equals("糖尿病基础知识")){
			url = "file:///android_asset/t/tnbtip1.html";
		}else if(answerStr.equals("糖尿病病因")){
			url = "file:///android_asset/t/tnbtip2.html";
		}else if(answerStr.equals("糖尿病症状")){
			url = "file:///android_asset/t/tnbtip3.html";
		}else if(answerStr.equals("糖尿病并发症")){
			url = "file:///android_asset/t/tnbtip4.html";
		}else if(answerStr.equals("糖尿病的预防")){
			url = "file:///android_asset/t/tnbtip5.html";
		}else if(answerStr.equals("糖尿病心理")){
			url = "file:///android_asset/t/tnbtip6.html";
		}else if(answerStr.equals("糖尿病饮食运动")){
			url = "file:///android_asset/t/tnbtip7.html";
		}else if(answerStr.equals("糖尿病检查治疗")){
			url = "file:///android_asset/t/tnbtip8.html";
		}else if(answerStr.equals("冠心病基础知识")){
			url = "file:///android_asset/t/gxbtip1.html";
		}else if(answerStr.equals("冠心病病因")){
			url = "file:///android_asset/t/gxbtip2.html";
		}else if(answerStr.equals("冠心病症状")){
			url = "file:///android_asset/t/gxbtip3.html";
		}else if(answerStr.equals("冠心病临床表现")){
			url = "file:///android_asset/t/gxbtip4.html";
		}else if(answerStr.equals("冠心病心理")){
			url = "file:///android_asset/t/gxbtip5.html";
		}else if(answerStr.equals("冠心病饮食")){
			url = "file:///android_asset/t/gxbtip6.html";
		}else if(answerStr.equals("冠心病运动")){
			url = "file:///android_asset/t/gxbtip7.html";
		}else if(answerStr.equals("冠心病自我护理")){
			url = "file:///android_asset/t/gxbtip8.html";
		}else if(answerStr.equals("冠心病检查治疗")){
			url = "file:///android_asset/t/gxbtip9.html";
		}else if(answerStr.equals("脑卒中基础知识")){
			url = "file:///android_asset/t/nzztip1.html";
		}else if(answerStr.equals("脑卒中病因")){
			url = "file:///android_asset/t/nzztip2.html";
		}else if(answerStr.equals("脑卒中症状")){
			url = "file:///android_asset/t/nzztip3.html";
		}else if(answerStr.equals("脑卒中预防")){
			url = "file:///android_asset/t/nzztip4.html";
		}else if(answerStr.equals("脑卒中康复")){
			url = "file:///android_asset/t/nzztip5.html";
		}else if(answerStr.equals("脑卒中心理")){
			url = "file:///android_asset/t/nzztip6.html";
		}else if(answerStr.equals("脑卒中运动康复")){
			url = "file:///android_asset/t/nzztip7.html";
		}else if(answerStr.equals("脑卒中饮食保健")){
			url = "file:///android_asset/t/nzztip8.html";
		}else if(answerStr.equals("脑卒中治疗")){
			url = "file:///android_asset/t/nzztip9.html";
		}
		mWvDetail.loadUrl(url);		

		@SuppressWarnings("deprecation")
		WebViewClient wvc = new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				// The dialog is shown whenever it is not already showing, so repeated page starts
				// do not stack dialogs.
				if (dialog == null || !dialog.isShowing()) {
					dialog.show();
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		};
		mWvDetail.setWebViewClient(wvc);
		@SuppressWarnings("deprecation")
		WebChromeClient webChromeClient = new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The dialog can close before onPageFinished: progress of 61 or more dismisses it,
				// while 60 does not.
				if (newProgress > 60) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				super.onProgressChanged(view, newProgress);
			}

		};
		mWvDetail.setWebChromeClient(webChromeClient);
	}

	/*****
	 * 设置事件监听器
	 *****/
	@Override
	protected void setListener() {
		mIvReturn.setOnClickListener( this);
	}

	/*****
	 * 获取数据
	 *****/
	@Override
	protected void getData() {
		
	}

	/*****
	 * 加载View
	 *****/
	@Override
	protected int loadView() {
		return R.layout.activity_clopedia_detail;
	}

	/*****
	 * 点击事件处理
	 *****/
	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Dismissal is skipped while the activity is finishing or before the dialog exists.
	 */
	public void dismissDialog() {
		if (!isFinishing() && dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// A showing dialog is dismissed before the default back handling closes the activity.
		if(dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onBackPressed();
	}
}
