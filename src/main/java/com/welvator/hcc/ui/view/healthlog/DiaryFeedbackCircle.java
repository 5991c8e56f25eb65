/*
 * Draws a round progress badge: a three-quarter coloured ring, a filled inner disc, the value
 * centred in large text, an optional percentage of the target below it, and a unit label at the
 * bottom-right. Colours and ring thickness come from the roundedimageview styleable; value, target
 * and the percent flag come from setValue, which triggers a redraw. onMeasure caps the circle at
 * 65dp and widens the view by the unit text's width so the label drawn past the circle's edge
 * still fits.
 */
package com.welvator.hcc.ui.view.healthlog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welvator.hcc.R;
import com.welvator.hcc.util.common.DisplayUtil;

public class DiaryFeedbackCircle extends View {

	private Paint mTextPaint, mArcPaint, mCirclePaint, mTextUnitPaint;
	private int mWidth;
	private int mHeight;
	/**
	 * Ring thickness in px; zero skips the arc entirely, leaving only the inner disc.
	 */
	private int mBorderWidth;

	/**
	 * Upper bound and fallback for the circle's diameter, 65dp converted to px.
	 */
	private int mInnerSize;
	private int value;
	private int aim;
	private String unit;
	private boolean showPercent;

	public DiaryFeedbackCircle(Context context) {
		this(context, null);
	}

	public DiaryFeedbackCircle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every public constructor funnels here; unit is fixed to "kcal" and no setter changes it.
	 */
	public DiaryFeedbackCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mInnerSize = DisplayUtil.dip2px(context, 65);
		unit = "kcal";
		showPercent = false;

		final TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.roundedimageview);
		// 边框的宽度
		mBorderWidth = ta.getDimensionPixelOffset(0, 0);
		int InsideBorderColor = ta.getColor(2, 0);
		int OutsideBorderColor = ta.getColor(1, 0);
		// recycle array
		ta.recycle();

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mTextPaint.setTextSize(DisplayUtil.dip2px(context, 18));

		mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mArcPaint.setColor(OutsideBorderColor);
		mArcPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mArcPaint.setStrokeCap(Paint.Cap.ROUND);

		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setColor(InsideBorderColor);
		mCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);

		mTextUnitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextUnitPaint.setColor(Color.BLACK);
		mTextUnitPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mTextUnitPaint.setTextSize(DisplayUtil.dip2px(context, 12));
	}

	public void setValue(int value, int aim, boolean showPercent) {
		this.value = value;
		this.aim = aim;
		this.showPercent = showPercent;
		
		// postInvalidate lets this be called from a non-UI thread; onDraw picks up the new fields
		// on the next frame.
		postInvalidate();
	}

	public int getValue() {
		return this.value;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mHeight = this.getHeight();
		mWidth = this.getWidth();

		// Uses the shorter side so the circle fits; it is anchored at the top-left, not centred in
		// the view.
		int radius = (Math.min(mWidth, mHeight) / 2);

		RectF oval = new RectF();
		oval.left = 0;
		oval.right = radius * 2;
		oval.top = 0;
		oval.bottom = radius * 2;

		if (mBorderWidth != 0) {
			// Starts at the top (-90 degrees) and sweeps 270 degrees clockwise as a filled wedge;
			// the disc drawn next covers its centre, leaving a three-quarter ring mBorderWidth
			// thick.
			canvas.drawArc(oval, -90, 270, true, mArcPaint);
		}
		canvas.drawCircle(oval.centerX(), oval.centerY(), (radius - mBorderWidth), mCirclePaint);

		String msg = "0";
		if (value != 0) {
			msg = String.valueOf(value);
		}
		Rect bound = new Rect();
		mTextPaint.getTextBounds(msg, 0, msg.length(), bound);
		int midTextHeight = bound.height();
		// Centres horizontally by measured width and vertically by half the glyph bounds height,
		// placing the number's baseline just below the centre.
		canvas.drawText(msg, oval.centerX() - mTextPaint.measureText(msg)/2, oval.centerY() + bound.height()/2, mTextPaint);
		
		// bound is reused here and measured with the smaller unit paint, so the percentage line
		// sits one number-height plus 5px plus half a small-text height below centre.
		mTextUnitPaint.getTextBounds(msg, 0, msg.length(), bound);
		if (showPercent) {
			String percent = "0%";
			if (aim != 0) {
				// Integer division truncates: value 150 with aim 200 gives 75%, and value 1 with
				// aim 3 gives 33%. An aim of 0 stays at "0%" to avoid dividing by zero.
				percent = value * 100 / aim + "%";
			}
			canvas.drawText(percent, oval.centerX() - mTextUnitPaint.measureText(percent)/2, oval.centerY() + midTextHeight+5 + bound.height()/2, mTextUnitPaint);
		}
		
		// Baseline is at the circle's bottom edge, starting a quarter of the label's width left of
		// the right edge, which is why onMeasure adds the label width to the view's width.
		canvas.drawText(unit, oval.right - mTextUnitPaint.measureText(unit)/4, oval.bottom, mTextUnitPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height, width;
		height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int size = Math.min(width, height);
		size = Math.min(size, mInnerSize); // the viewsize is at most equal to mInnerSize
		// getDefaultSize can yield 0 (for example, an unspecified spec with no minimum), so the
		// circle falls back to the full 65dp instead of collapsing.
		if (size < 1) {
			size = mInnerSize;
		}
		setMeasuredDimension((int)mTextUnitPaint.measureText(unit)+size, size);
	}
}
