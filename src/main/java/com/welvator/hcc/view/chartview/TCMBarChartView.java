/*
 * Draws a bar chart: a baseline, two horizontal threshold lines placed by ySteps on a 0–100 scale,
 * and one labelled bar per x label. Each bar is coloured by whether its value reaches 40, 30 or
 * neither. setData replaces the labels and values from a map, in the map's iteration order, and
 * requests a redraw from whichever thread calls it. onDraw works out its whole layout from the
 * padding-reduced view size and the text extents measured by getMaxSize.
 */
package com.welvator.hcc.view.chartview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TCMBarChartView extends View {

	/**
	 * Nine zeros, matching the nine default labels set in initView, so a draw before setData gives
	 * zero-height bars (top equals bottom).
	 */
	private Float[] values = {0F,0F,0F,0F,0F,0F,0F,0F,0F};
	private String[] ySteps;
	private String[] xSteps;

	private int barWidth;
	private TextPaint titlePaint;
	private Paint hLinePaint;
	private Paint barPaint;
	private List<Float> lableXList = new ArrayList<>();
	private Rect rect = new Rect();

	/**
	 * Palette by index: 1 and 2 colour the first and second threshold lines; bars use 2 from value
	 * 40, 1 from 30, and 0 below that.
	 */
	private String[] color = {"#aec0bd","#f5976c","#13c0a3"};

	public TCMBarChartView(Context context) {
		this(context, null);
	}
	
	public TCMBarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	/**
	 * A null or empty map keeps the previous labels and values but still triggers a redraw;
	 * otherwise both arrays are resized to the map size.
	 */
	public void setData(Map<String, Float> Datas) {
		if(null != Datas && Datas.size() > 0){
			xSteps = new String[Datas.size()];
			values = new Float[Datas.size()];
			int i = 0;
			for(Map.Entry<String,Float> entry :Datas.entrySet() ){
				xSteps[i] = entry.getKey();
				values[i] = entry.getValue();
				i++;
			}
		}
		// invalidate may only be called on the UI thread; postInvalidate queues the redraw from
		// any other thread.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	private void initView() {
		barWidth = dp2px(28);
		// Parsed with Integer.parseInt in onDraw, so each entry must be an integer string read as
		// a percentage of the data height.
		ySteps = new String[] { "30", "40"};
		xSteps = new String[] { "阳虚","气郁","湿热","阴虚","血瘀","平和","痰湿","气虚","特禀"};
		hLinePaint = new Paint();
		titlePaint = new TextPaint();
		barPaint = new Paint();
		hLinePaint.setColor(Color.parseColor(color[0]));
		titlePaint.setColor(Color.BLACK);
		hLinePaint.setStrokeWidth(dp2px(1));
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setTextSize(sp2px(12));
		titlePaint.setAntiAlias(true);
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Paint.Style.FILL);

	}
	
	/**
	 * Returns {widest, tallest} text bounds over all strings; a null array yields {0, 0}.
	 */
	private float[] getMaxSize(String[] textStrings, Paint paint) {
		float[] textSize = new float[2];
		if (textStrings != null) {
			Rect rect = new Rect();
			for (int i = 0; i < textStrings.length; i++) {
				paint.getTextBounds(textStrings[i], 0, textStrings[i].length(),
						rect);
				textSize[0] = Math.max(textSize[0], rect.width());
				textSize[1] = Math.max(textSize[1], rect.height());
			}
		}
		return textSize;
	}

	@SuppressWarnings("unused")
	private float getTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (float) Math.ceil(fm.descent - fm.ascent);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		int width = getMeasuredWidth() - paddingLeft - paddingRight;
		int height = getMeasuredHeight() - paddingTop - paddingBottom;

		float[] lableSize = getMaxSize(xSteps, titlePaint);

		// The label band below the baseline is twice the tallest label height; the baseline sits
		// at height - lineWidth.
		float lineWidth = lableSize[1] * 2;

		float[] lableSizeLeft = getMaxSize(ySteps, titlePaint);

		float leftWidth = lableSizeLeft[0];

		// The widest y label's width is reserved on both the left and right sides of the data
		// area.
		float dataWidth = width - leftWidth * 2;

		float dataHeight = height - lineWidth;

		// Drawn before the loop below recolours hLinePaint for the threshold lines.
		canvas.drawLine(0, height - lineWidth, width, height - lineWidth,
				hLinePaint);

		//绘制2条固定线
		for (int i = 0; i < ySteps.length; i++) {
			int color;
			if(i==0){
				color = Color.parseColor(this.color[1]);
			}else {
				color = Color.parseColor(this.color[2]);
			}
			hLinePaint.setColor(color);
			// Example: height 400 and lineWidth 40 give dataHeight 360, so step "30" gives y = 360
			// - 30*360/100 = 252.
			float y = height - lineWidth
					- (Integer.parseInt(ySteps[i]) * dataHeight / 100);
			canvas.drawLine(leftWidth, y, leftWidth + dataWidth, y, hLinePaint);
		}

		if (null != values && values.length > 0) {
			for (int i = 0; i < xSteps.length; i++) {
				// Checked from the highest cutoff down, so a value of 45 takes colour 2 rather
				// than 1.
				if(values[i]>=40){
					titlePaint.setColor(Color.parseColor(color[2]));
					barPaint.setColor(Color.parseColor(color[2]));
				}else if(values[i]>=30){
					titlePaint.setColor(Color.parseColor(color[1]));
					barPaint.setColor(Color.parseColor(color[1]));
				}else {
					titlePaint.setColor(Color.parseColor(color[0]));
					barPaint.setColor(Color.parseColor(color[0]));
				}

				// Centre of slot i. Example: leftWidth 20, dataWidth 360 and 9 labels give 40 px
				// slots, so i = 2 gives 20 + 80 + 20 = 120.
				float lableX = (leftWidth + dataWidth / xSteps.length * i)
						+ dataWidth / xSteps.length / 2;
				lableXList.add(lableX);
				// The text baseline sits one third of the label band above the bottom.
				canvas.drawText(xSteps[i], lableX,
						height - (lineWidth / 3), titlePaint);

				rect.left = (int) (lableX - barWidth / 2);
				rect.right = (int) (lableX + barWidth / 2);

				rect.bottom = (int) (height - lineWidth);

				// The value is capped at 100 so the bar never rises past the data area. Example:
				// value 50 with dataHeight 360 gives a bar 180 px tall.
				rect.top = (int) (height - lineWidth - (Math.min(100,
						values[i]) * dataHeight / 100));

				canvas.drawRect(rect, barPaint);
			}
		}
	}

	/**
	 * Adding 0.5 before truncation rounds to the nearest pixel; sp2px does the same using
	 * scaledDensity.
	 */
	private int dp2px(int dp) {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		return (int) (dp * dm.density + 0.5f);
	}

	private int sp2px(int sp) {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		return (int) (sp * dm.scaledDensity + 0.5f);
	}



}
