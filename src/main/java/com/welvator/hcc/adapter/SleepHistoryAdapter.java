/*
 * Lists sleep records. Each row shows the first ten characters of the measurement date and the
 * fella_sleep value divided by 60, formatted by fix.
 */
package com.welvator.hcc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MySimpleAdapter;
import com.welvator.hcc.bean.SleepBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class SleepHistoryAdapter extends MySimpleAdapter<SleepBean> {
	/**
	 * The same list is handed to setItems and also kept here; getCount, getItem and getView read
	 * this field.
	 */
	private List<SleepBean> sleeps;
	private Context context;

	public SleepHistoryAdapter(Context context, List<SleepBean> sleeps) {
		this.sleeps = sleeps;
		this.context = context;
		setItems(sleeps);
	}

	@Override
	public int getCount() {
		return sleeps.size();
	}

	@Override
	public Object getItem(int position) {
		return sleeps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.sleep_history_child,
					null);

			holder = new ViewHolder();
			holder.tv_time_d = (TextView) convertView
					.findViewById(R.id.tv_time_d);
			holder.tv_h_danwei = (TextView) convertView
					.findViewById(R.id.tv_h_danwei);
			holder.tv_sleep_xiaolv = (TextView) convertView
					.findViewById(R.id.tv_sleep_xiaolv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SleepBean item = sleeps.get(position);
		try {
			// A date shorter than ten characters throws, and the catch leaves the view's previous
			// text in place.
			holder.tv_time_d.setText((item.getMeas_date().substring(0, 10)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both text views get the same value; for example, 90 gives (90 + 0) / 60 = 1.50, shown as
		// 1.5.
		holder.tv_sleep_xiaolv
				.setText(fix(item.getFella_sleep(), "0", Integer.valueOf(60))
						+ "");// 小时
		holder.tv_h_danwei
				.setText(fix(item.getFella_sleep(), "0", Integer.valueOf(60))
						+ "");// 小时
		return convertView;
	}

	/**
	 * Computes (v1 + v2) / v3 with BigDecimal, rounded to two places with rounding mode 4
	 * (ROUND_HALF_UP), then formats with grouping and no trailing zeros; 125 gives 2.083… as 2.08,
	 * and 75000 gives 1,250. Each argument must print as a decimal number, so null throws
	 * NumberFormatException, and a v3 of zero throws ArithmeticException.
	 */
	private static String fix(Object v1, Object v2, Object v3) {
		BigDecimal b1 = new BigDecimal(String.valueOf(v1));
		BigDecimal b2 = new BigDecimal(String.valueOf(v2));
		BigDecimal b3 = new BigDecimal(String.valueOf(v3));
		BigDecimal b4 = b1.add(b2).divide(b3, 2, 4);
		return new DecimalFormat("###,###.###").format(
				Double.valueOf(b4.toString())).toString();
	}

	private static class ViewHolder {
		TextView tv_time_d;
		TextView tv_sleep_xiaolv;
		TextView tv_h_danwei;

	}

}
