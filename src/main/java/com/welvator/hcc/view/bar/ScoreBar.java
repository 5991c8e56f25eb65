/*
 * Draws a horizontal rounded bar for a range from 0 to score. The bar can be split into equal
 * named groups, and the group that contains result is filled in the bar colour. ResultLable
 * markers are placed along the bar in proportion to their score, pointing at an edge with their
 * text outside the bar, and optional start and end labels sit under the two ends. onSizeChanged
 * records the padded content box and creates the RectF that onDraw fills in. Setters store values
 * that take effect on the next draw.
 */
package com.welvator.hcc.view.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ScoreBar extends View {
    private Context context;
    private String start = "";
    private String end = "";
    /**
     * Upper end of the range; both the marker positions and the group width divide by it.
     */
    private int score = 100;
    private float result = 0;
    private String color = "#5A8BB3";
    /**
     * -1 reserves room for labels at this end; any other value reserves none, since the value
     * itself is never used as a margin.
     */
    private int offsetLeft = -1;
    private int offsetRight = -1;
    /**
     * Gaps between the content box and the bar, 5dp by default.
     */
    private int offsetUp;
    private int offsetDown;
    /**
     * Bar height used when the height is not exact: 30dp.
     */
    private int defaultHeight;
    /**
     * Content box from onSizeChanged, with padding removed.
     */
    private int width;
    private int height;
    private int top;
    private int left;

    /**
     * Bar bounds in pixels, recomputed on every draw.
     */
    private int rectL;
    private int rectR;
    private int rectT;
    private int rectB;

    private Paint linePaint;
    private Paint backPaint;
    private Paint textPaint;
    private PorterDuffXfermode mXfermode;
    private List<ResultLable> results;
    private RectF rect;
    private List<String> groups;

    public ScoreBar(Context context) {
        this(context, null);
    }

    public ScoreBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        results = new ArrayList<ResultLable>();
        defaultHeight = dip2px(30);
        // SRC_IN keeps new pixels only where the destination already has content; onDraw uses it
        // to clip the group fill to the rounded bar.
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        linePaint = new Paint();
        textPaint = new Paint();
        backPaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(dip2px((float) 1.5));
        linePaint.setColor(Color.parseColor(color));
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        textPaint.setAntiAlias(true);
        textPaint.setTextSize(sp2px(14));
        textPaint.setTextAlign(Paint.Align.CENTER);

        backPaint.setAntiAlias(true);
        backPaint.setColor(Color.WHITE);
        backPaint.setStyle(Paint.Style.FILL);

        offsetUp = dip2px(5);
        offsetDown = dip2px(5);
    }

    public void setOffset(int offsetUp, int offsetDown, int offsetLeft, int offsetRight) {
        this.offsetUp = offsetUp;
        this.offsetDown = offsetDown;
        this.offsetLeft = offsetLeft;
        this.offsetRight = offsetRight;
    }

    public void setOffset(int offsetUp, int offsetDown) {
        this.offsetUp = offsetUp;
        this.offsetDown = offsetDown;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int totalHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Without an exact height, asks for bar height plus both offsets plus vertical padding: at
        // density 2 with no padding that is 60 + 10 + 10 = 80px. The width spec passes through
        // unchanged.
        if (modeHeight != MeasureSpec.EXACTLY) {
            totalHeight = defaultHeight + offsetUp + offsetDown + getPaddingTop() + getPaddingBottom();
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(totalHeight, modeHeight));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int pR = getPaddingRight();
        int pL = getPaddingLeft();
        int pT = getPaddingTop();
        int pB = getPaddingBottom();

        width = w - pR - pL;
        height = h - pT - pB;
        top = pT;
        left = pL;
        // rect is first created here, so drawing depends on a size change having happened.
        rect = new RectF();
    }

    public void addResult(ResultLable arrow) {
        results.add(arrow);
    }

    public void setLable(String start, String end) {
        this.start = start;
        this.end = end;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setResult(float result) {
        this.result = result;
    }

    public void setColor(String color) {
        this.color = color;
        // Also recolours linePaint, which draws the group fill, dividers, outline and guide lines.
        linePaint.setColor(Color.parseColor(color));
    }

    public void setGroups(List<String> groups) {
        this.groups = groups;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // longest label content decides how much horizontal room to reserve
        String text = "";
        for (ResultLable arrow : results) {
            // Null contents are skipped; on equal lengths the later label wins, because only a
            // strictly longer current text causes a skip.
            if (arrow.getContent() == null || text.length() > arrow.getContent().length()) {
                continue;
            }
            text = arrow.getContent();
        }
        int lable = Math.max(getFontWidth(textPaint, start), getFontWidth(textPaint, end));

        int fontWidthLeft = 0;
        int fontWidthRight = 0;

        if (offsetLeft == -1) {
            fontWidthLeft = Math.max(getFontWidth(textPaint, text), lable);
        }

        if (offsetRight == -1) {
            fontWidthRight = Math.max(getFontWidth(textPaint, text), lable);
        }

        // Only half the reserved width is used because centred text overhangs a bar end by half
        // its width: if the widest text is 80px, the bar starts 40px in.
        rectL = left + fontWidthLeft / 2;
        rectR = left + width - fontWidthRight / 2;
        rectT = top + offsetUp;
        rectB = top + height - offsetDown;

        rect.left = rectL;
        rect.right = rectR;
        rect.top = rectT;
        rect.bottom = rectB;

        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        if (groups != null && groups.size() > 0) {

            // Group number counted from 1, rounded up: with score 100, four groups and result 60,
            // 60 / 25 = 2.4 gives 3, so the third group is filled. Exactly 50 gives 2, and 0 gives
            // 0, which fills nothing.
            int position = (int) Math.ceil(result / ((float) score / groups.size()));
            // Integer division: a 403px bar with four groups gives 100px groups and leaves 3px
            // after the last one.
            int lineL = (rectR - rectL) / groups.size();

            // Baseline shift that centres the text box on the bar's middle: ascent -30 and descent
            // 8 give 38 / 2 - 8 = 11.
            int textOffset = (int) ((textPaint.descent() - textPaint.ascent()) / 2 - textPaint.descent());
            if (position != 0) {
                // fill the active group, clipped to the rounded outline
                int saveLayerCount = canvas.saveLayer(0, 0, width, height, linePaint, Canvas.ALL_SAVE_FLAG);
                // The white rounded rect is the destination in the off-screen layer; SRC_IN then
                // keeps the group rectangle only inside it, so an end group keeps the rounded
                // corners.
                canvas.drawRoundRect(rect, dip2px(5), dip2px(5), backPaint);
                linePaint.setXfermode(mXfermode);
                canvas.drawRect(rectL + (position - 1) * lineL, rectT, rectL + ((lineL) * position), rectB, linePaint);
                // Clearing the mode before restoring lets later lines and the outline draw
                // normally.
                linePaint.setXfermode(null);
                canvas.restoreToCount(saveLayerCount);
            }

            for (int i = 0; i < groups.size(); i++) {
                if (i != 0) {
                    // Dividers go at each inner group boundary, in the fill-and-stroke style set
                    // above.
                    canvas.drawLine(rectL + (lineL) * i, rectT, rectL + (lineL) * i, rectB, linePaint);
                }
                int textL = (rectR - rectL) / groups.size() / 2;
                // x is the centre of group i, textL·(2i + 1) from the bar's left, and textPaint is
                // centre-aligned.
                canvas.drawText(groups.get(i), rectL + textL + textL * i * 2, rectT + (rectB - rectT) / 2 + textOffset, textPaint);

            }
        }

        // The outline is stroked over the fill and dividers so the border stays visible.
        linePaint.setStyle(Paint.Style.STROKE);

        canvas.drawRoundRect(rect, dip2px(5), dip2px(5), linePaint);

        // Markers anchor 3dp inside the bar edge they point at.
        int offset = dip2px(3);

        for (ResultLable arrow : results) {

            // Markers with no content are skipped entirely, including their guide line.
            if (arrow.getContent() == null || "".equals(arrow.getContent())) {
                continue;
            }

            // Proportional x offset: score 25 of 100 on a 400px bar gives 100px.
            int position = (int) (arrow.getScore() * (rectR - rectL) / score);
            if (arrow.isUp()) {
                // Up markers point up from just inside the bottom edge, so their text lands below
                // the bar; the optional line runs from the top edge down to the apex.
                arrow.drawUpResult(canvas, arrow.getContent(), rectL + position, rectB - offset);
                if (arrow.isLine()) {
                    canvas.drawLine(rectL + position, rectT, rectL + position, rectB - offset, linePaint);
                }
            } else {
                // Down markers mirror this from the top edge, with their text above the bar.
                arrow.drawDownResult(canvas, arrow.getContent(), rectL + position, rectT + offset);
                if (arrow.isLine()) {
                    canvas.drawLine(rectL + position, rectT + offset, rectL + position, rectB, linePaint);
                }
            }

        }

        // Both labels must be non-empty; each is centred on a bar end with its baseline one font
        // height below the bar.
        if (start != null && end != null && !"".equals(start) && !"".equals(end)) {
            canvas.drawText(start, rectL, rectB + getFontHeight(textPaint), textPaint);
            canvas.drawText(end, rectR, rectB + getFontHeight(textPaint), textPaint);
        }

    }

    private int getFontWidth(Paint paint, String text) {
        return (int) paint.measureText(text);
    }

    private int getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel.
     */
    private int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private int sp2px(float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

}
