/*
 * Text view with a removable-tip mode. A long click toggles a shake animation and a red circle
 * with a white bar in the top right corner. While the tip shows, a click whose press began inside
 * that corner passes the view to the remove listener. The click test reads the touch point from
 * onTouchEvent, the width from onSizeChanged and the tip offset from onDraw. A rounded rectangle
 * in a set color is drawn behind the text when both side paddings exceed the tip radius.
 */
package com.welvator.hcc.view.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.welvator.hcc.R;

public class RedTipTextView extends TextView {
    private OnRemoveListener listener;
    private Paint paint;
    private boolean show;
    /**
     * Coordinates of the latest ACTION_DOWN, read by the click handler.
     */
    private int x;
    private int y;
    private int w;
    /**
     * Tip radius in pixels, also the inset of the background rectangle.
     */
    private int tr;
    private RectF rect;
    private int cr;
    private Animation shakeAnim;
    /**
     * Distance from the top and right edges to the tip centre; it stays zero until onDraw runs
     * with the tip shown.
     */
    private float position;
    private String color;
    private Context context;

    public RedTipTextView(Context context) {
        this(context, null);
    }

    public RedTipTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedTipTextView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        show = false;
        color = "#00bc9c";
        this.context = context;
        // For example, with density 2, dip2px(5) gives 10.5, truncated to 10.
        tr = dip2px(5);
        cr = dip2px(5);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (!show) {
                    shakeAnim = AnimationUtils.loadAnimation(context, R.anim.tv_anim);
                    v.startAnimation(shakeAnim);
                } else {
                    if (shakeAnim != null) {
                        shakeAnim.cancel();
                    }
                }
                show = !show;
                invalidate();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a touch inside the tip area in the top right corner removes the view
                if (show && x > (w - position * 2) && x < w && y > 0 && y < (position * 2)) {
                    if (shakeAnim != null) {
                        v.clearAnimation();
                    }
                    listener.onRemove(v);
                }
            }
        });
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        // The rectangle is rebuilt only here, so a later setTipRadius moves it only after the next
        // size change.
        rect = new RectF(tr, tr, w - tr, h - tr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (tr < getPaddingLeft() && tr < getPaddingRight()) {
            paint.setColor(Color.parseColor(color));
            canvas.drawRoundRect(rect, cr, cr, paint);
        }
        // The fill is drawn first, so the text lands on it and the tip lands on top of both.
        super.onDraw(canvas);
        if (show) {
            paint.setColor(Color.RED);
            // With tr 10 this is 10 + 10 × 0.2929 ≈ 12.93.
            position = (float) (tr + tr * (1 - Math.sin(Math.PI / 4)));
            canvas.drawCircle(w - position, position, tr, paint);
            paint.setColor(Color.WHITE);
            // Integer division: tr 10 gives width 2 and a bar running 5 either side of the centre.
            paint.setStrokeWidth(tr / 5);
            canvas.drawLine(w - position - tr / 2, position, w - position + tr / 2, position, paint);
        }
    }

    public void setTipRadius(int r) {
        this.tr = r;
    }

    public void setCornerRadius(int r) {
        this.cr = r;
    }

    /**
     * The string is parsed on every draw, and Color.parseColor throws IllegalArgumentException if
     * it is unrecognized.
     */
    public void setBackgroundColor(String color) {
        this.color = color;
    }

    public interface OnRemoveListener {
        public void onRemove(View v);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down point is stored, so the click test uses where the press began.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x = (int) event.getX();
            y = (int) event.getY();
        }
        return super.onTouchEvent(event);
    }

    private int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest before the cast truncates.
        return (int) (dpValue * scale + 0.5f);
    }
}
