/*
 * Shows one department and the diseases filed under it. getData reads the department name,
 * description and id from the launching intent, fills the header views, and sends the id as "did"
 * to the request service, keeping the returned UUID. A success reply carrying that same UUID is
 * turned by onHandleSuccess into one tappable text chip per disease in the TextViewGroup. Tapping
 * a chip opens DiseaseDetailActivity for that disease. getData writes into views that findViews
 * looked up, so it relies on findViews having run first.
 */
package com.welvator.hcc.ui.activity.diagnosis;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean.DiseaseListBean;
import com.welvator.hcc.processor.impl.DepartmentDetailProcessor;
import com.welvator.hcc.service.ServiceHelper;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.common.DisplayUtil;
import com.welvator.hcc.view.textview.TextViewGroup;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 描述：科室病症列表界面
 */
public class DepartmentDetailActivity extends BaseActivity{

    private TextView tv_title;
    private TextView tv_department_name;
    private TextView tv_department_detail;
    private TextViewGroup tvg_disease_detail;
    private ImageView iv_return;
    /**
     * Tag returned by sendRequest for the department query; onHandleSuccess compares replies
     * against it.
     */
    private UUID uuid;

    @Override
    protected void findViews() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_department_name = (TextView) findViewById(R.id.tv_department_name);
        tv_department_detail = (TextView) findViewById(R.id.tv_department_detail);
        tvg_disease_detail = (TextViewGroup) findViewById(R.id.tvg_disease_detail);
        //设置水平间距
        tvg_disease_detail.setHorizontalSpacing(DisplayUtil.dip2px(this, 12));
        //设置垂直间距
        tvg_disease_detail.setVerticalSpacing(DisplayUtil.dip2px(this, 12));
    }

    @Override
    protected void setListener() {
        iv_return.setOnClickListener(this);
    }

    @Override
    protected void getData() {
        // These keys must match the extras the launching screen puts, as
        // DiagnosisSuggestActivity.onItemClick does.
        String department = getIntent().getStringExtra("department");
        String did = getIntent().getStringExtra("did");
        String describe = getIntent().getStringExtra("describe");
        tv_title.setText(department);
        tv_department_name.setText(department);
        tv_department_detail.setText(describe);

        Bundle bundle = new Bundle();
        bundle.putString("did", did);

        showLoading();
        uuid = ServiceHelper.getInstance(this).sendRequest(bundle, DepartmentDetailProcessor.class.getName());
    }

    @Override
    protected void onHandleSuccess(Intent intent, UUID requestTag) {
        // Replies tagged for any other request are ignored, so only this screen's own query builds
        // chips.
        if (uuid.equals(requestTag)) {
            @SuppressWarnings("unchecked")
            ArrayList<DiseaseListBean> beanList = (ArrayList<DiseaseListBean>) intent.getSerializableExtra("EXTRA_RETURN_DATA");
            // One chip is appended per bean, in list order.
            for (final DiseaseListBean bean : beanList) {
                TextView tv_disease = new TextView(this);
                tv_disease.setGravity(Gravity.CENTER);
                tv_disease.setText(bean.diseaseName);
                tv_disease.setTextColor(Color.parseColor("#999999"));
                tv_disease.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_disease.setBackgroundResource(R.drawable.shape_rounded_rectangle_gray1);
                int padding = DisplayUtil.dip2px(this, 7);
                tv_disease.setPadding(padding, padding, padding, padding);
                // bean is final so the anonymous listener can capture it, which makes each chip
                // open the disease it was built from.
                tv_disease.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DepartmentDetailActivity.this, DiseaseDetailActivity.class);
                        String diseaseName = bean.diseaseName;
                        // Appending "" yields a String whatever type diseaseId has, matching the
                        // getStringExtra read on the other side. DiseaseDetailActivity shows the
                        // "name" extra as its department line.
                        String diseaseId = bean.diseaseId + "";
                        String name = bean.name;

                        intent.putExtra("diseaseId", diseaseId);
                        intent.putExtra("diseaseName", diseaseName);
                        intent.putExtra("name", name);
                        // SINGLE_TOP reuses the target activity if it is already on top of the
                        // stack instead of stacking a second copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                });
                tvg_disease_detail.addView(tv_disease);
            }
        }
    }

    @Override
    protected int loadView() {
        return R.layout.activity_diagnosis_department;
    }

    @Override
    public void onKeyEv(View view) {
        // Only the back arrow is handled here.
        switch (view.getId()){
            case R.id.iv_return:
                finish();
                break;
        }
    }
}
