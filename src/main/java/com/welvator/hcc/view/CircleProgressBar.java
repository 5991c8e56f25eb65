/*
 * Draws the ProgressBar's progress as a ring with a percent label. onSizeChanged works out the
 * radius, ring thickness and two squares centred in the view. onDraw then layers a grey disc, a
 * white inner disc, a blue wedge for the progress and a white wedge over the inner square, which
 * hollows the wedge into an arc, and finally the centred text. onDraw uses the sizes set by
 * onSizeChanged.
 */
package com.welvator.hcc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 圆形进度条
 * 
 */
public class CircleProgressBar extends ProgressBar {

	/*** 画笔 */
	private Paint paint;
	/*** 宽度 */
	private int width;
	/*** 高度 */
	private int height;
	/***半径*/
	private int radius;
	/***目前的进度*/
	private int progress;
	/***文字范围*/
	private Rect rectText;
	/** 矩形 */
	private RectF rectF1, rectF2;
	/***文字内容*/
	private String content;
	/***圆环宽度*/
	private int ringWidth;

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);
		rectText = new Rect();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.width = w;
		this.height = h;
		radius = Math.min(width, height) / 2;
		// Integer math gives a ring 11/37 of the radius; a radius of 74 gives 22.
		ringWidth = radius * 11 / 37;
		// 第一个矩形得到进度
		rectF1 = new RectF(width / 2 - radius, height / 2 - radius, width / 2
				+ radius, height / 2 + radius);
		// 第二个矩形得到中间镂空区域的范围
		rectF2 = new RectF(width / 2 - radius + ringWidth, height / 2 - radius
				+ ringWidth, width / 2 + radius - ringWidth, height / 2 + radius
				- ringWidth);
	}

	protected synchronized void onDraw(Canvas canvas) {
		progress = getProgress();
		// 百分比
		content = progress + "%";
		// 先外面灰色的大圆
		paint.setColor(Color.parseColor("#ffebebeb"));
		canvas.drawCircle(width / 2, height / 2, radius, paint);
		// 再画白色的圆
		paint.setColor(Color.WHITE);
		canvas.drawCircle(width / 2, height / 2, radius - ringWidth, paint);
		// 再画蓝色弧形
		paint.setColor(Color.parseColor("#ff8394dc"));
		// The sweep starts at 270°, the top, and treats progress as out of 100; progress 25 sweeps
		// 90°.
		canvas.drawArc(rectF1, 270, progress * 360.0f / 100.0f, true, paint);
		// 再画白色的圆
		paint.setColor(Color.WHITE);
		// This wedge sweeps 0.5° further than the blue one, so it covers all of it inside rectF2
		// and only the outer band stays blue.
		canvas.drawArc(rectF2, 270, 0.5f + progress * 360.0f / 100.0f,
				true, paint);
		paint.setTextSize(radius / 2);
		// 测量出rectText的长和宽
		paint.getTextBounds(content, 0, content.length(), rectText);
		paint.setColor(Color.parseColor("#ff8394dc"));
		// Offsetting by half the measured text bounds centres the label on the view's middle.
		canvas.drawText(content, width / 2 - rectText.width() / 2, height / 2
				+ rectText.height() / 2, paint);
	}
}
