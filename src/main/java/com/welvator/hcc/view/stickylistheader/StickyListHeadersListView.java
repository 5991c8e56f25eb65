package com.welvator.hcc.view.stickylistheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A list whose rows are grouped by the adapter's header ids: the first row of each group shows
 * the group's header above it, and the header of the top visible row stays pinned at the top.
 */
public class StickyListHeadersListView extends FrameLayout {
	private final ListView list;
	private final FrameLayout pinned;
	private StickyListHeadersAdapter adapter;
	private View pinnedHeader;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		list = new ListView(context);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pinned = new FrameLayout(context);
		addView(pinned, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				pin(first);
			}
		});
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		this.adapter = adapter;
		final Rows rows = new Rows();
		// The rows follow the adapter's changes.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				rows.notifyDataSetChanged();
				pin(list.getFirstVisiblePosition());
			}

			@Override
			public void onInvalidated() {
				rows.notifyDataSetInvalidated();
			}
		});
		list.setAdapter(rows);
		pin(0);
	}

	private void pin(int position) {
		if (adapter == null || position >= adapter.getCount()) {
			pinned.removeAllViews();
			pinnedHeader = null;
			return;
		}
		View header = adapter.getHeaderView(position, pinnedHeader, pinned);
		if (header != pinnedHeader) {
			pinned.removeAllViews();
			pinned.addView(header);
			pinnedHeader = header;
		}
	}

	/** Each row: the group's header when the row starts a group, then the adapter's row. */
	private class Rows extends BaseAdapter {
		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = new LinearLayout(parent.getContext());
			row.setOrientation(LinearLayout.VERTICAL);
			if (position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)) {
				row.addView(adapter.getHeaderView(position, null, row));
			}
			row.addView(adapter.getView(position, null, row));
			return row;
		}
	}
}
