/*
 * Leaves row layout and binding to MyBaseHolder subclasses. Each getView finds or makes a holder,
 * gives it the position and then the item, and returns the holder's view. A subclass only has to
 * supply getHolder.
 */
package com.welvator.hcc.adapter.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over the caller's list (held by reference) whose rows are MyBaseHolder views:
 * getHolder makes a holder for a new row, a recycled row reuses the holder on its tag.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	/**
	 * protected so that subclasses can read or replace the list. It may be null.
	 */
	protected List<T> datas;

	public MyBaseAdapter(List<T> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list reads as empty. getItem and getView still index the list directly.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyBaseHolder<T> holder;
		// A null view, or a recycled view whose tag is not a holder, gets a fresh holder instead
		// of failing a cast.
		if (convertView != null && convertView.getTag() instanceof MyBaseHolder) {
			holder = (MyBaseHolder<T>) convertView.getTag();
		} else {
			holder = getHolder();
		}
		// The position is set before the data is bound.
		holder.setCurrentPosition(position);
		holder.setData(datas.get(position));
		// Returns the holder's view, not convertView, so the row shown is always the view the
		// holder owns.
		return holder.getView();
	}

	/** A new holder for one row. */
	public abstract MyBaseHolder<T> getHolder();
}
