/*
 * Lets rows be reordered by drag. A press on a row's visible drag handle is intercepted and its
 * position remembered. onTouchEvent then swallows the gesture until it ends, and reports the
 * release position to the DropListener. The list itself moves nothing; the listener must reorder
 * the data.
 */
package com.welvator.hcc.view.draglistview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.welvator.hcc.R;

/**
 * A ListView whose rows can be moved: press a row on its visible R.id.drag_handle, move, and let
 * go over another row; the DropListener then gets drop(from, to).
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener dropListener;
	/**
	 * Position of the row the drag started on, or INVALID_POSITION when no drag is under way;
	 * onTouchEvent keys all its behaviour on it.
	 */
	private int dragFrom = INVALID_POSITION;

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && onHandle(ev)) {
			dragFrom = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Intercepting on ACTION_DOWN routes this and every later event of the gesture to
			// onTouchEvent, so the row and the list's own scrolling never see it.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches that did not start on a handle keep the normal ListView behaviour.
		if (dragFrom == INVALID_POSITION)
			return super.onTouchEvent(ev);
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			int from = dragFrom;
			// Cleared before the listener runs, so the next gesture starts fresh even if drop
			// throws.
			dragFrom = INVALID_POSITION;
			// A cancel, a release outside every row, or a release on the starting row ends the
			// drag without calling the listener.
			if (action == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from
					&& dropListener != null)
				dropListener.drop(from, to);
		}
		return true;
	}

	/** Whether the touch is on the drag handle of a row, where the handle is shown. */
	private boolean onHandle(MotionEvent ev) {
		int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
		if (pos == INVALID_POSITION)
			return false;
		// pointToPosition gives an adapter position, while child indices count from the first
		// visible row. For example, position 12 with row 10 at the top is child 2.
		View row = getChildAt(pos - getFirstVisiblePosition());
		View handle = row == null ? null : row.findViewById(R.id.drag_handle);
		if (handle == null || handle.getVisibility() != View.VISIBLE)
			return false;
		Rect r = new Rect();
		handle.getDrawingRect(r);
		// getDrawingRect is in the handle's own coordinates; this shifts it into the list's, where
		// the touch point is measured.
		offsetDescendantRectToMyCoords(handle, r);
		return r.contains((int) ev.getX(), (int) ev.getY());
	}
}
