/*
 * Shows a questionnaire page in a WebView for the stored user. It moves on to TCMIndentifyActivity
 * as soon as the page makes a request whose URL contains "ajax/success". findViews binds the
 * views, setListener wires the back button, and getData configures the WebView and loads the page.
 * getData therefore needs findViews to have run first. The WebViewClient shows a loading indicator
 * from page start to page finish and reports load errors with a toast, while the finish field lets
 * the request hook hand off only once.
 */
package com.welvator.hcc.ui.activity.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvator.hcc.R;
import com.welvator.hcc.common.BackendHost;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;

/**
 * 中医体质的Activity
 */
@SuppressLint("ViewHolder")
public class TCMActivity extends BaseActivity {


    protected static final String TAG = TCMActivity.class.getSimpleName();
    private WebView mWvTcm;
    private ImageView iv_return;
    private String user_id;
    private TextView tv_title;
    /**
     * Set after the first matching success request, so later matching requests do not start
     * TCMIndentifyActivity a second time.
     */
    boolean finish;

    @Override
    protected void findViews() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("中医体质问卷");
        mWvTcm = (WebView) getView(R.id.wv_tcm);

    }

    @Override
    protected void setListener() {
        iv_return.setOnClickListener(this);
    }

    @Override
    protected void getData() {
        // 获取userId
        user_id = SettingUtils.getSharedPreferences(this, "userId", "");

        // 设置支持JavaScript
        WebSettings wSet = mWvTcm.getSettings();
        wSet.setJavaScriptEnabled(true);
        // Every visit fetches the questionnaire again from the network instead of reusing cached
        // content.
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不加载缓存内容

        // 设置WebViewClient
        mWvTcm.setWebChromeClient(new WebChromeClient());
        mWvTcm.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String strUrl) {
                LogUtil.d(TAG, "shouldOverrideUrlLoading:" + strUrl);

                view.loadUrl(strUrl);
                // Returning false lets this WebView handle the navigation, so followed links stay
                // inside the questionnaire screen rather than opening elsewhere.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(TCMActivity.this, "加载错误，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogUtil.d(TAG, "shouldInterceptRequest:" + url);

                // The check matches a substring anywhere in the URL, so any request whose URL
                // contains "ajax/success" triggers the hand-off, whatever its host or query.
                if (url.contains("ajax/success")) {
                    if (!finish) {
                        // Starts the follow-up screen and closes this one; the flag below keeps
                        // repeated matches from doing it again.
                        startActivity(new Intent(TCMActivity.this, TCMIndentifyActivity.class));
                        finish();
                        finish = true;
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }
        });

        // 加载URL
        String urlTCM = "https://api.example/shark/p/base/questionnaire/tcmQuestionnaire?userId=" + user_id;
        LogUtil.d(TAG, "url:" + urlTCM);
        // The userId from preferences is appended as a query parameter, and the whole string is
        // passed through BackendHost.url before loading.
        mWvTcm.loadUrl(BackendHost.url(urlTCM));
    }

    @Override
    protected int loadView() {
        return R.layout.tcm_main;
    }

    @Override
    public void onKeyEv(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                // Closes the questionnaire without starting the follow-up screen.
                this.finish();
                break;
            default:
                break;
        }
    }
}
