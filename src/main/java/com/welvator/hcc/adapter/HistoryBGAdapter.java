/*
 * Shows blood glucose readings in an expandable list grouped by day. setItems, also run from the
 * constructor, clears and rebuilds two structures: groupList, the day strings from
 * DateUtils.timeToYMD in order of first appearance, and childMap, which maps each day to its
 * readings keyed by glu_type. Each group has exactly one child row, where getChildView looks up
 * glu_type 0 to 3 and setContent fills the matching value and time views, or "--" where no reading
 * exists. Group and child rows reuse holders stored in their view tags.
 */
package com.welvator.hcc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MySimpleExpandAdapter;
import com.welvator.hcc.bean.BloodGlucoseBean;
import com.welvator.hcc.ui.activity.bg.BGSaveActivity;
import com.welvator.hcc.util.common.DateUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 血糖的listAdapter
 *
 */
@SuppressLint("UseSparseArrays")
public class HistoryBGAdapter extends MySimpleExpandAdapter {

    private static final String TAG = "HistoryBloodPressureAdapter";
    private List<String> groupList = new ArrayList<String>();
    /**
     * Day string to that day's readings keyed by glu_type; only the first reading of each type per
     * day is kept.
     */
    private Map<String, HashMap<Integer, BloodGlucoseBean>> childMap = new HashMap<String, HashMap<Integer, BloodGlucoseBean>>();
    private Activity activity;

