/*
 * Draws a progress ring with three centred text lines, all sized from the view's smaller side.
 * setCircleText changes the text and forces a redraw; the ring follows the inherited progress and
 * max.
 */
package com.welvator.hcc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * A ring showing progress against max (the share of the day's aim), with a title, the percent
 * and a value written in its middle.
 */
public class CircleBar extends CircleProgressBar {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ring = new RectF();
	private String title = "", percent = "", value = "";

	public CircleBar(Context context) {
		this(context, null);
	}

	public CircleBar(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		setIndeterminate(false);
	}

	public void setCircleText(String title, String percent, String value) {
		this.title = title;
		this.percent = percent;
		this.value = value;
		invalidate();
	}

	/**
	 * The ring and texts are drawn without calling super.onDraw.
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float stroke = Math.min(w, h) / 12;
		// For a 240 px square the stroke is 20 px and the radius 100 px, leaving half a stroke of
		// margin outside the ring.
		float r = Math.min(w, h) / 2 - stroke;
		ring.set(w / 2 - r, h / 2 - r, w / 2 + r, h / 2 + r);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.parseColor("#ffebebeb"));
		canvas.drawCircle(w / 2, h / 2, r, paint);
		paint.setColor(Color.parseColor("#ffff8c00"));
		// The share is capped at 1, so progress past max draws a full ring, and a max of 0 or less
		// draws none. For example, 3000 of 6000 sweeps 180 degrees clockwise from the top (270
		// degrees).
		float share = getMax() > 0 ? Math.min(1f, getProgress() / (float) getMax()) : 0;
		canvas.drawArc(ring, 270, share * 360, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.DKGRAY);
		// At r 100 the title and value use 20 px and the percent about 33 px.
		paint.setTextSize(r / 5);
		canvas.drawText(title, w / 2, h / 2 - r / 3, paint);
		paint.setTextSize(r / 3);
		canvas.drawText(percent, w / 2, h / 2 + r / 8, paint);
		paint.setTextSize(r / 5);
		canvas.drawText(value, w / 2, h / 2 + r / 2, paint);
	}
}
