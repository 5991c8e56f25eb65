/*
 * Groups blood-pressure readings into an expandable list by the calendar day of their measurement
 * time. Each day gets one header row, and each reading gets one child row. setItems rebuilds two
 * shared structures: an ordered list of day keys, and a map from each key to that day's readings.
 * The count and view methods index into both structures, so both must be built from the same day
 * keys. Rows reuse recycled views through holder objects stored in each view's tag.
 */
package com.welvator.hcc.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MySimpleExpandAdapter;
import com.welvator.hcc.bean.BloodPressureBean;
import com.welvator.hcc.util.common.DateUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryBloodPressureAdapter extends MySimpleExpandAdapter {
    private static final String TAG = "HistoryBloodPressureAdapter";

    private Activity activity;

    /**
     * Field initializers run before this body, so groupList and childMap already exist when
     * setItems fills them.
     */
    public HistoryBloodPressureAdapter(Activity activity, List<BloodPressureBean> bps) {
        this.activity = activity;
        setItems(bps);
    }

    @Override
    public void setItems(Collection<?> items) {
        List<BloodPressureBean> bps = (List<BloodPressureBean>)items;
        groupList.clear();
        childMap.clear();
        getGroupList(bps);
        getChildMap(bps);
        notifyDataSetChanged();
    }


    /**
     * Holds day keys in the order their first reading appears in the input, so group 0 is the day
     * of the first reading.
     */
    private List<String> groupList = new ArrayList<String>();
    /**
     * Holds each day's readings in input order. Every key in groupList has an entry here, because
     * both are filled from the same readings with the same key call.
     */
    private Map<String, List<BloodPressureBean>> childMap = new HashMap<String, List<BloodPressureBean>>();

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * This pattern is passed to timeToYMD for both structures, so readings from the same calendar
     * day share one key, and the header text is that key.
     */
    private String groupdateformat = "yyyy-MM-dd";

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewGroupHolder groupHolder = null;

        // Without a recycled view, a new header is inflated and its holder is stored in the tag;
        // otherwise the stored holder is reused and only the text changes.
        if (convertView == null) {
            groupHolder = new ViewGroupHolder();
            convertView = View.inflate(activity, R.layout.histroy_group_item, null);
            groupHolder.date_tv = (TextView) convertView.findViewById(R.id.group_date_tv);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (ViewGroupHolder) convertView.getTag();
        }
        groupHolder.date_tv.setText(groupList.get(groupPosition));

        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childMap.get(groupList.get(groupPosition)).size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        // Uses the same key lookup as getChildrenCount, so childPosition indexes that day's list
        // in input order.
        final BloodPressureBean patient = childMap.get(groupList.get(groupPosition)).get(childPosition);
        ViewChildHolder childHolder = null;

        if (convertView == null) {
            childHolder = new ViewChildHolder();
            convertView = View.inflate(activity, R.layout.bp_history_child, null);
            childHolder.rl_clild = (LinearLayout) convertView.findViewById(R.id.rl_clild);
            childHolder.tv_time_d = (TextView) convertView.findViewById(R.id.tv_time_d);
            childHolder.tv_time_d1 = (TextView) convertView.findViewById(R.id.tv_time_d1);
            childHolder.tv_time_d2 = (TextView) convertView.findViewById(R.id.tv_time_d2);
            childHolder.tv_shoushu = (TextView) convertView.findViewById(R.id.tv_shoushu);
            childHolder.tv_shuzhang = (TextView) convertView.findViewById(R.id.tv_shuzhang);
            childHolder.tv_h = (TextView) convertView.findViewById(R.id.tv_h);
            childHolder.iv_remark = (ImageView) convertView.findViewById(R.id.iv_remark);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ViewChildHolder) convertView.getTag();
        }
        try {
            String tmp11 = DateUtils.timeToHMS(patient.getMeas_date());
            // Cuts the time at its last colon, so "08:30:15" shows as "08:30". Without a colon,
            // lastIndexOf gives -1 and substring throws; the catch only logs it and the time views
            // are left unchanged.
            String tmp11_time = tmp11.substring(0, tmp11.lastIndexOf(":"));

            childHolder.tv_time_d.setText(tmp11_time);
            childHolder.tv_time_d1.setText(tmp11_time);
            childHolder.tv_time_d2.setText(tmp11_time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An alarm flag of 0 turns the value red. Any other flag shows the normal text colour.
        childHolder.tv_shoushu.setTextColor(activity.getResources().getColor(patient.getSystolic_is_alarm() == 0 ? R.color.red : R.color.text_dark));
        childHolder.tv_shuzhang.setTextColor(activity.getResources().getColor(patient.getDiastolic_is_alarm() == 0 ? R.color.red : R.color.text_dark));
        childHolder.tv_shoushu.setText(patient.getSystolic() + "");// 收缩压
        childHolder.tv_shuzhang.setText(patient.getDiastolic() + ""); // 舒张压
        childHolder.tv_h.setText(patient.getHeartrate() + ""); // 心率

        // TextUtils.isEmpty counts both null and "" as no remark. Both branches set the visibility
        // because a recycled row may carry the other state.
        if (TextUtils.isEmpty(patient.getContent())) {
            childHolder.iv_remark.setVisibility(View.GONE);
        } else {
            childHolder.iv_remark.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Adds each reading to its day's list, creating the list on that day's first reading. A
     * reading already present, by the bean's equals, is skipped. The map is not cleared here, so
     * calling this outside setItems adds to the existing groups.
     */
    public Map<String, List<BloodPressureBean>> getChildMap(List<BloodPressureBean> patients) {
        for (BloodPressureBean patient : patients) {
            if (childMap.containsKey(DateUtils.timeToYMD(patient.getMeas_date(), groupdateformat))) {
                List<BloodPressureBean> l = childMap.get(DateUtils.timeToYMD(patient.getMeas_date(), groupdateformat));
                if (!l.contains(patient)) {
                    l.add(patient);
                }
            } else {
                List<BloodPressureBean> lis = new ArrayList<BloodPressureBean>();
                lis.add(patient);
                childMap.put(DateUtils.timeToYMD(patient.getMeas_date(), groupdateformat), lis);// 按测量日期分组
            }

        }
        return childMap;
    }

    private List<String> getGroupList(List<BloodPressureBean> patients) {
        for (BloodPressureBean patient : patients) {
            if (!groupList.contains(DateUtils.timeToYMD(patient.getMeas_date(), groupdateformat))) {
                groupList.add(DateUtils.timeToYMD(patient.getMeas_date(), groupdateformat));
            }
        }
        return groupList;
    }

    /**
     * Holders cache a row's child views so a recycled row skips findViewById.
     */
    class ViewGroupHolder {
        private TextView date_tv;
    }

    class ViewChildHolder {
        private LinearLayout rl_clild;
        private TextView tv_time_d, tv_time_d1, tv_time_d2, tv_shoushu, tv_shuzhang, tv_h;
        private ImageView iv_remark;
    }
}
