/*
 * Shows weight and BMI records in an expandable list grouped by day. setItems, also run from the
 * constructor, clears and rebuilds groupList, the "yyyy-MM-dd" day strings in order of first
 * appearance, and childMap, which maps each day to the records measured on it. Each record becomes
 * one child row showing its time without seconds, its weight coloured by alarm, and its BMI.
 */
package com.welvator.hcc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MySimpleExpandAdapter;
import com.welvator.hcc.bean.BMI;
import com.welvator.hcc.util.common.DateUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class HistoryBMIAdapter extends MySimpleExpandAdapter {

    private static final String TAG = "HistoryBloodPressureAdapter";
    private List<String> groupList = new ArrayList<String>();
    /**
     * Day string to that day's records in input order; insertion checks contains, so a record
     * already in a list is not added again.
     */
    private Map<String, List<BMI>> childMap = new HashMap<String, List<BMI>>();
    private Activity activity;


    public HistoryBMIAdapter(Activity activity, List<BMI> bps) {
        this.activity = activity;
        setItems(bps);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setItems(Collection<?> items) {
        // items must be a List; another collection type throws ClassCastException here.
        List<BMI> bps = (List<BMI>) items;
        // Both builders only append, so clearing first keeps days from an earlier call out of the
        // rebuilt structures.
        groupList.clear();
        childMap.clear();
        getGroupList(bps);
        getChildMap(bps);
        notifyDataSetChanged();
    }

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

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view,
                             ViewGroup parent) {

        ViewGroupHolder holder = null;
        if (view == null) {
            holder = new ViewGroupHolder();
            view = View.inflate(activity, R.layout.histroy_group_item, null);
            holder.date_tv = (TextView) view.findViewById(R.id.group_date_tv);
            view.setTag(holder);
        } else {
            holder = (ViewGroupHolder) view.getTag();
        }
        holder.date_tv.setText(groupList.get(groupPosition));

        return view;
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
        // Relies on every group having a list in childMap; both are keyed by the same day string
        // taken from the same records.
        return childMap.get(groupList.get(groupPosition)).size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View view, ViewGroup parent) {
        // childPosition indexes that day's list, whose size getChildrenCount reported.
        BMI patient = childMap.get(groupList.get(groupPosition)).get(
                childPosition);
        ViewChildHolder holder = null;
        if (null == view) {
            holder = new ViewChildHolder();
            view = View.inflate(activity, R.layout.bmi_history_child, null);
            holder.ll_clild = (LinearLayout) view
                    .findViewById(R.id.rl_clild);
            holder.tv_time_d = (TextView) view.findViewById(R.id.tv_time_d);
            holder.tv_shoushu = (TextView) view.findViewById(R.id.tv_shoushu);
            holder.tv_h = (TextView) view.findViewById(R.id.tv_h);
            holder.tv_time_d1 = (TextView) view.findViewById(R.id.tv_time_d1);
            view.setTag(holder);
        } else {
            holder = (ViewChildHolder) view.getTag();

        }

        // Alarm 0 shows the weight in red, any other alarm in the normal text colour.
        holder.tv_shoushu.setTextColor(activity.getResources().getColor(patient.getAlarm() == 0 ? R.color.red : R.color.text_dark));
        try {
            // Cuts at the last colon, dropping the seconds: a time ending 08:30:15 shows as 08:30.
            // With no colon, substring(0, -1) throws, is caught, and both time views keep the text
            // they already had.
            String strDate = patient.getMeas_date().substring(0, patient.getMeas_date().lastIndexOf(":"));
            holder.tv_time_d.setText(strDate);
            holder.tv_time_d1.setText(strDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.tv_shoushu.setText(patient.getWeight() + "");
        holder.tv_h.setText(patient.getBmi() + "");
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewGroupHolder {
        private TextView date_tv;
    }

    class ViewChildHolder {

        private LinearLayout ll_clild;
        private TextView tv_time_d;
        private TextView tv_shoushu;
        private TextView tv_h;
        private TextView tv_time_d1;

    }

    /***
     * 以日期为key 来显示BMI历史数据
     */
    @SuppressLint("SimpleDateFormat")
    public Map<String, List<BMI>> getChildMap(List<BMI> patients) {
        // Records A (day 1), B (day 2), C (day 1): A finds no day 1 list, creates it and rescans,
        // which adds A, creates day 2 for B and rescans again, adding B and C. Back in the outer
        // loops every record is already present and contains skips it, giving day 1 = [A, C] and
        // day 2 = [B]. Each new day nests one call deeper, so depth grows with the number of
        // distinct days.
        for (BMI patient : patients) {
            if (childMap.containsKey(DateUtils.timeToYMD(patient
                    .getMeas_date(), "yyyy-MM-dd"))) {
                List<BMI> l = (List<BMI>) childMap.get(DateUtils.timeToYMD(
                        patient.getMeas_date(), "yyyy-MM-dd"));
                // contains is what keeps the repeated scans from adding the same record more than
                // once.
                if (!l.contains(patient)) {
                    l.add(patient);
                }
            } else {
                List<BMI> lis = new ArrayList<BMI>();
                childMap.put(DateUtils.timeToYMD(
                        patient.getMeas_date(), "yyyy-MM-dd"), lis);
                // rescan so the new date's list gets filled
                getChildMap(patients);
            }
        }
        // Returns the field, so a call outside setItems adds to its current contents.
        return childMap;
    }

    @SuppressLint("SimpleDateFormat")
    private List<String> getGroupList(List<BMI> patients) {
        // Group order follows the first record of each day in the input.
        for (BMI patient : patients) {
            if (!groupList.contains(DateUtils.timeToYMD(patient
                    .getMeas_date(), "yyyy-MM-dd"))) {
                groupList.add(DateUtils.timeToYMD(patient.getMeas_date(), "yyyy-MM-dd"));
            }
        }
        return groupList;
    }
}
