/*
 * Builds a bordered table through chained calls: an optional title row, a header row, content rows
 * and an optional footer row, all kept above a thin divider that the constructor adds as the only
 * child. The rowCount field mirrors the number of children, and the two flags record whether a
 * title or a footer exists, so each add method can work out an insertion index. Those indexes keep
 * the title first, the header next, content in call order and the footer just above the divider.
 * setColumnCount has to come first, because title and footer span that many columns and every
 * content row reads exactly that many cells.
 */
package com.welvator.hcc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvator.hcc.R;

import java.util.List;

public class SimpleTableView extends TableLayout {
    private Context context;
    private int columnCount = 0;
    /**
     * Number of children currently in the table, counting the trailing divider; every insertion
     * index is derived from it, so each add increments it.
     */
    private int rowCount = 0;
    private boolean titleFlag = false;
    private boolean footerFlag = false;

    public SimpleTableView(Context context) {
        this(context, null);
    }

    public SimpleTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Shrinking and stretching every column together makes the columns fit the table width
        // whether the content is too wide or too narrow.
        this.setShrinkAllColumns(true);
        this.setStretchAllColumns(true);
        // The divider goes in at index 0 while rowCount is 0; every later row is inserted before
        // it, so it stays the last child.
        this.addView(getDevide(), rowCount);
        rowCount++;
    }

    /**
     * Trims each string and turns every space into a line break, so "Blood Pressure" becomes a
     * two-line span; a run of spaces gives blank lines. The result matches the arguments in order
     * and length.
     */
    public Spannable[] setCompoundFont(String... text) {
        Spannable[] spans = new Spannable[text.length];
        for (int i = 0; i < text.length; i++) {
            String str = text[i].trim();
            Spannable wordtoSpan = null;
            if (str != null && str.contains(" ")) {
                str = str.replace(" ", "\n").trim();
                wordtoSpan = new SpannableString(str);
            } else {
                wordtoSpan = new SpannableString(str);
            }
            spans[i] = wordtoSpan;
        }
        return spans;
    }

    /**
     * Titles and footers span this many columns and addContents reads exactly this many entries
     * from each array, so set it before those calls.
     */
    public SimpleTableView setColumnCount(int count) {
        this.columnCount = count;
        return this;
    }

    public SimpleTableView addTitle(String title) {
        TableRow tr = new TableRow(context);
        // Always inserted at index 0, so a title added after the header still ends up above it.
        this.addView(tr, 0);
        tr.addView(getTitleView(title));
        this.titleFlag = true;
        rowCount++;
        return this;
    }

    public SimpleTableView addHeader(String[] columnName) {
        TableRow tr = new TableRow(context);
        for (int i = 0; i < columnName.length; i++) {
            tr.addView(getHeaderView(columnName[i]));
        }
        // Index 1 puts the header under an existing title; with no title it becomes the first row.
        this.addView(tr, titleFlag ? 1 : 0);
        rowCount++;
        return this;
    }

    public SimpleTableView addFooter(String name, String date) {
        TableRow tr = new TableRow(context);
        tr.addView(getFooterView(name, date));
        // rowCount - 1 is the index of the trailing divider, so the footer lands directly above
        // it.
        this.addView(tr, rowCount - 1);
        this.footerFlag = true;
        rowCount++;

        return this;
    }

    public SimpleTableView addContents(List<CharSequence[]> list) {
        // Each array needs at least columnCount entries: extra entries are ignored, and a shorter
        // array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < list.size(); i++) {
            TableRow tr = new TableRow(context);
            for (int j = 0; j < columnCount; j++) {
                tr.addView(getContentView(list.get(i)[j]));
            }
            // rows go above the footer (if any) and the trailing divider
            this.addView(tr, footerFlag ? rowCount - 2 : rowCount - 1);
            // Counting each row keeps the next index right: after the constructor, addTitle,
            // addHeader and addFooter the children are title, header, footer and divider with
            // rowCount 4, so the first row goes to index 2 and the next, with rowCount 5, to index
            // 3.
            rowCount++;
        }
        return this;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: at density 3.0, 37dp gives 111.5,
     * truncated to 111.
     */
    private int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;

        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Uses the platform conversion, which applies the user's font scale, and truncates instead of
     * rounding.
     */
    private int sp2px(float spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, context.getResources().getDisplayMetrics());
    }

    private View getFooterView(String people, String date) {
        // The footer is one cell, 37dp tall, spanning columnCount columns.
        TableRow.LayoutParams titleLp = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, dip2px(37));
        titleLp.span = columnCount;

        RelativeLayout rl = new RelativeLayout(context);
        rl.setPadding(dip2px(10), 0, dip2px(10), 0);
        rl.setGravity(Gravity.CENTER_VERTICAL);
        rl.setBackgroundDrawable(getBgDrawable());
        rl.setLayoutParams(titleLp);

        // The first label hugs the left edge and the second the right edge; each gets a fixed
        // prefix and the same size and colour.
        RelativeLayout.LayoutParams tv1lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tv1lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        TextView tv1 = new TextView(context);
        tv1.setText("检查医生：" + people);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv1.setTextColor(Color.parseColor("#666666"));
        tv1.setLayoutParams(tv1lp);

        RelativeLayout.LayoutParams tv2lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tv2lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        tv2lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        TextView tv2 = new TextView(context);
        tv2.setText("检查日期：" + date);
        tv2.setGravity(Gravity.CENTER);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv2.setTextColor(Color.parseColor("#666666"));
        tv2.setLayoutParams(tv2lp);

        rl.addView(tv1);
        rl.addView(tv2);
        return rl;
    }

    private View getTitleView(String data) {
        TableRow.LayoutParams titleLp = new TableRow.LayoutParams(dip2px(1), dip2px(58));
        // span = columnCount lets the single title cell cover every column.
        titleLp.span = columnCount;

        TextView tv = new TextView(context);
        tv.setLayoutParams(titleLp);

        tv.setText(data);
        tv.setTextColor(context.getResources().getColor(R.color.blue_light1));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(dip2px(15), 0, 0, 0);
        // The drawable resource sits left of the text, 7dp away from it, and the 15dp left padding
        // indents both.
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.image_record_point, 0, 0, 0);
        tv.setCompoundDrawablePadding(dip2px(7));

        tv.setBackgroundDrawable(getBgDrawable());
        return tv;
    }

    private View getHeaderView(String data) {
        // Zero width with weight 1 gives every cell an equal share of the row width.
        TableRow.LayoutParams tvlp = new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);

        TextView tv = new TextView(context);
        tv.setText(data);
        tv.setMinHeight(dip2px(37));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(Color.parseColor("#333333"));
        // Each cell draws its own border, and together the borders form the grid lines.
        tv.setBackgroundDrawable(getBgDrawable());
        tv.setLayoutParams(tvlp);

        return tv;
    }

    private View getContentView(CharSequence data) {
        TableRow.LayoutParams tvlp = new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);

        TextView tv = new TextView(context);
        tv.setText(data);
        // The 37dp minimum height matches the header cells, so single-line rows line up with them.
        tv.setPadding(dip2px(5), dip2px(5), dip2px(5), dip2px(5));
        tv.setMinHeight(dip2px(37));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setBackgroundDrawable(getBgDrawable());
        tv.setLayoutParams(tvlp);

        return tv;
    }

    /**
     * Builds a new drawable on each call, so every cell gets its own instance: a white fill with a
     * 0.25dp grey border.
     */
    private Drawable getBgDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor("#ffffff"));
        drawable.setStroke(dip2px(0.25f), Color.parseColor("#c6c6c6"));
        return drawable;
    }

    /**
     * A 0.25dp line in the same grey as the cell borders, closing off the bottom of the table.
     */
    private View getDevide() {
        RelativeLayout.LayoutParams tvlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip2px(0.25f));
        tvlp.bottomMargin = 0;
        View view = new View(context);
        view.setBackgroundColor(Color.parseColor("#c6c6c6"));
        view.setLayoutParams(tvlp);
        return view;
    }

    /**
     * Returning false means the table never consumes a touch event, so the gesture is offered to
     * its parent instead.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
