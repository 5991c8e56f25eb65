/*
 * Draws a row of up to max icons, placed into max equal slots from the right, to show a rating
 * value. setIcon must run before setRating: it decodes each resource id, scales it to 30 dp square
 * and keeps the bitmaps in id order, and setRating reads ids.size() to pick the fractional step.
 * setRating turns the value into counts, a map from slot index to bitmap index, and onDraw paints
 * each entry from right to left.
 */
package com.welvator.hcc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RatingView extends View {

	/**
	 * Pixel width of one slot, set in onSizeChanged as the content width divided by max.
	 */
	private int size;
	private int newWidth;
	private int newHeight;
	private Paint mPaint;
	private int pLeft;
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private Context context;
	private int width;
	/**
	 * Maps slot index to bitmap index. Whole icons use bitmap 0, and the last icon may use a
	 * higher index for a partial step.
	 */
	private Map<Integer, Integer> counts = new LinkedHashMap<Integer, Integer>();
	private int max = 10;
	private ArrayList<Integer> ids;

	public RatingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public RatingView(Context context) {
		this(context, null);
	}

	public RatingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		newWidth = dip2px(30);
		newHeight = dip2px(30);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is capped at one icon plus the vertical padding; width follows the parent's spec.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(newHeight + getPaddingTop() + getPaddingBottom(), MeasureSpec.AT_MOST));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		pLeft = getPaddingLeft();
		int pRight = getPaddingRight();
		width = w - pLeft - pRight;
		size = width / max;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < counts.size(); i++) {
			// Entries beyond max are kept in counts but not drawn.
			if (i < max) {
				// Slot 0 is rightmost: with max 10, i = 0 draws in slot 9. The icon is centred in
				// its slot.
				float left = pLeft + (max - i - 1) * size + (size - newWidth) / 2;
				canvas.drawBitmap(bitmaps.get(counts.get(i)), left, getPaddingTop(), mPaint);
			}
		}
	}

	public void setIcon(ArrayList<Integer> ids) {
		this.ids = ids;
		for (Integer id : ids) {
			Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), id);
			mBitmap = postScaleBitmap(mBitmap);
			bitmaps.add(mBitmap);
		}
	}

	/**
	 * 1个星星就是图片的一部分
	 */
	public void setRating(float count) {
		counts.clear();
		int m = 0;
		// Sets the fraction step. With two icons each half step picks the next bitmap, and with
		// four icons each quarter step does; any other count leaves m at 0.
		if (ids.size() == 2) { // 计算小数点的位置
			m = (int) ((count - Math.floor(count)) * 100 / 50);
		} else if (ids.size() == 4) {
			m = (int) ((count - Math.floor(count)) * 100 / 25);
		}
		// Example: 3.5 with two icons gives m = 1 and k = 4, so counts = {0:0, 1:0, 2:0, 3:1}.
		// 2.75 with four icons gives m = 3 and k = 3. A whole value such as 3.0 gives k = 3 and m
		// = 0.
		int k = (int) Math.ceil((int) (count * 100) / 100.0f);
		for (int i = 0; i < k; i++) {
			counts.put(i, i == k - 1 ? m : 0);
		}
		invalidate();
	}

	/**
	 * 缩放图片
	 */
	private Bitmap postScaleBitmap(Bitmap bitmap) {
		int oldWidth = bitmap.getWidth();
		int oldHeight = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Each axis is scaled on its own to 30 dp, so a non-square image is stretched.
		float scaleWidth = ((float) newWidth) / oldWidth;
		float scaleHeight = ((float) newHeight) / oldHeight;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
		return bitmap2;
	}

	private int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
