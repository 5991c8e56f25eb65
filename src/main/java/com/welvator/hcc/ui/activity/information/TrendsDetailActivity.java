/*
 * Shows one health-news article. getData reads the article id from the launching intent and sends
 * a request through ServiceHelper, keeping the returned UUID so that onHandleSuccess accepts only
 * the matching response. That response carries an ArticleDetailBean: its title, date and author
 * fill the text views, and its HTML content is cut down to the inner body and rewrapped with a
 * viewport and image-scaling header before the WebView renders it. findViews must run first,
 * because setListener and the result handler use the views it stores.
 */
package com.welvator.hcc.ui.activity.information;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean.ArticleDetailBean;
import com.welvator.hcc.processor.impl.ArticleDetailProcessor;
import com.welvator.hcc.service.ServiceHelper;
import com.welvator.hcc.ui.activity.base.BaseActivity;

import java.util.UUID;

/**
 * 健康动态
 */
public class TrendsDetailActivity extends BaseActivity {

    private static final String TAG = TrendsDetailActivity.class.getSimpleName();
    private ImageView mIvPreviousPage;
    private TextView mTvTitle;
    private ImageView mIvTopRight;
    private TextView mTvArticleTitle;
    private TextView mTvArticleDate;
    private TextView mTvArticleAuthor;
    private WebView mWvArticle;
    private EditText mEtComment;
    private ImageView mIvSend;
    /**
     * Tag of the pending article request, compared with each success callback's tag so that
     * responses to other requests are ignored.
     */
    private UUID uuid;

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void findViews() {
        mIvPreviousPage = getView(R.id.iv_return);
        mTvTitle = getView(R.id.tv_title);
        mTvTitle.setText("健康动态");
        mIvTopRight = getView(R.id.iv_right);
        mIvTopRight.setVisibility(View.GONE);
        mTvArticleTitle = getView(R.id.tv_article_title);
        mTvArticleDate = getView(R.id.tv_article_date);
        mTvArticleAuthor = getView(R.id.tv_article_author);
        mWvArticle = getView(R.id.wv_article);
        mEtComment = getView(R.id.et_comment);
        mIvSend = getView(R.id.iv_send);

        mWvArticle.getSettings().setDefaultTextEncodingName("utf-8");
        // TEXT_AUTOSIZING exists only from API 19 (KITKAT), so older devices fall back to NORMAL
        // layout; the TargetApi annotation on the method covers this call.
        if (Build.VERSION.SDK_INT >= 19) {
            mWvArticle.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            mWvArticle.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
    }

    @Override
    protected void setListener() {
        mIvPreviousPage.setOnClickListener(this);
    }

    @Override
    protected void getData() {
        // -1 is the value returned when no articleId extra was passed, and it is treated as a
        // missing article.
        int articleId = getIntent().getIntExtra("articleId", -1);
        if (articleId == -1) {
            showInfo(getResources().getString(R.string.not_catch_error_msg));
            finish(true);
        }
        Bundle bundle = new Bundle();
        // The processor receives the id as a string under the key newsid.
        bundle.putString("newsid", String.valueOf(articleId));
        uuid = ServiceHelper.getInstance(this).sendRequest(bundle, ArticleDetailProcessor.class.getName());
    }

    @Override
    protected void onHandleSuccess(Intent intent, UUID requestTag) {
        if (uuid.equals(requestTag)) {
            ArticleDetailBean article = (ArticleDetailBean) intent.getSerializableExtra("EXTRA_RETURN_DATA");

            mTvArticleTitle.setText(article.title);
            mTvArticleDate.setText(article.date);
            mTvArticleAuthor.setText(article.author);
            mWvArticle.loadDataWithBaseURL(null, getHtmlData(article.content), "text/html", "utf-8", null);

        }
    }

    private String getHtmlData(String bodyHTML) {
        // The viewport meta fits the page to the device width and blocks zooming, and the style
        // keeps images no wider than the screen while preserving their aspect ratio.
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        bodyHTML = match(bodyHTML);
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    /**
     * Returns the text between the first <body> and the first </body>, where 6 is the length of
     * "<body>". For "<html><body>Hi</body></html>", beginIndex is 6, the cut starts at 12 and
     * endIndex is 14, which gives "Hi". Both tags must be present, in that order.
     */
    private String match(String content) {
        int beginIndex = content.indexOf("<body>");
        int endIndex = content.indexOf("</body>");
        return content.substring(beginIndex + 6, endIndex);
    }

    @Override
    protected int loadView() {
        return R.layout.activity_article_detail;
    }

    @Override
    public void onKeyEv(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish(true);
                break;
        }
    }
}
