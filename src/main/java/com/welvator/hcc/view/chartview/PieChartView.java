/*
 * Draws a pie of percentage slices with an optional outer arc for an earlier value. setCurrData
 * and setLastData only store values, so a caller must trigger a redraw; onSizeChanged builds the
 * inner pie rectangle and the larger outer ring rectangle that onDraw needs. onDraw first draws
 * the earlier value as an arc with two ticks and a label outside the pie, then fills each non-zero
 * slice clockwise from startAngle and writes its percentage inside it.
 */
package com.welvator.hcc.view.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PieChartView extends View {
	private Context context;
	private int width;
	private int height;
	private float left;// left
	private float top;// top
	private float right;// right
	private float bottom;// bottom
	private float rPadding;
	/**
	 * Canvas angle of the upward direction; subtracting it turns a drawArc angle into a rotation
	 * of the canvas's negative y axis.
	 */
	private float defaultAngle = -90;// 起始角度
	private float startAngle = -120;// 扇形起始角度
	private float sweepAngle;// 扇形扫过的角度
	private float offset;// 偏移量
	private float radius;// 半径

	private Paint sPaint;// 扇形画笔
	private Paint tPaint;// 文字画笔
	private RectF iRect;// 矩形
	private RectF oRect;// 矩形

	private String[] colors = { "#00bc9c", "#bbe905", "#f4886f", "#f6c03d",
			"#b9ce0c" };
	private List<Integer> list;
	private Integer data;

	public PieChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public PieChartView(Context context) {
		this(context, null);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		rPadding = dip2px(10);
		list = new ArrayList<Integer>();
		sPaint = new Paint();
		tPaint = new Paint();
		sPaint.setStyle(Paint.Style.STROKE);
		sPaint.setColor(Color.parseColor(colors[0]));
		sPaint.setAntiAlias(true);
		sPaint.setStrokeWidth(dip2px(1));
		sPaint.setTextAlign(Paint.Align.CENTER);
		tPaint.setTextAlign(Paint.Align.CENTER);
		tPaint.setAntiAlias(true);
		tPaint.setTextSize(sp2px(14));
		tPaint.setColor(Color.parseColor(colors[0]));
		// Room kept for labels around the pie: descent plus twice the ascent's size, since ascent
		// is negative; it is cut from width and height, and half of it is added back by the
		// translate in onDraw.
		offset = tPaint.descent() - tPaint.ascent() * 2;
	}

	public void setColors(String[] colors) {
		this.colors = colors;
	}

	/**
	 * Entries are percentages; the list is kept by reference and must not be null, since onDraw
	 * reads its size.
	 */
	public void setCurrData(List<Integer> list) {
		this.list = list;
	}

	public void setLastData(Integer data) {
		this.data = data;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		int pR = getPaddingRight();
		int pL = getPaddingLeft();
		int pT = getPaddingTop();
		int pB = getPaddingBottom();
		this.width = (int) (w - pR - pL - offset);
		this.height = (int) (h - pT - pB - offset);
		this.top = pT;
		this.left = pL;
		this.bottom = this.height + pT;
		this.right = this.width + pL;
		// Radius leaves rPadding inside the smaller side; e.g. w = h = 300 with offset 60 and
		// rPadding 30 give width 240 and radius 90, and the outer ring rectangle, rPadding/2
		// larger on each side, has radius 105.
		this.radius = (int) (Math.min(width, height) / 2 - rPadding);
		iRect = new RectF(width / 2 - radius /* left */,
				height / 2 - radius, /* top */
				width / 2 + radius,/* right */
				height / 2 + radius/* bottom */
		);
		oRect = new RectF(width / 2 - radius - rPadding / 2,
				height / 2 - radius - rPadding / 2,
				width / 2 + radius + rPadding / 2,
				height / 2 + radius + rPadding / 2);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		float rotate = 0;
		float startPosition = 0;
		float endPosition = 0;
		float offset = 0;
		canvas.translate(this.offset / 2, this.offset / 2);
		// A null or zero earlier value skips the outer arc, its ticks and its label.
		if (data != null && data != 0) {
			sPaint.setStyle(Paint.Style.STROKE);
			sPaint.setColor(Color.parseColor(colors[0]));
			tPaint.setColor(Color.parseColor(colors[0]));
			// Values are percent of a full circle: 25 sweeps 90 degrees.
			canvas.drawArc(oRect, startAngle, (data * 360f) / 100, false, sPaint);
			rotate = startAngle - defaultAngle;
			startPosition = -(radius + rPadding);
			endPosition = -radius;
			canvas.save();
			canvas.translate(width / 2, height / 2);
			canvas.rotate(rotate);
			canvas.save();
			// Integer arithmetic: 25 gives 45 degrees, and 33 gives 59 since 11880/100 truncates
			// to 118. The label is written at radius + rPadding, outside the ring.
			canvas.rotate(data * 360 / 100 / 2);// 上一次的值所占的角度一半
			canvas.translate(0, startPosition);
			canvas.drawText(String.valueOf(data) + "%", 0, 0, tPaint);
			canvas.restore();
			// Short radial ticks from radius to radius + rPadding, crossing the ring, mark the
			// arc's start and, after the next rotate, its end.
			canvas.drawLine(0, startPosition, 0, endPosition, sPaint);
			canvas.rotate(data * 360 / 100);
			canvas.drawLine(0, startPosition, 0, endPosition, sPaint);
			canvas.restore();
		}
		tPaint.setColor(Color.BLACK);
		// Slices are filled, and labels drawn in black, from here on.
		sPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		float angle = startAngle;
		for (int i = 0; i < list.size(); i++) {
			// Zero entries are skipped, so they neither draw nor move the start angle.
			if (list.get(i) == 0) {
				continue;
			}
			sweepAngle = (list.get(i) * 360f) / 100;
			// Colours cycle when there are more slices than colours.
			sPaint.setColor(Color.parseColor(colors[i % colors.length]));
			canvas.drawArc(iRect, angle, sweepAngle, true, sPaint);
			Paint.FontMetrics fontMetrics = tPaint.getFontMetrics();
			// Baseline shift that centres the text vertically on the origin; ascent -20 and
			// descent 5 give 7.5.
			offset = (fontMetrics.ascent - fontMetrics.descent) / 2 - fontMetrics.ascent;
			// A 100% slice is the whole circle, so its label goes at the centre and the angle is
			// left unchanged.
			if (list.get(i) == 100) {
				canvas.save();
				canvas.translate(width / 2, height / 2);
				canvas.drawText(String.valueOf(list.get(i)) + "%", 0, offset, tPaint);
				canvas.restore();
			} else {
				// Rotates to the middle of the slice, moves out half the radius, then rotates back
				// so the text stays upright.
				rotate = angle - defaultAngle + sweepAngle / 2;
				canvas.save();
				canvas.translate(width / 2, height / 2);
				canvas.rotate(rotate);
				canvas.translate(0, -radius * 0.5f);
				canvas.rotate(-rotate);
				canvas.drawText(String.valueOf(list.get(i)) + "%", 0, 0, tPaint);
				canvas.restore();
				// Advances by the slice sweep so the next slice starts where this one ended.
				angle += sweepAngle;// 下一个画笔的开始位置
			}
		}
	}

	private int dip2px(float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private int sp2px(float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
