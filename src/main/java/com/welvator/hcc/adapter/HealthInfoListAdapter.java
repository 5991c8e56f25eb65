/*
 * Feeds a list of ConsultListTypeBean items into rows of health_info_list_item, one row per item.
 * getView reuses a ViewHolder kept in each row's tag, then styles the row from the item's type
 * name. A fixed map from type names to pairs of drawable ids gives the icon, picked at random from
 * the pair, and an if-else chain gives the tag background. The item's read status then sets the
 * row background and can override that tag background, before the type name and content text are
 * filled in.
 */
package com.welvator.hcc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MySimpleAdapter;
import com.welvator.hcc.bean.ConsultListTypeBean;
import com.welvator.hcc.util.debug.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HealthInfoListAdapter extends MySimpleAdapter<ConsultListTypeBean> {

    /**
     * Same object that the constructor hands to setItems; getCount, getItem and getView read this
     * field, so later data changes only show if made to this object.
     */
    private List<ConsultListTypeBean> list = null;
    private Context context;
    /**
     * Overwritten on each getView call with the current item's type name, so it reflects only the
     * row drawn last.
     */
    private String ptypeName;
    /**
     * Drawable id picked most recently for an icon; like ptypeName it only reflects the last
     * getView.
     */
    int result;
    String key;
    int[] value;

    public HealthInfoListAdapter(Context context, List<ConsultListTypeBean> list) {
        this.context = context;
        this.list = list;
        setItems(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated only when no recycled view is given; the holder stored in its tag
        // saves repeated findViewById lookups on reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the root's layout params from the item layout are not
            // resolved against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.health_info_list_item, null);
            viewHolder.bgLoglist = (RelativeLayout) convertView.findViewById(R.id.bg_log_list);
            viewHolder.imgInfoType = (ImageView) convertView.findViewById(R.id.img_info_type);
            viewHolder.infoListTitle = (TextView) convertView.findViewById(R.id.info_list_title);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // ptypeName must not be null, because the equals calls below are made on it and would
        // throw.
        ptypeName = list.get(position).getPtypeName();
        LogUtil.i("text", "ptypeName=======" + ptypeName);
        // The table is rebuilt on every call; each type name maps to two drawable ids, and several
        // names share the same pair.
        Map<String, int[]> map = new HashMap<String, int[]>();
        map.put("高血压", new int[]{R.drawable.ico_gxy1, R.drawable.ico_gxy2});
        map.put("糖尿病", new int[]{R.drawable.ico_tlb1, R.drawable.ico_tlb2});
        map.put("冠心病", new int[]{R.drawable.ico_gxb1, R.drawable.ico_gxb2});
        map.put("脑卒中", new int[]{R.drawable.ico_ncz1, R.drawable.ico_ncz2});
        map.put("血脂异常", new int[]{R.drawable.ico_xzyc1, R.drawable.ico_xzyc2});
        map.put("高血压风险", new int[]{R.drawable.ico_gxy_fx1, R.drawable.ico_gxy_fx2});
        map.put("高血压疾病风险", new int[]{R.drawable.ico_gxy_fx1, R.drawable.ico_gxy_fx2});
        map.put("糖尿病风险", new int[]{R.drawable.ico_tlb_fx1, R.drawable.ico_tlb_fx2});
        map.put("糖尿病疾病风险", new int[]{R.drawable.ico_tlb_fx1, R.drawable.ico_tlb_fx2});
        map.put("冠心病风险", new int[]{R.drawable.ico_gxb_fx1, R.drawable.ico_gxb_fx2});
        map.put("冠心病疾病风险", new int[]{R.drawable.ico_gxb_fx1, R.drawable.ico_gxb_fx2});
        map.put("脑卒中风险", new int[]{R.drawable.ico_ncz_fx1, R.drawable.ico_ncz_fx2});
        map.put("脑卒中疾病风险", new int[]{R.drawable.ico_ncz_fx1, R.drawable.ico_ncz_fx2});
        map.put("血脂异常风险", new int[]{R.drawable.ico_xzyc_fx1, R.drawable.ico_xzyc_fx2});
        map.put("男性癌症风险", new int[]{R.drawable.ico_man_fx1, R.drawable.ico_man_fx2});
        map.put("女性癌症风险", new int[]{R.drawable.ico_woman_fx1, R.drawable.ico_woman_fx2});
        map.put("默认", new int[]{R.drawable.ico_day1, R.drawable.ico_day2});

        // Scans all entries for a key equal to the type name; if none matches, setImageResource is
        // not called and a recycled row keeps the icon it had. The default key is used only when
        // the type name equals it exactly.
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            if (key.equals(ptypeName)) {
                int[] value = (int[]) entry.getValue();
                System.out.println("key:" + key);
                // Math.random() lies in [0, 1), so with two ids the index is 0 or 1; e.g. 0.73
                // gives 2 * 0.73 = 1.46, cast to 1, the second drawable. The same item can
                // therefore show a different icon each time it is redrawn.
                int indext = (int) (value.length * Math.random());
                result = value[indext];
                LogUtil.i("text", "key=" + key + " value=" + result + "ptypeName=" + ptypeName);
                viewHolder.imgInfoType.setImageResource(result);
            }
        }

        // Picks the tag background by type name; names that only appear in the icon map, such as
        // the longer variants, and unknown names fall through to tv_style1.
        if (ptypeName.equals("糖尿病")) {
            viewHolder.tv_type.setBackgroundResource(R.drawable.tv_style1);
        } else if (ptypeName.equals("糖尿病风险")) {
            viewHolder.tv_type.setBackgroundResource(R.drawable.tv_style1_2);
        } else if (ptypeName.equals("脑卒中")) {
            viewHolder.tv_type.setBackgroundResource(R.drawable.tv_style2);
        } else if (ptypeName.equals("脑卒中风险")) {
            viewHolder.tv_type.setBackgroundResource(R.drawable.tv_style2_2);
        } else if (ptypeName.equals("冠心病")) {
            viewHolder.tv_type.setBackgroundResource(R.drawable.tv_style3);
        } else if (ptypeName.equals("冠心病风险")) {
            viewHolder.tv_type.setBackgroundResource(R.drawable.tv_style3_2);
        } else if (ptypeName.equals("高血压")) {
            viewHolder.tv_type.setBackgroundResource(R.drawable.tv_style4);
        } else if (ptypeName.equals("高血压风险")) {
            viewHolder.tv_type.setBackgroundResource(R.drawable.tv_style4_2);
        } else if (ptypeName.equals("血脂异常")) {
            viewHolder.tv_type.setBackgroundResource(R.drawable.tv_style5);
        } else if (ptypeName.equals("血脂异常风险")) {
            viewHolder.tv_type.setBackgroundResource(R.drawable.tv_style5_2);
        } else if (ptypeName.equals("女性癌症风险")) {
            viewHolder.tv_type.setBackgroundResource(R.drawable.tv_style6);
        } else if (ptypeName.equals("男性癌症风险")) {
            viewHolder.tv_type.setBackgroundResource(R.drawable.tv_style6_2);
        } else {
            viewHolder.tv_type.setBackgroundResource(R.drawable.tv_style1);
        }
        int readStatus = list.get(position).getReadStatus();
        LogUtil.i("text", "readStatus=====" + readStatus);
        // Status 2 keeps the type-specific tag background chosen above; any other value switches
        // the row to bg_log_list_down and replaces the tag background with tv_style, so this check
        // has to run after the type chain.
        if (readStatus == 2) {
            viewHolder.bgLoglist.setBackgroundResource(R.drawable.bg_log_list);
        } else {
            viewHolder.bgLoglist.setBackgroundResource(R.drawable.bg_log_list_down);
            viewHolder.tv_type.setBackgroundResource(R.drawable.tv_style);
        }
        viewHolder.tv_type.setText(ptypeName);
        viewHolder.infoListTitle.setText(list.get(position).getContent());

        return convertView;
    }

    /**
     * Holds the four child views looked up once per inflated row and stored in its tag.
     */
    public class ViewHolder {
        public ImageView imgInfoType;
        public TextView infoListTitle;
        public RelativeLayout bgLoglist;
        public TextView tv_type;
    }

}
