/*
 * Hosts a three-page view of one examination report, identified by the peid extra, with a radio
 * group choosing the page. getData builds summary, detail and analysis fragments, gives each the
 * same peid, and installs them in the pager through PhysicalRecordDetailAdapter. onCheckedChanged
 * maps each radio button to a fixed page index, so the fragment order and the index mapping must
 * change together.
 */
package com.welvator.hcc.ui.activity.record;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.PhysicalRecordDetailAdapter;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.ui.fragment.record.AnalysisRecordFragment;
import com.welvator.hcc.ui.fragment.record.DetailRecordFragment;
import com.welvator.hcc.ui.fragment.record.SummaryRecordFragment;
import com.welvator.hcc.view.custom.NoScrollViewPager;

import java.util.ArrayList;

public class PhysicalRecordActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private ImageView iv_return;
    private TextView tv_title;
    private NoScrollViewPager vp_physical_record;
    private RadioGroup rg_physical_record;

    @Override
    protected void findViews() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        vp_physical_record = (NoScrollViewPager) findViewById(R.id.vp_physical_record);
        rg_physical_record = (RadioGroup) findViewById(R.id.rg_physical_record);
    }

    @Override
    protected void setListener() {
        iv_return.setOnClickListener(this);
        rg_physical_record.setOnCheckedChangeListener(this);
    }

    @Override
    protected void getData() {
        tv_title.setText("体检报告");

        // Null if the launching intent lacks the extra; it is passed on to all three fragments
        // unchanged.
        String peid = getIntent().getStringExtra("peid");

        ArrayList<Fragment> list = new ArrayList<Fragment>();
        SummaryRecordFragment srf = new SummaryRecordFragment();
        srf.setPeid(peid);
        DetailRecordFragment drf = new DetailRecordFragment();
        drf.setPeid(peid);
        AnalysisRecordFragment arf = new AnalysisRecordFragment();
        arf.setPeid(peid);
        // Insertion order fixes the page indices used in onCheckedChanged: 0 is summary, 1 is
        // detail and 2 is analysis.
        list.add(srf);
        list.add(drf);
        list.add(arf);

        PhysicalRecordDetailAdapter adapter = new PhysicalRecordDetailAdapter(getSupportFragmentManager(), list);
        vp_physical_record.setAdapter(adapter);

        // Opens on the summary page without a scroll animation.
        vp_physical_record.setCurrentItem(0, false);
    }

    @Override
    protected int loadView() {
        return R.layout.activity_record_physical_record;
    }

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

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_summary_record:
                vp_physical_record.setCurrentItem(0, false);
                break;
            case R.id.rb_detail_record:
                vp_physical_record.setCurrentItem(1, false);
                break;
            case R.id.rb_analysis_record:
                vp_physical_record.setCurrentItem(2, false);
                break;
            default:
                break;
        }
    }
}
