/*
 * Row holder for health summary history that builds its row in code as a single TextView instead
 * of a layout and shows only the summary's name.
 */
package com.welvator.hcc.adapter.holder;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MyBaseHolder;
import com.welvator.hcc.bean.HealthSummaryHistoryBean;
import com.welvator.hcc.util.common.DisplayUtil;

public class HealthSummaryHistoryHolder extends MyBaseHolder<HealthSummaryHistoryBean> {

    private TextView tv;

    @Override
    public View initView() {
        // The TextView is the whole row, so it gets full-width, wrap-content list params. Padding
        // of 20dp on each side is converted to pixels for the screen density, and the next-page
        // arrow sits at the right end.
        tv = new TextView(context);
        AbsListView.LayoutParams blp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(blp);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setBackgroundColor(Color.WHITE);
        tv.setFocusable(false);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setPadding(DisplayUtil.dip2px(context, 20), DisplayUtil.dip2px(context, 20), DisplayUtil.dip2px(context, 20), DisplayUtil.dip2px(context, 20));
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_next_page, 0);
        return tv;
    }

    @Override
    public void initData(HealthSummaryHistoryBean data) {
        // Unlike the other history holders, this row has no fixed label; the name is the whole
        // text.
        tv.setText(data.name);
    }

}