    public HistoryBGAdapter(Activity activity, List<BloodGlucoseBean> bps) {
        this.activity = activity;
        setItems(bps);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setItems(Collection<?> items) {
        // items must be a List; another collection type throws ClassCastException here, and a null
        // one fails in getGroupList.
        List<BloodGlucoseBean> bps = (List<BloodGlucoseBean>) items;
        // Both builders only append to the fields, so clearing first is what keeps days from an
        // earlier call out of the rebuilt list.
        groupList.clear();
        childMap.clear();
        getGroupList(bps);
        getChildMap(bps);
        // Makes the list redraw groups and children from the rebuilt structures.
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
        // Each day has one child row, which holds all four reading slots.
        return 1;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View view, ViewGroup parent) {
        ViewChildHolder holder = null;
        if (null == view) {
            holder = new ViewChildHolder();
            view = View
                    .inflate(activity, R.layout.bg_histroy_child_item_1, null);
            holder.rl_clild = (LinearLayout) view.findViewById(R.id.rl_clild);
            holder.kongfu = (TextView) view.findViewById(R.id.kongfu);
            holder.canqian = (TextView) view.findViewById(R.id.canqian);
            holder.canhou = (TextView) view.findViewById(R.id.canhou);
            holder.shuiqian = (TextView) view.findViewById(R.id.shuiqian);
            holder.kongfu_time = (TextView) view.findViewById(R.id.kongfu_time);
            holder.canqian_time = (TextView) view.findViewById(R.id.canqian_time);
            holder.canhou_time = (TextView) view.findViewById(R.id.canhou_time);
            holder.shuiqian_time = (TextView) view.findViewById(R.id.shuiqian_time);
            view.setTag(holder);
        } else {
            holder = (ViewChildHolder) view.getTag();

        }
        // groupList and childMap are built from the same timeToYMD keys of the same list, so each
        // group finds its sub-map here.
        HashMap<Integer, BloodGlucoseBean> subMap = childMap.get(groupList
                .get(groupPosition));
        BloodGlucoseBean patient;
        // Slots 0 to 3 are filled in order; a glu_type outside that range is stored in childMap
        // but not shown. E.g. a day with only types 1 and 3 shows "--" in slots 0 and 2.
        for (int i = 0; i < 4; i++) {
            patient = subMap.get(i);// glu_type
            switch (i) {
                case 0:
                    setContent(holder.kongfu, holder.kongfu_time, patient);
                    break;
                case 1:
                    setContent(holder.canqian, holder.canqian_time, patient);
                    break;
                case 2:
                    setContent(holder.canhou, holder.canhou_time, patient);
                    break;
                case 3:
                    setContent(holder.shuiqian, holder.shuiqian_time, patient);
                    break;
            }
        }

        return view;
    }

    /**
     * A missing reading shows "--". A reading whose glu is null, "" or "0" also shows "--".
     * is_alarm 0 shows the value in red; any other is_alarm and "--" the normal colour.
     */
    private void setContent(TextView tv1, TextView tv2, BloodGlucoseBean bgb) {
        if (bgb != null && bgb.getGlu() != null
                && !"".equals(bgb.getGlu()) && !"0".equals(bgb.getGlu())) {
            tv1.setText(bgb.getGlu());
            tv2.setText(DateUtils.timeToHMS(bgb.getMeas_date()));
            tv1.setTextColor(activity.getResources().getColor(bgb.getIs_alarm() == 0 ? R.color.red : R.color.text_dark));
        } else {
            tv1.setText("--");
            // Resetting the colour matters because a recycled view may still be red from an
            // earlier alarm reading.
            tv1.setTextColor(activity.getResources().getColor(R.color.text_dark));
            tv2.setText("--");
        }

    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @SuppressWarnings("unused")
    private class ItemClick implements View.OnClickListener {
        private BloodGlucoseBean patient;

        public ItemClick(BloodGlucoseBean patient) {
            this.patient = patient;
        }

        @Override
        public void onClick(View v) {
            // Only a glu that parses to zero or more starts the activity; a null or non-numeric
            // glu makes parseDouble throw instead.
            if (Double.parseDouble(patient.getGlu()) >= 0) {
                Intent intent = new Intent(activity, BGSaveActivity.class);
                intent.putExtra("measurementDate", patient.getMeas_date());
                intent.putExtra("glu", patient.getGlu() + "");
                intent.putExtra("gluType", patient.getGlu_type());
                intent.putExtra("content", patient.getContent());
                activity.startActivity(intent);

            }
        }
    }

    class ViewGroupHolder {
        private TextView date_tv;
    }

    /**
     * The four value views and their time views are filled for glu_type 0, 1, 2 and 3 in that
     * order.
     */
    class ViewChildHolder {

        private LinearLayout rl_clild;
        private TextView kongfu;
        private TextView canqian;
        private TextView canhou;
        private TextView shuiqian;
        private TextView kongfu_time;
        private TextView canqian_time;
        private TextView canhou_time;
        private TextView shuiqian_time;
    }

    /***
     * 以日期为key 来显示血糖历史数据
     */
    @SuppressLint("SimpleDateFormat")
    public Map<String, HashMap<Integer, BloodGlucoseBean>> getChildMap(
            List<BloodGlucoseBean> patients) {
        // Groups readings by timeToYMD of meas_date; within a day the first reading of a glu_type
        // wins, so with two type 0 readings on one day only the one earlier in the list is shown.
        for (BloodGlucoseBean patient : patients) {
            if (childMap.containsKey(DateUtils.timeToYMD(patient
                    .getMeas_date()))) {
                HashMap<Integer, BloodGlucoseBean> subMap = childMap
                        .get(DateUtils.timeToYMD(patient
                                .getMeas_date()));
                if (!subMap.containsKey(patient.getGlu_type())) {
                    subMap.put(patient.getGlu_type(), patient);
                }
                // subMap is the object already stored under this key, so this put leaves the map's
                // contents as they are.
                childMap.put(DateUtils.timeToYMD(patient.getMeas_date()),
                        subMap);
            } else {
                HashMap<Integer, BloodGlucoseBean> subMap = new HashMap<Integer, BloodGlucoseBean>();

                subMap.put(patient.getGlu_type(), patient);
                childMap.put(DateUtils.timeToYMD(patient.getMeas_date()),
                        subMap);
            }
        }
        // Returns the field itself; a call outside setItems adds to the current contents without
        // clearing them.
        return childMap;
    }

    @SuppressLint("SimpleDateFormat")
    private List<String> getGroupList(List<BloodGlucoseBean> patients) {
        // Keeps input order: the first reading of each day fixes that day's group position, and
        // contains on a list costs one scan of groupList per reading.
        for (BloodGlucoseBean patient : patients) {
            if (!groupList.contains(DateUtils.timeToYMD(patient
                    .getMeas_date()))) {
                groupList.add(DateUtils.timeToYMD(patient.getMeas_date()));
            }
        }
        return groupList;
    }

}
