// Stand-in for Chris Banes' Android-PullToRefresh (com.handmark.pulltorefresh.library), served
// only as an apklib: PullToRefreshBase around an ExpandableListView (made with the element's
// attributes).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		ExpandableListView list = new ExpandableListView(context, attrs);
		list.setId(android.R.id.list);
		return list;
	}
}
