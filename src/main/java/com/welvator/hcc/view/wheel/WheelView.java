/*
 * Draws every row of the wheel by repeatedly rebinding and drawing one reused item view from the
 * adapter. The current item is centred between two lines, with its neighbours above and below. A
 * drag accumulates in dragOffset, which shifts the drawing and steps currentItem whenever it
 * passes half a row. Every step goes through setCurrentItem, so changing listeners are told once
 * per row passed.
 */
package com.welvator.hcc.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items from a WheelViewAdapter. The current item sits in the middle of
 * VISIBLE_ITEMS rows; dragging up or down moves it one item per row height, and
 * setCurrentItem selects it directly. Changing listeners hear every change of the current item.
 */
public class WheelView extends View {

	/**
	 * Rows the measured height holds; onDraw also draws one more row beyond each edge.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint linePaint = new Paint();
	private float lastY;
	/**
	 * Pixels the rows are drawn shifted by during a drag, kept within about half a row by
	 * onTouchEvent.
	 */
	private float dragOffset;
	/**
	 * The single view reused for every row; setViewAdapter drops it so the new adapter never
	 * receives a view from another adapter.
	 */
	private View itemView;

	/**
	 * A data change in the adapter can change the item height and the items, so it triggers both a
	 * new layout and a redraw.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public WheelView(Context context) {
		super(context);
		linePaint.setColor(Color.LTGRAY);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.LTGRAY);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		// The observer moves from the old adapter to the new one, so old adapters no longer
		// trigger layouts here.
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(observer);
		}
		viewAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		itemView = null;
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Selects the item at index (ignored outside the adapter's items) and tells the listeners. */
	public void setCurrentItem(int index) {
		// Out-of-range or unchanged indices return silently, so listeners only ever hear a real
		// change. currentItem is not adjusted when the adapter is replaced.
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()
				|| index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		// Iterates over a copy, so a listener may add listeners while being notified.
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Indices outside the adapter get an empty item, so the rows above the first and below the
	 * last draw blank.
	 */
	private View itemView(int index) {
		if (index < 0 || index >= viewAdapter.getItemsCount()) {
			itemView = viewAdapter.getEmptyItem(itemView, null);
		} else {
			itemView = viewAdapter.getItem(index, itemView, null);
		}
		return itemView;
	}

	/**
	 * Item 0 measured at its natural size sets every row's height; with no items a 40 dp row is
	 * assumed, at least 1 px either way.
	 */
	private int itemHeight() {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return (int) (40 * getResources().getDisplayMetrics().density);
		}
		View v = itemView(0);
		v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return Math.max(v.getMeasuredHeight(), 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Five rows tall unless the parent fixes or caps the height; with no width limit it takes
		// 80 dp.
		int height = resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (80 * getResources().getDisplayMetrics().density)
				: MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null) {
			return;
		}
		int itemHeight = itemHeight();
		int width = getWidth();
		float center = getHeight() / 2f;
		// Three rows on each side: two fill the view, and the extra one fills the gap opened at
		// the edge while dragging.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View v = itemView(i);
			v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			v.layout(0, 0, width, itemHeight);
			// Rows stack from the centre row. For example, with height 200, row height 40 and no
			// drag, the current item's top is 80 and the next item's 120.
			float top = center - itemHeight / 2f + (i - currentItem) * itemHeight + dragOffset;
			canvas.save();
			canvas.translate(0, top);
			v.draw(canvas);
			canvas.restore();
		}
		// The two lines frame the centre row, where the current item sits whenever no drag is
		// under way.
		canvas.drawLine(0, center - itemHeight / 2f, width, center - itemHeight / 2f, linePaint);
		canvas.drawLine(0, center + itemHeight / 2f, width, center + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				dragOffset = 0;
				if (getParent() != null) {
					// Keeps scrolling parents from taking over the gesture once it has started
					// here.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				dragOffset += event.getY() - lastY;
				lastY = event.getY();
				int itemHeight = itemHeight();
				// Dragging down by a row shows the previous item, up by a row the next one.
				while (dragOffset >= itemHeight / 2f && currentItem > 0) {
					dragOffset -= itemHeight;
					setCurrentItem(currentItem - 1);
				}
				// The same in the other direction, stopping at the last item.
				while (dragOffset <= -itemHeight / 2f && currentItem < viewAdapter.getItemsCount() - 1) {
					dragOffset += itemHeight;
					setCurrentItem(currentItem + 1);
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// On release the rows snap back to rest with the current item centred; nothing
				// animates.
				dragOffset = 0;
				invalidate();
				return true;
		}
		return true;
	}
}
