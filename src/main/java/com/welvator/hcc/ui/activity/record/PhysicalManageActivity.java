/*
 * Lists the current user's physical-exam records and opens the detail, comparison and
 * record-fetching screens. The records live in one field, `list`. It is filled either by a GET
 * request keyed by the account's exam number when data is loaded, or by JSON handed back from
 * GetRecordActivity. Either path replaces the field and sets a new PhysicalRecordAdapter on the
 * list view, so comparison and row taps act on whichever load finished last.
 */
package com.welvator.hcc.ui.activity.record;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.welvator.hcc.adapter.PhysicalRecordAdapter;
import com.welvator.hcc.bean.PhysicalRecordList;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.notification.ToastUtils;
import com.welvator.hcc.util.setting.SettingUtils;

import java.io.Serializable;
import java.util.List;

public class PhysicalManageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ImageView iv_return;
    private TextView tv_title;
    private Button btn_cop_record;
    private Button btn_get_record;
    private ListView lv_physical_record;
    /**
     * Null until a load succeeds; it is replaced wholesale by the server response or by the result
     * from GetRecordActivity, never appended to.
     */
    private List<PhysicalRecordList> list;

    /**
     * Request code matched in onActivityResult to pick out the result of GetRecordActivity.
     */
    private static final int REQUEST_CODE_GET_RECORD = 1;

    @Override
    protected void findViews() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_cop_record = (Button) findViewById(R.id.btn_cop_record);
        btn_get_record = (Button) findViewById(R.id.btn_get_record);
        lv_physical_record = (ListView) findViewById(R.id.lv_physical_record);
    }

    @Override
    protected void setListener() {
        iv_return.setOnClickListener(this);
        btn_cop_record.setOnClickListener(this);
        btn_get_record.setOnClickListener(this);
        lv_physical_record.setOnItemClickListener(this);
    }

    @Override
    protected void getData() {
        // Depends on findViews having already bound tv_title; the fetch below only runs when the
        // account has an exam number.
        tv_title.setText("体检管理信息");
        getPhysicalRecord();
    }

    @Override
    protected int loadView() {
        return R.layout.activity_record_physical_manage;
    }

    @Override
    public void onKeyEv(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.btn_get_record:// 获取体检记录
                startActivityForResult(new Intent(this, GetRecordActivity.class), REQUEST_CODE_GET_RECORD);
                break;
            case R.id.btn_cop_record:// 体检对比
                // Comparison needs at least two records. With exactly one, the user is told there
                // is nothing to compare; with none, or before any load, the user is asked to fetch
                // reports first.
                if (list != null && list.size() > 1) {
                    Intent intent = new Intent(this, PhysicalCompareActivity.class);
                    // The cast is needed because putExtra has a Serializable overload but none for
                    // List, so the runtime list object must implement Serializable or the cast
                    // throws.
                    intent.putExtra("records", (Serializable) list);
                    startActivity(intent);
                } else if (list != null && list.size() == 1) {
                    ToastUtils.showShort(this, "您目前暂无可对比体检报告");
                } else {
                    ToastUtils.showShort(this, "请先获取体检报告");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes `list` directly, which lines up because the adapter is built from that
        // same list.
        PhysicalRecordList pr = list.get(position);
        if (pr != null) {
            Intent intent = new Intent(this, PhysicalRecordActivity.class);
            intent.putExtra("peid", pr.physicalReportId);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any Intent returned for this request is parsed whatever the result code; the JSON array
        // arrives as a string under the data extra.
        if (requestCode == REQUEST_CODE_GET_RECORD && data != null) {
            String result = data.getStringExtra("data");
            list = JSON.parseArray(result, PhysicalRecordList.class);
            if (list != null && list.size() > 0) {
                lv_physical_record.setAdapter(new PhysicalRecordAdapter(this, list));
            }
        }
    }

    /**
     * 获取体检记录列表
     */
    private void getPhysicalRecord() {
        // The stored user id (empty string if none) selects the account row, whose medicalExmnum
        // is sent as the peid query parameter.
        String user_id = SettingUtils.getSharedPreferences(this, "userId", "");
        List<Account> accounts = new AccountDao(this).query("user_id", user_id);
        Account ac = accounts.get(0);
        final String peid = ac.medicalExmnum;
        // Without an exam number no request is made, the loading indicator is never shown and
        // `list` stays null.
        if (peid == null || "".equals(peid)) {
            return;
        }
        showLoading();
        RequestParams param = new RequestParams();
        param.addQueryStringParameter("peid", peid);
        HttpUtils http = new HttpUtils();
        // Zero expiry for both the current and the default cache, so each GET goes to the server
        // rather than being answered from a cached response.
        http.configCurrentHttpCacheExpiry(0);
        http.configDefaultHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET, "https://hcc.example/shark/p/physical_examination/queryRecordList", param, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObject = JSON.parseObject(responseInfo.result);
                int status = jsonObject.getIntValue("status");
                // Status 0 means success; any other status shows the server's msg text instead.
                if (status == 0) {
                    String data = jsonObject.getString("data");
                    if (data != null && !"".equals(data)) {
                        // The field is replaced only when data is a non-empty string, and the
                        // adapter is reset only for a non-empty array.
                        list = JSON.parseArray(data, PhysicalRecordList.class);
                        if (list != null && list.size() > 0) {
                            lv_physical_record.setAdapter(new PhysicalRecordAdapter(PhysicalManageActivity.this, list));
                        }
                    }
                } else {
                    String msg = jsonObject.getString("msg");
                    showInfo(msg);
                }
                hideLoading();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                hideLoading();
                showInfo("网络不佳，请稍后重试！");
            }
        });
    }
}
