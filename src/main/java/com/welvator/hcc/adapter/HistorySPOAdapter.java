/*
 * Groups blood-oxygen readings into an expandable list by the key DateUtils.timeToYMD gives for
 * each measurement time. Each day gets one header, and each reading gets a child row showing its
 * time, SpO2 value and pulse rate. setItems rebuilds an ordered key list and a key-to-readings
 * map, and the count and view methods index into both. Tapping a child row opens SPOSaveActivity
 * with that reading's values passed as extras.
 */
package com.welvator.hcc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MySimpleExpandAdapter;
import com.welvator.hcc.bean.SPO;
import com.welvator.hcc.ui.activity.spo.SPOSaveActivity;
import com.welvator.hcc.util.common.DateUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistorySPOAdapter extends MySimpleExpandAdapter {
    private static final String TAG = "HistoryBloodPressureAdapter";

    private Activity activity;


    public HistorySPOAdapter(Activity activity, List<SPO> bps) {
        this.activity = activity;
        setItems(bps);
    }

    @Override
    public void setItems(Collection<?> items) {
        List<SPO> bps = (List<SPO>)items;
        groupList.clear();
        childMap.clear();
        getGroupList(bps);
        getChildMap(bps);
        notifyDataSetChanged();
    }

    private List<String> groupList = new ArrayList<String>();
    private Map<String, List<SPO>> childMap = new HashMap<String, List<SPO>>();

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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewGroupHolder groupHolder = null;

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
        // Relies on every key in groupList having a map entry, which holds because both are built
        // with the same single-argument timeToYMD.
        return childMap.get(groupList.get(groupPosition)).size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        final SPO patient = childMap.get(groupList.get(groupPosition)).get(childPosition);
        ViewChildHolder childHolder = null;

        if (convertView == null) {
            childHolder = new ViewChildHolder();
            convertView = View.inflate(activity, R.layout.spo_history_child, null);
            childHolder.rl_clild = (LinearLayout) convertView.findViewById(R.id.rl_clild);
            childHolder.tv_time_d = (TextView) convertView.findViewById(R.id.tv_time_d);
            childHolder.tv_time_d1 = (TextView) convertView.findViewById(R.id.tv_time_d1);
            childHolder.tv_shoushu = (TextView) convertView.findViewById(R.id.tv_shoushu);
            childHolder.tv_h = (TextView) convertView.findViewById(R.id.tv_h);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ViewChildHolder) convertView.getTag();
        }
        try {
            String tmp11 = DateUtils.timeToHMS(patient.getMeas_date());
            // Drops the text after the last colon, so "08:30:15" becomes "08:30". A value without
            // a colon throws, and the exception is only logged.
            String tmp11_time = tmp11.substring(0, tmp11.lastIndexOf(":"));
            childHolder.tv_time_d.setText(tmp11_time);
            childHolder.tv_time_d1.setText(tmp11_time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        childHolder.tv_shoushu.setText(patient.getSpo2() + "");// 血氧
        childHolder.tv_h.setText(patient.getPr() + ""); // 心率

        // The listener is set on every bind and captures this row's final reading, so a recycled
        // row always opens the reading it currently shows.
        childHolder.rl_clild.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SPOSaveActivity.class);
                intent.putExtra("time", patient.getMeas_date());
                intent.putExtra("spo2", patient.getSpo2());
                intent.putExtra("pr", patient.getPr());
                intent.putExtra("content", patient.getContent());
                // The extra keys are written as they stand, including "histrory". The receiving
                // activity must use the same spellings to read them.
                intent.putExtra("histrory", true);
                activity.startActivity(intent);

            }
        });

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
     * Adds each reading to the list for its day key. A reading already present, by SPO's equals,
     * is not added again. The map is not cleared here, so a direct call adds to the existing
     * groups.
     */
    public Map<String, List<SPO>> getChildMap(List<SPO> patients) {
        for (SPO patient : patients) {
            if (childMap.containsKey(DateUtils.timeToYMD(patient.getMeas_date()))) {
                List<SPO> l =childMap.get(DateUtils.timeToYMD(patient.getMeas_date()));
                // This contains check keeps the outer loop from re-adding readings that a
                // recursive pass already placed.
                if (!l.contains(patient)) {
                    l.add(patient);
                }
            } else {
                // registers an empty list for the new date, then rescans to fill it
                List<SPO> l = new ArrayList<SPO>();
                childMap.put(DateUtils.timeToYMD(patient.getMeas_date()), l);
                // Take readings A and B on one day and C on another. The first pass registers A's
                // day and recurses; that pass adds A and B, then registers C's day and recurses to
                // add C. The outer loops then skip B and C, leaving [A, B] and [C]. Recursion
                // depth grows with the number of distinct days.
                getChildMap(patients);
            }

        }
        return childMap;
    }

    /**
     * Collects the distinct day keys in first-seen order; these keys set the group positions.
     */
    private List<String> getGroupList(List<SPO> patients) {
        for (SPO patient : patients) {
            if (!groupList.contains(DateUtils.timeToYMD(patient.getMeas_date()))) {
                groupList.add(DateUtils.timeToYMD(patient.getMeas_date()));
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
        private TextView tv_time_d, tv_time_d1, tv_shoushu, tv_h;
    }
}
