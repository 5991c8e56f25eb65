/*
 * Backs a list of health modules (blood pressure, blood glucose, weight, blood oxygen, exercise,
 * sleep) whose order and on/off state are kept as JSON under the "healthdata" shared preference.
 * The constructor seeds a default layout if none is saved, then filtData loads the saved layout
 * into the shared orders list and selected set. getView draws each row from a bean map keyed by
 * module name, and a row click opens that module's history screen. In edit mode, checkboxes and
 * drag moves through drop change orders and selected, and saveOrder writes them back.
 */
package com.welvator.hcc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welvator.hcc.R;
import com.welvator.hcc.bean.JianCeBean;
import com.welvator.hcc.ui.activity.bg.BGActivity;
import com.welvator.hcc.ui.activity.bmi.BMIActivity;
import com.welvator.hcc.ui.activity.bp.BPActivity;
import com.welvator.hcc.ui.activity.exercise.ExerciseHisActivity;
import com.welvator.hcc.ui.activity.sleep.SleepHistoryActivity;
import com.welvator.hcc.ui.activity.spo.SPOActivity;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.pedometer.DeviceDataUtils;
import com.welvator.hcc.util.setting.SettingUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class JianCeAdapter extends BaseAdapter {

    // ------------------------------ orders
    public static final String BLOODPRESSURE = "bloodpressure";// 血压
    public static final String BLOODGLUCOSE = "bloodglucose";// 血糖
    public static final String BMI = "bmi";//体重
    public static final String BLOODOXYGEN = "bloodoxygen";// 血氧
    public static final String SPORT = "sport";//运动
    public static final String SLEEP = "sleep";//睡眠


    /**
     * Module keys in display order; getView, ItemClick and saveOrder all read positions from this
     * list.
     */
    private List<String> orders = new ArrayList<>();
    /**
     * Keys of modules switched on, changed by the row checkboxes and stored as "1" flags by
     * saveOrder.
     */
    HashSet<String> selected = new HashSet<>();

    private Context context;
    /**
     * getView looks up a bean for every key in orders, so this map must hold an entry for each
     * listed module or binding a row fails.
     */
    private Map<String, JianCeBean> jiances;
    private boolean isEdit;
    /**
     * Set only when the device lookup returns 1, otherwise left null.
     */
    private String userId;

    /**
     * References to the exercise row's value and time views, taken when that row is bound so the
     * caller can update them through getTv_step and getTv_stepTime.
     */
    private TextView tv_step_calorie;
    private TextView tv_step_time;

    public JianCeAdapter(Context context, Map<String, JianCeBean> jiances) {
        this.context = context;
        this.jiances = jiances;
        //	初始化时
        int deviceid = DeviceDataUtils.getMyDevice(context, SettingUtils.getSharedPreferences(context, "userId", ""), 1);
        if (deviceid == 1) {
            userId = SettingUtils.getSharedPreferences(context, "userId", "");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.format(new Date(System.currentTimeMillis()));
        }
        String HEALTHDATA = SettingUtils.getSharedPreferences(context, "healthdata", "");
        // First run with nothing saved: all six modules are listed but only exercise and sleep are
        // switched on, and saveOrder stores that at once so later loads find it.
        if (HEALTHDATA.isEmpty()) {//空
            orders.add(BLOODPRESSURE);//血压
            orders.add(BLOODGLUCOSE);//血糖
            orders.add(BMI);//体重
            orders.add(BLOODOXYGEN);//血氧
            orders.add(SPORT);//运动
            orders.add(SLEEP);//睡眠

            selected.add(SPORT);
            selected.add(SLEEP);
            saveOrder();
        }
        // Reloads from the preference just written or already present, in home-page mode, so only
        // switched-on modules stay in orders.
        filtData(true);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rebuilds every row so that checkboxes, drag handles and click handling follow the new mode.
     */
    public void setEditMode(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    private static class ViewHolder{
        LinearLayout ll_jiance;
        RelativeLayout rl_middle;
        ImageView iv_jiance;
        ImageView drag_handle;
        ImageView arrow;
        View empty;
        TextView tv_jiance_name;
        TextView tv_jiance_2;
        TextView tv_jiance_time;
        TextView tv_jiance_1;
        TextView tv_jiance_3;
        TextView tv_jiance_4;
        TextView tv_value;
        LinearLayout rl_jiance;
        CheckBox cb;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String itemOrder = orders.get(position);
        JianCeBean item = jiances.get(itemOrder);

        View view = View.inflate(context, R.layout.jiance_item, null);

        ViewHolder holder = new ViewHolder();
        // Only the last row clears its background.
        if(position == getCount()-1){
            holder.ll_jiance = (LinearLayout) view.findViewById(R.id.ll_jiance);
            holder.ll_jiance.setBackgroundDrawable(null);
        }
        holder.rl_middle = (RelativeLayout) view.findViewById(R.id.rl_middle);
        holder.iv_jiance = (ImageView) view.findViewById(R.id.iv_jiance);
        holder.drag_handle = (ImageView) view.findViewById(R.id.drag_handle);
        holder.arrow = (ImageView) view.findViewById(R.id.arrow);
        holder.empty = view.findViewById(R.id.empty);

        holder.tv_jiance_name = (TextView) view.findViewById(R.id.tv_jiance_name);
        holder.tv_jiance_2 = (TextView) view.findViewById(R.id.tv_jiance_2);
        holder.tv_jiance_time = (TextView) view.findViewById(R.id.tv_jiance_time);
        holder.tv_jiance_1 = (TextView) view.findViewById(R.id.tv_jiance_1);
        holder.tv_jiance_3 = (TextView) view.findViewById(R.id.tv_jiance_3);
        holder.tv_jiance_4 = (TextView) view.findViewById(R.id.tv_jiance_4);
        holder.tv_value = (TextView) view.findViewById(R.id.tv_value);

        holder.rl_jiance = (LinearLayout) view.findViewById(R.id.rl_jiance);
        holder.cb = (CheckBox) view.findViewById(R.id.cb);

        // In edit mode no click listener is attached, so tapping a row does not leave the screen
        // while modules are being arranged.
        if (isEdit) {//可编辑状态
            holder.rl_jiance.setFocusable(false);
            LogUtil.i("Max", "编辑");
            holder.cb.setVisibility(View.VISIBLE);
            holder.drag_handle.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.GONE);
        } else {
            holder.rl_jiance.setFocusable(true);
            holder.rl_jiance.setOnClickListener(new ItemClick(position));// 页面跳转
            LogUtil.i("Max", "不编辑");
            holder.cb.setVisibility(View.GONE);
            holder.drag_handle.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.VISIBLE);
        }
        // The checked state is set before the listener is attached, so restoring it does not go
        // through the listener.
        if (selected.contains(itemOrder)) {
            holder.cb.setChecked(true);
        }
        // Toggling writes straight into the shared selected set. Nothing is saved until saveOrder
        // runs.
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selected.add(itemOrder);
                } else {
                    selected.remove(itemOrder);
                }
            }
        });
        holder.tv_jiance_name.setText(item.getName());
        holder.tv_value.setText(item.getValue());
        holder.tv_jiance_time.setText(item.getTime());
        if (SPORT.equals(itemOrder)) {// 运动
            holder.iv_jiance.setImageResource(R.drawable.active_normal);
            // If the exercise row is bound again, these references move to the newest row views.
            tv_step_calorie = holder.tv_value;
            tv_step_time = holder.tv_jiance_time;
            holder.tv_jiance_1.setText("千卡");
        } else if (BLOODGLUCOSE.equals(itemOrder)) {// 血糖
            holder.iv_jiance.setImageResource(R.drawable.bs_normal);
            holder.tv_jiance_1.setText("mmol/L");
        } else if (BLOODOXYGEN.equals(itemOrder)) {// 血氧
            holder.iv_jiance.setImageResource(R.drawable.bo_normal);
            holder.tv_jiance_1.setText("%");
        } else if (BLOODPRESSURE.equals(itemOrder)) {// 血压
            holder.iv_jiance.setImageResource(R.drawable.bp_normal);
            holder.tv_jiance_1.setText("mmHg");
        } else if (BMI.equals(itemOrder)) {// 体重
            holder.iv_jiance.setImageResource(R.drawable.weight_normal);
            holder.tv_jiance_1.setText("kg");
        } else if (SLEEP.equals(itemOrder)) {// 睡眠，分钟换算为小时
            holder.iv_jiance.setImageResource(R.drawable.sleep_normal);
            // The stored sleep value is taken as minutes and divided by 60, so for example "450"
            // becomes 7.50 and then shows as "7.5".
            holder.tv_value.setText(fix(item.getValue(),"60"));
            holder.tv_jiance_1.setText("小时");
        }
        return view;
    }

    /**
     * Keeps the row position and reads the module key from orders when clicked, so it uses the
     * list as it stands at click time.
     */
    private class ItemClick implements View.OnClickListener {

        private int position;

        public ItemClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            final String itemOrder = orders.get(position);
            if (BLOODPRESSURE.equals(itemOrder)) {// 血压
                Intent intent = new Intent(context, BPActivity.class);
                // NEW_TASK lets the screen start even when the adapter's context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (BLOODGLUCOSE.equals(itemOrder)) {// 血糖
                Intent intent = new Intent(context, BGActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (BMI.equals(itemOrder)) {// BMI
                Intent intent = new Intent(context, BMIActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (BLOODOXYGEN.equals(itemOrder)) {// 血氧
                Intent intent = new Intent(context, SPOActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (SPORT.equals(itemOrder)) {// 运动
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                Intent intent = new Intent(context, ExerciseHisActivity.class);
                // The exercise screen receives the current day in yyyy-MM-dd form as the
                // "exercise_token" extra.
                intent.putExtra("exercise_token",mSimpleDateFormat.format(new Date()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (SLEEP.equals(itemOrder)) {// 睡眠
                Intent intent = new Intent(context, SleepHistoryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" string into "HH:mm yyyy-MM-dd" and returns an empty string if
     * parsing fails.
     */
    public String formatTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strTime = "";
        try {
            Date date = format.parse(time);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm yyyy-MM-dd");
            strTime = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strTime;
    }

    /**
     * Same parsing as formatTime but keeps only the yyyy-MM-dd part, again returning an empty
     * string on a parse failure.
     */
    public String formatSportTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strTime = "";
        try {
            Date date = format.parse(time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            strTime = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strTime;
    }

    /**
     * 除法运算
     */
    private static String fix(Object param1, Object param2) {
        // A null dividend is treated as zero, so a missing sleep value shows as "0".
        if (param1 == null)
            param1 = "0";
        BigDecimal b1 = new BigDecimal(String.valueOf(param1));
        BigDecimal b2 = new BigDecimal(String.valueOf(param2));
        // The result is rounded half-up to two decimals, for example 100 / 60 gives 1.67. A
        // non-numeric string fails in the BigDecimal constructor above.
        BigDecimal b = b1.divide(b2,2,BigDecimal.ROUND_HALF_UP);
        // The pattern drops trailing zeros and groups thousands, so 25.00 prints as "25" and
        // 1234.5 as "1,234.5".
        return new DecimalFormat("###,###.###").format(Double.valueOf(b.toString()));
    }

    // 首页模块移动
    public void drop(int from,int to){
        // The key is removed by value and then inserted at the target index. Moving from 0 to 2 in
        // [a,b,c,d] gives [b,c,a,d], which works because each module appears once. The new order
        // is kept only when saveOrder is called.
        String jiance = orders.get(from);
        orders.remove(jiance);
        orders.add(to,jiance);
        notifyDataSetChanged();
    }


    /**
     * ishide true is the home-page view, which lists only modules flagged "1", all of them
     * selected. false is the settings view, which lists every saved module and selects only those
     * flagged "1". Both sets are cleared first so repeated calls do not add duplicates.
     */
    public void filtData(boolean ishide) {
        selected.clear();
        orders.clear();
        String HEALTHDATA = SettingUtils.getSharedPreferences(context, "healthdata", "");
        if (HEALTHDATA.isEmpty()) {//空
            orders.add(BLOODPRESSURE);//血压
            orders.add(BLOODGLUCOSE);//血糖
            orders.add(BMI);//体重
            orders.add(BLOODOXYGEN);//血氧
            orders.add(SPORT);//运动
            orders.add(SLEEP);//睡眠

            selected.add(SPORT);
            selected.add(SLEEP);
        } else {
            // Keys are written as index plus module name, such as "0bloodpressure" or
            // "1bloodglucose". The TreeMap sorts them as strings, so the single-digit prefixes
            // come back in saved order.
            TreeMap<String, String> map = JSON.parseObject(HEALTHDATA, TreeMap.class);
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry ent = iterator.next();
                // 键为序号加模块名，去掉序号
                String keyt = ent.getKey().toString().substring(1);
                String valuet = ent.getValue().toString();
                if (ishide) {//首页
                    if ("1".equals(valuet)) {
                        orders.add(keyt);
                        selected.add(keyt);
                    }
                } else {//设置
                    orders.add(keyt);
                    if ("1".equals(valuet)) {
                        selected.add(keyt);
                    }
                }
            }
        }
    }

    /**
     * Each position's index is prefixed to its key with a "1" or "0" flag. For example, orders
     * [sport, sleep] with only sleep selected stores {"0sport":"0","1sleep":"1"}. Only modules
     * currently in orders are written.
     */
    public void saveOrder() {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        for (int i = 0; i < orders.size(); i++) {
            String str = orders.get(i);
            if (selected.contains(str)) {
                treeMap.put(i+str, "1");
            } else {
                treeMap.put(i+str, "0");
            }
        }
        String jsonString = JSON.toJSONString(treeMap);
        LogUtil.i("JianCeAdapter", jsonString);
        SettingUtils.setEditor(context, "healthdata", jsonString);
    }

    /**
     * Returns null until the exercise row has been bound at least once.
     */
    public TextView getTv_step() {
        return tv_step_calorie;
    }
    /**
     * Like getTv_step, null until the exercise row has been bound, then the time view of the
     * latest exercise row.
     */
    public TextView getTv_stepTime() {
        return tv_step_time;
    }
}
