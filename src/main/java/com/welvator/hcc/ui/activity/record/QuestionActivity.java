/*
 * Shows the health questionnaire page in a WebView for the stored user id and copies the submitted
 * answers into the local Account row. The WebViewClient watches every resource request. The first
 * URL containing ajax/success has its query string split into key/value pairs; sex, height, weight
 * and birthday are read from them, and age is derived through formatDate and getAge. The account
 * is then saved, HealthAssessActivity is opened and this screen closes. A non-zero id extra opens
 * a past questionnaire by appending qid and hides the history icon.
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

import com.welvator.hcc.DataCenter;
import com.welvator.hcc.R;
import com.welvator.hcc.common.BackendHost;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 调查问卷
 */
public class QuestionActivity extends BaseActivity {

    private static final String TAG = QuestionActivity.class.getSimpleName();

    private TextView mTvTitle;
    private ImageView mIvHistory;
    private ImageView mIvReturn;
    private WebView mWvQuesiton;
    private String user_id;
    /**
     * Set on the first ajax/success request, so later matching requests skip the account update
     * and navigation.
     */
    private boolean isSubmitSucceed;
    /**
     * Questionnaire id from the launching Intent; 0, the default, loads the page without a qid
     * parameter.
     */
    private int id;

    @Override
    protected void findViews() {
        mIvReturn = (ImageView) getView(R.id.iv_return);
        mTvTitle = (TextView) getView(R.id.tv_title);
        // The title bar's right icon serves as the history button; getData hides it again when a
        // past questionnaire is opened.
        mIvHistory=(ImageView) getView(R.id.iv_right);
        mIvHistory.setVisibility(View.VISIBLE);
        mIvHistory.setImageResource(R.drawable.iv_history);
        mWvQuesiton = (WebView) getView(R.id.wv_question);
        mTvTitle.setText("健康调查问卷");
    }

    @Override
    protected void getData() {
        id=getIntent().getIntExtra("id",0);
        if (id!=0){
            mIvHistory.setVisibility(View.GONE);
        }
        user_id = SettingUtils.getSharedPreferences(QuestionActivity.this, "userId", "");

        WebSettings webSettings = mWvQuesiton.getSettings();
        /*设置WebView属性，能够执行JavaScript脚本*/
        webSettings.setJavaScriptEnabled(true);
        //不使用缓存，总是从网络加载
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置WebChromeClient
        mWvQuesiton.setWebChromeClient(new WebChromeClient());
        mWvQuesiton.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String strUrl) {
                LogUtil.d(TAG, "shouldOverrideUrlLoading:" + strUrl);
                view.loadUrl(strUrl);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String strUrl, Bitmap favicon) {
                super.onPageStarted(view, strUrl, favicon);
                // The loading indicator is shown and hidden only for questionnaire page URLs, so
                // other pages loaded in the view do not toggle it.
                if (strUrl.indexOf("p/base/questionnaire") > -1) {
                    showLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String strUrl) {
                if (strUrl.indexOf("p/base/questionnaire") > -1) {
                    hideLoading();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(QuestionActivity.this, "加载错误，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogUtil.d(TAG, "shouldInterceptRequest:" + url);
                if (url.contains("ajax/success")&&!isSubmitSucceed) {
                    LogUtil.d(TAG, "url:" + url);
                    Map<String, String> map = new HashMap<>();
                    String[] params = url.split("[?]");
                    if (params.length > 1) {
                        String[] answers = params[1].split("[&]");
                        for (String item : answers) {
                            // Limit -1 keeps empty fields, and a pair with no equals sign gets an
                            // empty value. For example, jbxx012=170 maps jbxx012 to "170". Values
                            // are stored exactly as they appear in the URL, without
                            // percent-decoding.
                            String[] param = item.split("[=]", -1);
                            String value = param.length > 1 ? param[1] : "";
                            LogUtil.d(TAG, param[0] + ";" + value);
                            map.put(param[0], value);
                        }
                    }
                    //保存问卷信息
                    isSubmitSucceed=true;
                    AccountDao dao = new AccountDao(QuestionActivity.this);
                    // The row is looked up by the user id read in getData; the keys jbxx002,
                    // jbxx012 and jbxx013 must be present and numeric, since parseInt and
                    // parseDouble are applied to them directly.
                    Account account = dao.queryObject("user_id", user_id);
                    account.sex = Integer.parseInt(map.get("jbxx002"));
                    account.height = Double.parseDouble(map.get("jbxx012"));
                    account.weight = Double.parseDouble(map.get("jbxx013"));
                    // 出生日期缺失时按空串解析，得到当前日期
                    String birthday = map.containsKey("jbxx003") && map.get("jbxx003") != null ? map.get("jbxx003") : "";
                    // Age comes from the parsed birthday through getAge and is stored as an int
                    // after a round trip through its string result.
                    account.age = Integer.parseInt(getAge(formatDate(birthday)));
                    account.firstQuestion = false;
                    dao.update(account);
                    //给个标识
                    DataCenter.get().setFinishQuestionNaire(true);
                    startActivity(new Intent(QuestionActivity.this, HealthAssessActivity.class));
                    finish();
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
        String url="https://hcc.example/shark/p/base/questionnaire?userid=" + user_id;
        LogUtil.d(TAG,"url:"+url);
        if (id!=0){
            // The qid parameter follows userid, so the URL already has its query separator.
            url+="&qid="+id;
        }
        mWvQuesiton.loadUrl(BackendHost.url(url));
    }

    @SuppressLint("SimpleDateFormat")
    public Date formatDate(String dateStr) {
        LogUtil.d(TAG, "dateStr:" + dateStr);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            date = new Date();
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Whole years between birthDay and now, returned as a string. The year difference drops by one
     * while this year's birthday is still ahead: with a year difference of 30, current month index
     * 3 and birth month index 6, the result is 29. Within the same month it drops only if the
     * current day is earlier; zero-based month values are only compared with each other.
     */
    private String getAge(Date birthDay) {
        LogUtil.d(TAG, "date:" + birthDay);
        Calendar cal = Calendar.getInstance();
        if (cal.before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth;
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) age--;
            } else {
                age--;
            }
        }
        return age + "";
    }

    @Override
    protected void setListener() {
        mIvReturn.setOnClickListener(this);
        mIvHistory.setOnClickListener(this);
    }

    @Override
    protected int loadView() {
        return R.layout.activity_question;
    }

    @Override
    public void onKeyEv(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_right:
                // Opens the list of past questionnaires, each of which reopens this screen with
                // its id.
                startActivity(new Intent(this,QuestionHistoryActivity.class));
                break;
            default:
                break;
        }
    }
}
