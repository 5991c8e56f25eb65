/*
 * Draws one score marker: a filled triangle whose apex sits at a given point, with optional text
 * centred on the same vertical line past the triangle's base. drawUpResult points the apex up and
 * puts the text below; drawDownResult mirrors both. Each call translates the canvas to the anchor
 * and restores it afterwards. The text and baseline from the latest draw are kept, so getWidth and
 * getHeight describe the most recent drawing. content, score and the up and line flags are only
 * stored here for the caller.
 */
package com.welvator.hcc.view.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class ResultLable {
    private Context context;
    /**
     * Text from the latest draw; it starts empty, so getWidth returns side before any drawing.
     */
    private String result = "";
    /**
     * Baseline from the latest draw with text, relative to the anchor; it is negative after
     * drawDownResult.
     */
    private float textY;
    private float textX;
    /**
     * Length of the triangle's two equal legs, in pixels; the constructor sets 10dp.
     */
    private int side;
    private Paint shapePaint;
    private Paint textPaint;
    private Path path;
    private String content;
    private float score;
    /** true为上标注，false 为下标注 */
    private boolean isUp = true;
    /**
     * When false, only the text is drawn.
     */
    private boolean isArrow = true;

    private boolean isLine = false;

    public ResultLable(Context context) {
        this.context = context;
        side = dip2px(10);

        shapePaint = new Paint();
        textPaint = new Paint();
        shapePaint.setAntiAlias(true);
        shapePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        shapePaint.setColor(Color.parseColor("#fece00"));
        textPaint.setTextSize(sp2px(14));
        textPaint.setAntiAlias(true);
        // Centre alignment lets the text be drawn at x 0 and still sit centred under the apex; a
        // paint passed to setTextPaint keeps its own alignment.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public ResultLable(Context context, String content, int score, boolean up) {
        this(context);
        this.content = content;
        this.score = score;
        this.isUp = up;
    }

    public void setShapePaint(Paint paint) {
        this.shapePaint = paint;
    }

    public void setTextPaint(Paint paint) {
        this.textPaint = paint;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public void drawUpResult(Canvas canvas, String result, float dx, float dy) {
        this.result = result;
        canvas.save();
        canvas.translate(dx, dy);
        // Null or empty text skips only the text; the triangle is still drawn when isArrow is set.
        if (result != null && !"".equals(result)) {
            textX = 0;
            // The baseline sits four fifths of a font height past the base, which leaves room for
            // the ascent: with side 20px and font height 40px, textY is about 14.1 + 32 = 46.1.
            textY = (float) (side * (Math.cos(Math.PI / 4)) + getFontHeight(textPaint) * 4 / 5);
            canvas.drawText(result, textX, textY, textPaint);
        }
        if (isArrow) {
            path = new Path();
            path.moveTo(0, 0);
            // The legs leave the apex at 45 degrees, so the base lies side·cos45 below the anchor
            // and is 2·side·sin45 wide; side 20px gives about 14.1px down and 28.3px across.
            path.rLineTo((float) -(side * (Math.sin(Math.PI / 4))), (float) (side * (Math.cos(Math.PI / 4))));
            path.rLineTo((float) (side * (Math.sin(Math.PI / 4)) * 2), 0);
            path.close();
            canvas.drawPath(path, shapePaint);
        }
        canvas.restore();
    }

    public void drawDownResult(Canvas canvas, String result, float dx, float dy) {
        this.result = result;
        canvas.save();
        canvas.translate(dx, dy);
        if (result != null && !"".equals(result)) {
            textX = 0;
            // Mirrors the up case: the baseline sits one fifth of a font height above the base, so
            // the descent clears the triangle; side 20px and height 40px give about -14.1 - 8 =
            // -22.1.
            textY = (float) (-side * (Math.cos(Math.PI / 4)) - getFontHeight(textPaint) / 5);
            canvas.drawText(result, textX, textY, textPaint);
        }
        if (isArrow) {
            path = new Path();
            path.moveTo(0, 0);
            path.rLineTo((float) -(side * (Math.sin(Math.PI / 4))), (float) -(side * (Math.cos(Math.PI / 4))));
            path.rLineTo((float) (side * (Math.sin(Math.PI / 4)) * 2), 0);
            path.close();
            canvas.drawPath(path, shapePaint);
        }
        canvas.restore();
    }

    public int getWidth() {
        return (int) (Math.max(side, textPaint.measureText(result)));
    }

    /**
     * Only meaningful after drawUpResult with text: textY plus the descent reaches the bottom of
     * that text.
     */
    public int getHeight() {
        return (int) (textY + textPaint.getFontMetrics().descent);
    }

    private int getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Rounded up so the full ascent-to-descent span fits.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    private int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private int sp2px(float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public boolean isUp() {
        return isUp;
    }

    public void setUp(boolean up) {
        this.isUp = up;
    }

    public boolean isArrow() {
        return isArrow;
    }

    public void setArrow(boolean isArrow) {
        this.isArrow = isArrow;
    }

    public boolean isLine() {
        return isLine;
    }

    public void setLine(boolean isLine) {
        this.isLine = isLine;
    }

}
