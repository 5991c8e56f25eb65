/*
 * Draws a percentage bar chart: one bar per entry, labels along the bottom, fixed 0% to 100%
 * labels on the left, and a light grid. setData copies the map's keys and values into parallel
 * arrays and requests a redraw. onDraw recomputes the whole layout from the measured size on each
 * pass, first storing each label's centre x in lableXList, which the bar loop then reads. Until
 * setData gets a non-empty map, only the axes, the grid and the default labels 1 to 6 are drawn.
 */
package com.welvator.hcc.view.chartview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**  
* file name : BarChartView.java <br>
* descp :  柱状图<br>
*/
public class BarChartView extends View {
	private String[] xSteps;
	private String[] ySteps;
	private Float[] values;
	private Paint xLinePaint;
	private Paint hLinePaint;
	private TextPaint titlePaint;
	private Paint barPaint;
	private int barWidth;
	private Rect rect;
	/**
	 * Centre x of each x label, rebuilt on every draw and shared by the label loop and the bar
	 * loop.
	 */
	private List<Float> lableXList = new ArrayList<Float>();

	public BarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.rect = new Rect();
		initView();
	}

	public BarChartView(Context context) {
		this(context, null);
	}
	
	/**
	 * Keys and values are copied in the map's iteration order, so a LinkedHashMap or TreeMap is
	 * needed for a fixed bar order. A null or empty map keeps the previous data but still redraws.
	 * invalidate is used on the main thread and postInvalidate elsewhere.
	 */
	public void setData(Map<String, Float> map) {
		if(map!=null&&map.size()>0){
			xSteps = new String[map.size()];
			values = new Float[map.size()];
			int i=0;
			for (Map.Entry<String, Float> entry : map.entrySet()) {
				xSteps[i] = entry.getKey();
				values[i] = entry.getValue();
				i++;
			}
		}
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	private void initView() {
		this.barWidth = dp2px(25);
		this.ySteps = new String[] { "0%", "20%", "40%", "60%", "80%", "100%" };
		this.xSteps = new String[] { "1", "2", "3", "4", "5", "6" };
		this.xLinePaint = new Paint();
		this.hLinePaint = new Paint();
		this.titlePaint = new TextPaint();
		this.barPaint = new Paint();
		this.xLinePaint.setColor(Color.parseColor("#00bc9c"));
		this.hLinePaint.setColor(Color.parseColor("#e4e4e4"));
		this.titlePaint.setColor(Color.BLACK);
		this.xLinePaint.setStrokeWidth(dp2px(1));
		this.hLinePaint.setStrokeWidth(dp2px(1));
		this.titlePaint.setTextAlign(Paint.Align.CENTER);
		this.titlePaint.setTextSize(sp2px(12));
		this.titlePaint.setAntiAlias(true);
		this.barPaint.setAntiAlias(true);
		this.barPaint.setStyle(Paint.Style.FILL);
		this.barPaint.setTextSize(sp2px(12));
		this.barPaint.setTextAlign(Paint.Align.CENTER);
		this.barPaint.setColor(Color.parseColor("#00bc9c"));
	}

	/**
	 * Returns the widest and tallest text bounds among the steps as [width, height]; null gives
	 * [0, 0].
	 */
	private float[] getMaxSize(String[] steps, Paint pt) {
		float[] max = new float[2];
		if (steps == null) {
			return max;
		}
		Rect targetRect = new Rect();
		for (int i = 0; i < steps.length; i++) {
			pt.getTextBounds(steps[i], 0, steps[i].length(), targetRect);
			max[0] = Math.max(max[0], targetRect.width());
			max[1] = Math.max(max[1], targetRect.height());
		}
		return max;
	}

	private float getTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Full line height from ascent to descent, rounded up.
		return (float) Math.ceil(fm.descent - fm.ascent);
	}

	@SuppressLint("DrawAllocation") @Override
	protected void onDraw(Canvas canvas) {
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		// label positions are recomputed on every draw
		lableXList.clear();
		float XLineIntervalHeightP = 3f;
		double YLineIntervalWidthP = 1.2;
		float xLineLenthP = 5f;
		float yLineLenthP = 10f;
		// height_1 is the strip below the x axis, three times the tallest x label; width_1 is the
		// left column, 1.2 times the widest y label.
		float height_1 = getMaxSize(xSteps, this.titlePaint)[1] * XLineIntervalHeightP;
		float width_1 = (float) (getMaxSize(ySteps, this.titlePaint)[0] * YLineIntervalWidthP);
		// The plot gets width minus 1.25 × width_1 and height minus 10/7 × height_1; e.g. width
		// 1000 and width_1 40 give width_2 950, and height 600 and height_1 42 give height_2 540.
		float width_2 = width - (xLineLenthP * width_1) / (xLineLenthP - 1);
		float height_2 = height - (yLineLenthP * height_1) / 7;
		for (int i = 0; i < xSteps.length; i++) {
			// Centres each label in an equal slot; with 6 labels and width_2 900 each slot is 150,
			// so label 0 sits at width_1 + 75.
			float lableX = width_1 + width_2 / xSteps.length * i + width_2 / xSteps.length / 2;
			lableXList.add(lableX);
			canvas.save();
			canvas.translate(lableX, height - (yLineLenthP - 1) * height_1 / yLineLenthP);
			// Label text wraps at 50 dp.
			StaticLayout layout = new StaticLayout(xSteps[i], titlePaint, dp2px(50), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
			layout.draw(canvas);
			canvas.restore();
		}

		// vertical grid lines
		int count = 6;
		// Always six lines at the right edges of six equal slots, whatever the number of x labels.
		for (int i = 0; i < count; i++) {
			float scaleX = width_1 + width_2 / count * (i + 1);
			canvas.drawLine(scaleX, height - height_1, scaleX, height - height_1 - height_2, hLinePaint);
		}

		for (int i = 0; i < ySteps.length; i++) {
			// Each y label sits on its level, height_2/5 apart for six labels, shifted by half a
			// line height minus the descent so the text is centred on it; the grid line is drawn
			// one level higher.
			float lableY = height - height_1 - height_2 / (ySteps.length - 1) * i + getTextHeight(this.titlePaint) / 2 - barPaint.getFontMetrics().descent;
			float scaleY = height - height_1 - height_2 / (ySteps.length - 1) * (i + 1);
			canvas.drawText(ySteps[i], width_1 / 2, lableY, this.titlePaint);
			canvas.drawLine(width_1, scaleY, width_1 + width_2, scaleY, hLinePaint);
		}
		// The axes are drawn after the grid so they stay on top of it.
		canvas.drawLine(width_1, height - height_1, width_1 + width_2, height - height_1, xLinePaint);
		canvas.drawLine(width_1, height - height_1, width_1, height - height_1 - height_2, xLinePaint);
		if (values != null && values.length > 0) {
			for (int i = 0; i < xSteps.length; i++) {
				this.rect.left = (int) (lableXList.get(i) - barWidth / 2);
				rect.right = (int) (lableXList.get(i) + barWidth / 2);
				this.rect.bottom = (int) (height - height_1);
				// Bar height is the value as a share of height_2, capped at 100; e.g. 50 with
				// height_2 540 gives a 270 px bar.
				this.rect.top = (int) (height - height_1 - (height_2 * Math.min(100, this.values[i])) / 100);
				canvas.drawRect(this.rect, this.barPaint);
				// The value text sits a fifth of a line height above the bar top.
				canvas.drawText(values[i] + "%", lableXList.get(i), rect.top - getTextHeight(this.titlePaint) * 0.2f, this.barPaint);
			}
		}
	}

	private int dp2px(int dpValue) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest: 25 dp at density 2.75 is 68.75, giving 69 px.
		return (int) (dpValue * scale + 0.5f);
	}

	private int sp2px(int spValue) {
		float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
