/*
 * Wraps its children into rows. onMeasure measures each child at its natural size, then walks them
 * left to right, starting a new row when the next child would pass the right padding. onLayout
 * repeats the same walk to place them. The two walks must apply the same wrapping rule, or
 * children land outside the measured size.
 */
package com.welvator.hcc.view.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (the chosen symptoms, a department's diseases) out left to right, wrapping to
 * a new row when one is full.
 */
public class TextViewGroup extends ViewGroup {
	/**
	 * Gaps in pixels, not dp, between children in a row and between rows; the setters trigger a
	 * new layout.
	 */
	private int horizontalSpacing = 12;
	private int verticalSpacing = 12;

	public TextViewGroup(Context context) {
		this(context, null);
	}

	public TextViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHorizontalSpacing(int spacing) {
		horizontalSpacing = spacing;
		requestLayout();
	}

	public void setVerticalSpacing(int spacing) {
		verticalSpacing = spacing;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit, nothing ever wraps and all children form one row.
		int limit = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: width - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children get no constraint, so a child wider than the group keeps its full width.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Wrapping needs at least one child already in the row, so an over-wide child still
			// gets a row of its own. For example, with width 300, no padding, spacing 12 and three
			// 100-wide children, x goes 0 → 112 → 224, and the third wraps since 224 + 100 > 300.
			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > limit) {
				x = getPaddingLeft();
				y += rowHeight + verticalSpacing;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth() + horizontalSpacing;
			// x already includes the trailing spacing, so the requested width is one gap wider
			// than the widest row's children.
			widest = Math.max(widest, x);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// Rows are rowHeight + verticalSpacing apart; the last row adds only its own height.
		int height = y + rowHeight + getPaddingBottom();
		setMeasuredDimension(resolveSize(widest + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the width actually given, which normally equals the measured spec size, so rows
		// break as they were measured.
		int limit = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > limit) {
				x = getPaddingLeft();
				y += rowHeight + verticalSpacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + horizontalSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
