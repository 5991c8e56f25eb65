/*
 * Row holder for diagnosis suggestions: it inflates the suggestion item layout and shows a bean's
 * name and description text.
 */
package com.welvator.hcc.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MyBaseHolder;
import com.welvator.hcc.bean.DiagnosisInfoBean;

public class DiagnosisSuggestHolder extends MyBaseHolder<DiagnosisInfoBean> {

    private TextView tv_describe;
    private TextView tv_name;
    private ImageView pb_odds;

    @Override
    public View initView() {
        // This runs from the MyBaseHolder constructor, so the widget fields are ready before
        // initData is first called.
        View view = View.inflate(context, R.layout.item_diagnosis_suggest, null);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_describe = (TextView) view.findViewById(R.id.tv_describe);
        pb_odds = (ImageView) view.findViewById(R.id.pb_odds);
        return view;
    }

    @Override
    public void initData(DiagnosisInfoBean data) {
        tv_name.setText(data.name);
        tv_describe.setText(data.describe);
    }

}
