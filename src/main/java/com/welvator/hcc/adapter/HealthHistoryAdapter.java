/*
 * Lists plain strings, each shown as one row of text prefixed by a shared title, with a next-page
 * arrow on the right. Rows are TextViews built in code rather than inflated, and the holder keeps
 * a reference to that same view.
 */
package com.welvator.hcc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MySimpleAdapter;
import com.welvator.hcc.util.common.DisplayUtil;

import java.util.List;

public class HealthHistoryAdapter extends MySimpleAdapter {
	private List<String> mlist;
	private String mTitle;

	private Context mContext;

	public HealthHistoryAdapter(Context context, List<String> list, String title) {
		mTitle = title;
		mContext = context;
		mlist = list;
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

	@SuppressLint("RtlHardcoded")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Styling is applied only when the view is created, and recycled views keep it, so
			// binding only has to set the text.
			TextView tv = new TextView(mContext);
			convertView = tv;
			AbsListView.LayoutParams blp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(blp);
			tv.setGravity(Gravity.LEFT);
			tv.setBackgroundColor(Color.WHITE);
			tv.setFocusable(false);
			tv.setTextColor(Color.parseColor("#333333"));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

			// A padding of 20dp on every side is converted to pixels for the current screen
			// density.
			tv.setPadding(DisplayUtil.dip2px(mContext, 20),
					DisplayUtil.dip2px(mContext, 20),
					DisplayUtil.dip2px(mContext, 20),
					DisplayUtil.dip2px(mContext, 20));
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.btn_next_page, 0);
			viewHolder = new ViewHolder();
			viewHolder.text = (TextView) convertView;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String item = (String) getItem(position);
		// A single space joins the title and the item: title "History" and item "Allergy" give
		// "History Allergy".
		viewHolder.text.setText(mTitle + " " + item);

		return convertView;
	}

	public class ViewHolder {
		TextView text;
	}
}
