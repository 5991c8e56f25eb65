/*
 * Takes the symptoms chosen on the previous screen (the "data" string list extra), shows them as
 * one sentence, and asks the service for suggested departments. submitSymptom maps each symptom
 * text to its number through IntellDiagnosisBean.Symptom and sends the numbers comma-joined as
 * "sid", together with the stored user id. The returned UUID gates onHandleSuccess, which fills
 * beanList and the department ListView. Tapping a row opens DepartmentDetailActivity for that
 * department, and the consult button opens MainActivity.
 */
package com.welvator.hcc.ui.activity.diagnosis;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MyBaseAdapter;
import com.welvator.hcc.adapter.base.MyBaseHolder;
import com.welvator.hcc.adapter.holder.DiagnosisSuggestHolder;
import com.welvator.hcc.bean.DiagnosisInfoBean;
import com.welvator.hcc.bean.IntellDiagnosisBean;
import com.welvator.hcc.processor.impl.DiagnosisSuggestProcessor;
import com.welvator.hcc.service.ServiceHelper;
import com.welvator.hcc.ui.activity.MainActivity;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.setting.SettingUtils;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 描述：导诊建议
 */
public class DiagnosisSuggestActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ImageView iv_return;
    private TextView tv_title;
    private TextView tv_suggest;
    private Button btn_consult;
    private ListView lv_department;
    private UUID uuid;
    /**
     * Set only by onHandleSuccess. onItemClick indexes it by the tapped row, which lines up
     * because the same list backs the adapter.
     */
    private ArrayList<DiagnosisInfoBean> beanList;

    @Override
    protected void findViews() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_suggest = (TextView) findViewById(R.id.tv_suggest);
        btn_consult = (Button) findViewById(R.id.btn_consult);
        lv_department = (ListView) findViewById(R.id.lv_department);
    }

    @Override
    protected void setListener() {
        iv_return.setOnClickListener(this);
        btn_consult.setOnClickListener(this);
        lv_department.setOnItemClickListener(this);
    }

    @Override
    protected void getData() {
        tv_title.setText("导诊建议");

        // Both helpers iterate this list, so the launching intent has to supply it.
        ArrayList<String> dataList = getIntent().getStringArrayListExtra("data");
        showSymptom(dataList);
        submitSymptom(dataList);
    }

    private void submitSymptom(ArrayList<String> dataList) {
        String sid = "";
        // For each selected text, the enum values are scanned in declaration order, and the first
        // one whose detail equals the text adds its number. Text with no match adds nothing, and
        // repeated text adds its number again.
        for (int i = 0; i < dataList.size(); i++) {
            for (IntellDiagnosisBean.Symptom symptom : IntellDiagnosisBean.Symptom.values()) {
                if (symptom.getDetail().equals(dataList.get(i))) {
                    sid += symptom.getNumber() + ",";
                    break;
                }
            }
        }
        // 去掉末尾的逗号
        int index = sid.lastIndexOf(",");
        if (index >= 0) {
            sid = sid.substring(0, index);
        }
        // Falls back to "" when no user id is stored.
        String user_id = SettingUtils.getSharedPreferences(this, "userId", "");

        Bundle bundle = new Bundle();
        bundle.putString("user_id", user_id);
        bundle.putString("sid", sid);

        showLoading();
        uuid = ServiceHelper.getInstance(this).sendRequest(bundle, DiagnosisSuggestProcessor.class.getName());
    }

    @Override
    protected void onHandleSuccess(Intent intent, UUID requestTag) {
        if (uuid.equals(requestTag)) {
            @SuppressWarnings("unchecked")
            ArrayList<DiagnosisInfoBean> beans = (ArrayList<DiagnosisInfoBean>) intent.getSerializableExtra("EXTRA_RETURN_DATA");
           beanList=beans;
            // Each matching reply sets a new adapter, replacing any list shown before.
            // DiagnosisSuggestHolder supplies each row.
            lv_department.setAdapter(new MyBaseAdapter<DiagnosisInfoBean>(beanList) {
                @Override
                public MyBaseHolder<DiagnosisInfoBean> getHolder() {
                    return new DiagnosisSuggestHolder();
                }
            });
        }
    }

    private void showSymptom(ArrayList<String> dataList) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < dataList.size(); i++) {
            // Every entry but the last is followed by "、" and the last one by "。", so ["A","B"]
            // gives "A、B。". An empty list leaves the text empty.
            if (i != dataList.size() - 1) {
                builder.append(dataList.get(i) + "、");
            } else {
                builder.append(dataList.get(i) + "。");
            }
        }
        tv_suggest.setText(builder.toString());
    }

    @Override
    protected int loadView() {
        return R.layout.activity_diagnosis_suggest;
    }

    @Override
    public void onKeyEv(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.btn_consult:
                Intent intent = new Intent(DiagnosisSuggestActivity.this, MainActivity.class);
                // Sends 2 under "fragment", the same extra DiseaseDetailActivity's consult button
                // sends.
                intent.putExtra("fragment", 2);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The id becomes a string because DepartmentDetailActivity reads "did" with
        // getStringExtra. These three keys must match the ones it reads.
        String did = beanList.get(position).id + "";
        String department = beanList.get(position).name;
        String describe = beanList.get(position).describe;

        Intent intent = new Intent(this, DepartmentDetailActivity.class);
        intent.putExtra("did", did);
        intent.putExtra("department", department);
        intent.putExtra("describe", describe);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
