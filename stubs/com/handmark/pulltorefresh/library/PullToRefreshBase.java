// Stand-in for Chris Banes' Android-PullToRefresh (com.handmark.pulltorefresh.library), served
// only as an apklib: a vertical wrapper around a scrolling view with a text header and footer.
// Dragging down at the top (or up at the bottom) past a threshold and releasing starts a
// refresh and calls the listener; setRefreshing() does the same from code; onRefreshComplete()
// ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * The library's Mode also has MANUAL_REFRESH_ONLY, which this stub lacks.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean showHeader() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooter() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * The library's State also has MANUAL_REFRESHING and OVERSCROLLING, which this stub lacks.
	 */
	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** A header or footer: one text line showing the label of the current state. */
	private class LoadingLayout implements ILoadingLayout {
		final TextView view;
		CharSequence pull, release, refreshing, lastUpdated;

		/**
		 * Only a text line, unlike the library's header, which also shows an indicator image and a
		 * progress spinner.
		 */
		LoadingLayout(Context context) {
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			view.setPadding(0, pad, 0, pad);
			view.setVisibility(GONE);
			pull = "下拉刷新...";
			release = "放开刷新...";
			refreshing = "正在载入...";
		}

		void show(State s) {
			CharSequence text = s == State.REFRESHING ? refreshing
					: s == State.RELEASE_TO_REFRESH ? release : pull;
			view.setText(lastUpdated == null ? text : text + "\n" + lastUpdated);
			view.setVisibility(s == State.RESET ? GONE : VISIBLE);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdated = label;
		}

		public void setPullLabel(CharSequence pullLabel) {
			pull = pullLabel;
		}

		public void setRefreshingLabel(CharSequence refreshingLabel) {
			refreshing = refreshingLabel;
		}

		public void setReleaseLabel(CharSequence releaseLabel) {
			release = releaseLabel;
		}
	}

	private final T refreshableView;
	private final LoadingLayout header;
	private final LoadingLayout footer;
	private final int touchSlop;
	private final float threshold;
	private Mode mode = Mode.PULL_FROM_START;
	private State state = State.RESET;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private float downY;
	private boolean pulling;
	private boolean pullingStart;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = 60 * context.getResources().getDisplayMetrics().density;
		header = new LoadingLayout(context);
		footer = new LoadingLayout(context);
		refreshableView = createRefreshableView(context, attrs);
		// Here the header and footer are rows that appear and push the list aside, unlike the
		// library, which scrolls the whole frame to reveal them.
		addView(header.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public boolean isRefreshing() {
		return state == State.REFRESHING;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/** Labels of the header (includeStart) and/or footer (includeEnd). */
	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			public void setLastUpdatedLabel(CharSequence label) {
				if (includeStart) header.setLastUpdatedLabel(label);
				if (includeEnd) footer.setLastUpdatedLabel(label);
			}

			public void setPullLabel(CharSequence label) {
				if (includeStart) header.setPullLabel(label);
				if (includeEnd) footer.setPullLabel(label);
			}

			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) header.setRefreshingLabel(label);
				if (includeEnd) footer.setRefreshingLabel(label);
			}

			public void setReleaseLabel(CharSequence label) {
				if (includeStart) header.setReleaseLabel(label);
				if (includeEnd) footer.setReleaseLabel(label);
			}
		};
	}

	/** Starts a refresh from the start (the end when the mode is PULL_FROM_END) and calls the listener. */
	public void setRefreshing() {
		if (mode != Mode.DISABLED && !isRefreshing()) {
			startRefresh(mode != Mode.PULL_FROM_END);
		}
	}

	/** Ends a refresh: hides the header and footer. */
	public void onRefreshComplete() {
		state = State.RESET;
		header.show(state);
		footer.show(state);
	}

	private void startRefresh(boolean fromStart) {
		state = State.REFRESHING;
		(fromStart ? header : footer).show(state);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/** Whether the view is scrolled to its top, so a pull down may start. */
	protected boolean isReadyForPullStart() {
		// The library declares this method abstract and each subclass supplies its own; this stub
		// gives one for all views.
		if (refreshableView instanceof AbsListView) {
			AbsListView list = (AbsListView) refreshableView;
			Adapter adapter = list.getAdapter();
			if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
				return true;
			}
			return list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		return refreshableView.getScrollY() == 0;
	}

	/** Whether the view is scrolled to its bottom, so a pull up may start. */
	protected boolean isReadyForPullEnd() {
		if (refreshableView instanceof AbsListView) {
			AbsListView list = (AbsListView) refreshableView;
			Adapter adapter = list.getAdapter();
			if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
				return true;
			}
			View last = list.getChildAt(list.getChildCount() - 1);
			return list.getLastVisiblePosition() >= adapter.getCount() - 1
					&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		return !refreshableView.canScrollVertically(1);
	}

	/** Tracks a gesture; true once it has become a pull at an edge the mode allows. */
	private boolean detectPull(MotionEvent ev) {
		if (mode == Mode.DISABLED || isRefreshing()) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !pulling) {
			float dy = ev.getY() - downY;
			if (dy > touchSlop && mode.showHeader() && isReadyForPullStart()) {
				pulling = true;
				pullingStart = true;
			} else if (dy < -touchSlop && mode.showFooter() && isReadyForPullEnd()) {
				pulling = true;
				pullingStart = false;
			}
		}
		return pulling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return detectPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!detectPull(ev)) {
			return ev.getAction() == MotionEvent.ACTION_DOWN && mode != Mode.DISABLED && !isRefreshing();
		}
		float distance = pullingStart ? ev.getY() - downY : downY - ev.getY();
		LoadingLayout layout = pullingStart ? header : footer;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Uses a fixed 60 dp threshold, unlike the library, which halves the drag and
				// compares it with the header's height.
				state = distance > threshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
				layout.show(state);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pulling = false;
				if (ev.getAction() == MotionEvent.ACTION_UP && distance > threshold) {
					startRefresh(pullingStart);
				} else {
					onRefreshComplete();
				}
				return true;
		}
		return true;
	}
}
