/*
 * Feeds a sticky-header list of exercise history rows, one per date, and groups every seven
 * consecutive positions under a shared date-range header. The constructor works out the section
 * arrays and the header text and id arrays once from the list it is given. The list must therefore
 * be ordered with the latest date first, and a changed list needs a new adapter. getView parses
 * each bean's step count, goal and date to fill a row and opens the history detail screen on
 * click. getHeaderId and getHeaderView only read the arrays built at construction.
 */
package com.welvator.hcc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean.ExerciseHistoryBean;
import com.welvator.hcc.ui.activity.exercise.ExerciseHisActivity;
import com.welvator.hcc.view.stickylistheader.StickyListHeadersAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class StickylistheaderBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    private List<ExerciseHistoryBean> mlist;
    private final Context mcontext;
    private LayoutInflater mInflater;
    private int[] mSectionIndices;
    private String[] mSectionLetters;
    /**
     * Header text per position, filled together with mheaderslong in getSectionLetters; it stays
     * null when the list is empty.
     */
    private String[] mheaders;
    /**
     * Header id per position: position p gets p / 7, so positions 0–6 share id 0 and positions
     * 7–13 share id 1, and the list groups rows by these ids.
     */
    private Long[] mheaderslong;
    private SimpleDateFormat sdf;
    private SimpleDateFormat sdf2;
    private SimpleDateFormat sdf3;
    /**
     * Starts at the time of construction and is moved backwards by getSectionLetters, so the
     * header ranges count back from the day the adapter was built.
     */
    private Calendar cal;


    public StickylistheaderBaseAdapter(Context context, List<ExerciseHistoryBean> list) {
        this.mcontext = context;
        mInflater = LayoutInflater.from(mcontext);
        this.mlist = list;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf2 = new SimpleDateFormat("yyyy.MM.dd");
        sdf3 = new SimpleDateFormat("yyyy-MM-dd");
        cal = Calendar.getInstance();
        // Both calls read mlist, so the list must be assigned first; getSectionLetters also fills
        // mheaders and mheaderslong as a side effect.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
    }


    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.exercise_history_listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.week = (TextView) convertView.findViewById(R.id.exercise_history_item_week);
            viewHolder.date = (TextView) convertView.findViewById(R.id.exercise_history_item_date);
            viewHolder.pb = (ProgressBar) convertView.findViewById(R.id.exercise_history_item_pb);
            viewHolder.steps = (TextView) convertView.findViewById(R.id.exercise_history_item_step_aim);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ExerciseHistoryBean ehb = (ExerciseHistoryBean) this.getItem(position);
        int steps = 0;
        int aims = 1;
        boolean achieved = false;
        // Energy consumption is read as the step count and content as the step goal, both
        // truncated to int; if either fails to parse, the row falls back to 0 steps against a goal
        // of 1.
        try {
            steps = (int) Float.parseFloat(ehb.getEnergy_consumption());
            aims = (int) Float.parseFloat(ehb.getContent());
        } catch (Exception e) {
            e.printStackTrace();
            steps = 0;
            aims = 1;
        }
        // The goal counts as reached only when steps strictly exceed it, so 5000 steps against a
        // goal of 5000 gets the not-achieved drawable.
        achieved = (steps > aims);
        String exercise_date = ehb.getMeas_date();
        int week_day = -1;
        int monthofday = -1;
        int month = -1;
        // A one-element array lets the anonymous click listener read the date. It stays empty when
        // the date does not parse as yyyy-MM-dd, and the -1 values then make day2Week and
        // day2Month return empty text.
        final String[] date = {""};
        Calendar cal;
        try {
            cal = Calendar.getInstance();
            cal.setTime(sdf3.parse(exercise_date));
            date[0] = exercise_date;
            week_day = cal.get(Calendar.DAY_OF_WEEK);
            monthofday = cal.get(Calendar.DAY_OF_MONTH);
            month = cal.get(Calendar.MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        viewHolder.week.setText(day2Week(week_day));
        viewHolder.date.setText(day2Month(month, monthofday));
        if (achieved) {
            viewHolder.pb.setProgressDrawable(mcontext.getResources().getDrawable(R.drawable.exercise_history_item_pb2));
        } else {
            viewHolder.pb.setProgressDrawable(mcontext.getResources().getDrawable(R.drawable.exercise_history_item_pb));
        }
        // The goal becomes the bar maximum, so 3000 steps against a goal of 6000 shows the bar
        // half full.
        viewHolder.pb.setMax(aims);
        viewHolder.pb.setProgress(steps);
        viewHolder.steps.setText(steps + "");

        // The listener is replaced on every bind, so a recycled row never keeps the previous row's
        // date; the detail screen receives the yyyy-MM-dd string as exercise_token.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext, ExerciseHisActivity.class);
                intent.putExtra("exercise_token", date[0]);
                mcontext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to short weekday labels; any
     * other value, including the -1 left by a failed parse, gives an empty string.
     */
    private String day2Week(int positon) {
        String week;
        switch (positon) {
            case 1:
                week = "周日";
                break;
            case 2:
                week = "周一";
                break;
            case 3:
                week = "周二";
                break;
            case 4:
                week = "周三";
                break;
            case 5:
                week = "周四";
                break;
            case 6:
                week = "周五";
                break;
            case 7:
                week = "周六";
                break;
            default:
                week = "";
                break;
        }
        return week;
    }

    private String day2Month(int month, int day) {
        // Calendar months are zero-based, so month 2 with day 5 gives "3.5".
        String date = (month == -1 || day == -1) ? "" : (month + 1) + "." + day;
        return date;
    }

    @Override
    public long getHeaderId(int i) {
        // Reads the id stored by getSectionLetters, so position 9 returns 1.
        return mheaderslong[i];
    }

    @Override
    public View getHeaderView(int i, View convertView, ViewGroup viewGroup) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.stickylistheader_header, viewGroup, false);
            holder.text = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // This text puts the earlier date first, the reverse of the order used in the section
        // letters.
        String headerText = mheaders[i];
        holder.text.setText(headerText);
        return convertView;
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamp the section into the valid range
        if (section >= mSectionIndices.length) {
            // With three sections, a request for section 5 returns the entry stored for section 2.
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the index just before the first entry that is greater than the position, or the
        // last index when no entry is.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    private int[] getSectionIndices() {
        // One section per week (7 items)
        int count = mlist.size();
        // For example, 15 items give 2 full weeks plus a remainder of 1, so 3 entries, each
        // holding the section size 7.
        int r = count % 7;
        int s = count / 7;
        int arrLen = s + (r == 0 ? 0 : 1);
        int ss[] = new int[arrLen];
        for (int i = 0; i < arrLen; i++) {
            ss[i] = 7;
        }
        return ss;
    }

    private String[] getSectionLetters() {
        // An empty list returns null and leaves mheaders and mheaderslong unset.
        if (mlist.size() > 0) {
            String letters[] = null;
            ExerciseHistoryBean startdata = mlist.get(0);
            ExerciseHistoryBean enddata = mlist.get(mlist.size() - 1);
            int diff = mlist.size();
            try {
                long startdatelong = sdf3.parse(startdata.getMeas_date()).getTime();
                long enddatelong = sdf3.parse(enddata.getMeas_date()).getTime();
                long diffl = startdatelong - enddatelong;
                // The span in whole days between the first and last dates, counting both ends: a
                // first item 9 days after the last gives 10. If either date fails to parse, diff
                // keeps the list size.
                diff = (int) (diffl / (24 * 60 * 60 * 1000) + 1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Six spare slots let the last section write its full run of seven entries: a 10-day
            // span uses 2 sections, which is 14 slots out of 16.
            mheaders = new String[diff + 6];
            mheaderslong = new Long[diff + 6];
            double diffd = diff / 7;
            double dr = Math.ceil(diffd);
            // diff / 7 is integer division before the double conversion, so ceil changes nothing
            // and the +1 rounds up a partial week: 10 days give 1 + 1 = 2 sections, and 14 days
            // give 2.
            int diffi = (int) (dr + (diff % 7 == 0 ? 0 : 1));
            letters = new String[diffi];
            for (int i = 0; i < diffi; i++) {
                // Each pass labels a range that ends at cal's current day and reaches six days
                // back, then leaves cal there, so the next range starts on that same day.
                String firstdate = sdf2.format(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, -6);
                String offdate = sdf2.format(cal.getTime());
                letters[i] = firstdate + "-" + offdate;
                // Fills the seven positions of section i, giving each the range text and header id
                // i.
                for (int j = i * 7; j < (i + 1) * 7; j++) {
                    mheaders[j] = offdate + "-" + firstdate;
                    mheaderslong[j] = (long) i;
                }
            }
            return letters;
        }
        return null;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    private class ViewHolder {
        TextView week;
        TextView date;
        ProgressBar pb;
        TextView steps;
    }

    class HeaderViewHolder {
        TextView text;
    }
}
