/*
 * Shows one disease. getData puts the disease name in the title and body, puts the "name" extra in
 * the department line, and sends the disease id to the request service. The success reply whose
 * tag matches uuid supplies the clinical explanation text. The back arrow closes the screen, and
 * the consult button opens MainActivity with 2 under "fragment".
 */
package com.welvator.hcc.ui.activity.diagnosis;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean.DiseaseDetailBean;
import com.welvator.hcc.processor.impl.DiseaseDetailProcessor;
import com.welvator.hcc.service.ServiceHelper;
import com.welvator.hcc.ui.activity.MainActivity;
import com.welvator.hcc.ui.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 描述：疾病详情界面
 */
public class DiseaseDetailActivity extends BaseActivity {

    private TextView tv_title;
    private TextView tv_disease;
    private TextView tv_department;
    private TextView tv_detail;
    private Button btn_consult;
    private ImageView iv_return;
    /**
     * Tag of the detail request; replies are matched against it.
     */
    private UUID uuid;

    @Override
    protected void findViews() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_consult = (Button) findViewById(R.id.btn_consult);
        tv_disease = (TextView) findViewById(R.id.tv_disease);
        tv_department = (TextView) findViewById(R.id.tv_department);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
    }

    @Override
    protected void setListener() {
        iv_return.setOnClickListener(this);
        btn_consult.setOnClickListener(this);
    }

    @Override
    protected void getData() {
        // These keys match those DepartmentDetailActivity puts on a chip click. diseaseId is
        // forwarded unchanged as the request parameter.
        String diseaseId = getIntent().getStringExtra("diseaseId");
        String diseaseName = getIntent().getStringExtra("diseaseName");
        String name = getIntent().getStringExtra("name");
        tv_title.setText(diseaseName);
        tv_disease.setText(diseaseName);
        tv_department.setText(name);

        Bundle bundle = new Bundle();
        bundle.putString("diseaseId", diseaseId);
        showLoading();
        uuid = ServiceHelper.getInstance(this).sendRequest(bundle, DiseaseDetailProcessor.class.getName());
    }

    @Override
    protected void onHandleSuccess(Intent intent, UUID requestTag) {
        // Only the reply to this screen's own request is used.
        if (uuid.equals(requestTag)) {
            @SuppressWarnings("unchecked")
            ArrayList<DiseaseDetailBean> beanList = (ArrayList<DiseaseDetailBean>) intent.getSerializableExtra("EXTRA_RETURN_DATA");
            // Only the first bean of the returned list is read; any further entries are ignored.
            tv_detail.setText(beanList.get(0).clinicalExplain);
        }
    }

    @Override
    protected int loadView() {
        return R.layout.activity_diagnosis_disease;
    }

    @Override
    public void onKeyEv(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            // Same target and extra as the consult button in DiagnosisSuggestActivity.
            case R.id.btn_consult:
                Intent intent = new Intent(DiseaseDetailActivity.this, MainActivity.class);
                intent.putExtra("fragment", 2);
                startActivity(intent);
                break;
        }
    }
}
