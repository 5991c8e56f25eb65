/*
 * Shows the organization's description in a web view. getData reads the user id saved in shared
 * preferences and uses it to find the organization id in the local account table. It then sends
 * that id as orgid in an HTTP GET for the organization detail. On a success status, the
 * org_description field is passed through HtmlUtil and rendered. A network failure shows an info
 * message instead.
 */
package com.welvator.hcc.ui.activity.personalcenter;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvator.hcc.R;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.common.HtmlUtil;
import com.welvator.hcc.util.setting.SettingUtils;

public class AgencyIntroActivity extends BaseActivity {

    private ImageView mIvReturn;
    private TextView mTvTitle;
    private WebView mWvAgency;
    /**
     * The user id is the key into the account table, and that account's orga_id becomes the
     * request's orgid parameter.
     */
    private String userId;
    private String orgaId;
    private Account account;
    private AccountDao accountDao;
    private HttpUtils httpUtils;

    @Override
    protected void findViews() {
        mIvReturn = getView(R.id.iv_return);
        mTvTitle = getView(R.id.tv_title);
        mTvTitle.setText("机构介绍");
        mWvAgency = getView(R.id.wv_agency);
    }

    @Override
    protected void setListener() {
        mIvReturn.setOnClickListener(this);
    }

    @Override
    protected void getData() {
        //从本地数据库获取机构id
        userId = SettingUtils.getSharedPreferences(CTX,"userId","");
        accountDao = new AccountDao(CTX);
        // Expects a stored account row whose user_id matches; with no saved preference the lookup
        // uses an empty id.
        account = accountDao.queryObject("user_id", userId);
        orgaId = account.orga_id;

        httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("orgid", orgaId);

        showLoading();
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.example/shark/p/organization/getdetail", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Hiding the loading indicator first in each callback clears it whether the
                // request fails or returns.
                hideLoading();
                showInfo("网络错误，请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                hideLoading();
                JSONObject obj = JSON.parseObject(info.result);
                int rescode = obj.getIntValue("status");
                // Only status 0 renders content; any other status leaves the web view blank and
                // shows no message.
                if (rescode == 0) {
                    JSONObject data = obj.getJSONObject("data");
                    String orgDescription = data.getString("org_description");
                    // The raw description goes through HtmlUtil before being loaded as UTF-8
                    // text/html.
                    String htmlAgency = HtmlUtil.autoMatchHtml(orgDescription);
                    mWvAgency.loadDataWithBaseURL("", htmlAgency, "text/html", "UTF-8", "");
                }
            }
        });

    }

    @Override
    protected int loadView() {
        return R.layout.activity_person_center_about_agency;
    }

    @Override
    public void onKeyEv(View v) {
        // Only the return icon is handled, closing the screen; other view ids fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
        }
    }
}
