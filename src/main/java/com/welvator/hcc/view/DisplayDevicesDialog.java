/*
 * Shows a list dialog of devices, each row a TextView with the device icon and name. The adapter
 * reads from an internal copy of the beans, and click positions index that copy.
 */
package com.welvator.hcc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the measuring devices a screen can take readings from; a tap on a row goes to
 * the listener set with setItemClickListener, its position indexing the beans given.
 */
public class DisplayDevicesDialog extends Dialog {
	/**
	 * Refilled only by setBeans, so changing the caller's list afterwards leaves the rows
	 * unchanged.
	 */
	private final List<DeviceBean> beans = new ArrayList<DeviceBean>();
	private final ListView listView;
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled TextView row is reused; every field is set again, so no old values show.
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
			DeviceBean bean = beans.get(position);
			// 12 dp in pixels, for example 36 px at density 3, used for the padding and the gap
			// between icon and text.
			int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setCompoundDrawablePadding(pad);
			tv.setCompoundDrawablesWithIntrinsicBounds(bean.getIconRes(), 0, 0, 0);
			tv.setText(bean.getName());
			return tv;
		}
	};

	public DisplayDevicesDialog(Context context) {
		super(context);
		setTitle("选择测量设备");
		// The adapter is attached before the list becomes the content, so beans set later appear
		// through notifyDataSetChanged.
		listView = new ListView(context);
		listView.setAdapter(adapter);
		setContentView(listView);
	}

	public DisplayDevicesDialog(Context context, List<DeviceBean> beans) {
		this(context);
		setBeans(beans);
	}

	public void setBeans(List<DeviceBean> list) {
		beans.clear();
		// A null list leaves the dialog empty.
		if (list != null) {
			beans.addAll(list);
		}
		adapter.notifyDataSetChanged();
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/** One device: its name, its picture and where its readings come from (Constants.FROM_*). */
	public static class DeviceBean {
		private String name;
		private int iconRes;
		/**
		 * Not displayed; a click listener can read it through getDeviceType.
		 */
		private String deviceType;

		public DeviceBean(String name, int iconRes, String deviceType) {
			this.name = name;
			this.iconRes = iconRes;
			this.deviceType = deviceType;
		}

		public String getName() {
			return name;
		}

		public int getIconRes() {
			return iconRes;
		}

		public String getDeviceType() {
			return deviceType;
		}
	}
}
