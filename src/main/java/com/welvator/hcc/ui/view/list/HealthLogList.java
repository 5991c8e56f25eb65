/*
 * Builds one collapsible section of a diet log from a HealthLogBean: a header row with the
 * category icon and running heat total, and, after the first header tap, one row per food item
 * with a minus/value/plus stepper and a hidden RatingView of unit icons under it. setDietType must
 * run first, because it stores the bean and creates the header value view that later code selects
 * and rewrites. Stepper presses change item.weightValue and bean.heatValue in place. They reach
 * the header text and the item's RatingView through listener lists looked up by item position, so
 * each list needs one entry per item, in item order. Tapping an item row hides every other row's
 * stepper and RatingView and highlights only that row.
 */
package com.welvator.hcc.ui.view.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean.HealthLogBean;
import com.welvator.hcc.util.common.DrawableUtils;
import com.welvator.hcc.view.RatingView;

import java.util.ArrayList;

public class HealthLogList extends LinearLayout {
    private Context context;
    /**
     * Only stored by setInstance and returned by getInstance; nothing in this class reads it.
     */
    private int top;

    /**
     * viewList, layoutList and iconList are looked up by item position, so entry i must belong to
     * item i. setDietItem adds them in item order. Items whose step is not positive get an empty
     * viewList entry, so its indices still match items.
     */
    private ArrayList<OnViewVisibleListener> viewList;
    /**
     * One entry per item, added in setDietItem; each entry shows or hides that item's RatingView.
     * A listener added through the public setter before the rows are built would shift these
     * positions.
     */
    private ArrayList<OnLayoutVisibleListener> layoutList;
    /**
     * One entry per item, added in setDietItem; each entry stores the new count on the item and
     * sets that item's RatingView rating.
     */
    private ArrayList<OnIconChangeListener> iconList;
    /**
     * Item rows in order; a row tap whitens all of them before colouring the tapped one, so one
     * row is highlighted at a time.
     */
    private ArrayList<RelativeLayout> itemList;
    /**
     * Called on every header tap before the rows are built or toggled, so it must be set before
     * the user can tap.
     */
    private OnTypeClickListener typeListener;
    /**
     * Set by getValueTypeView to rewrite the header total. A later call to
     * setOnValueChangeListener replaces it, and the header text then stops following the steppers.
     */
    private OnValueChangeListener valueListener;

    private HealthLogBean bean;

    private LinearLayout ll_item;
    private PopupWindow popupWindow;
    /**
     * True while the item rows are shown; flipped on each header tap after the first.
     */
    private boolean flagType = false;
    /**
     * Set in setDietType from whether the bean has a heat unit; only the initial header text
     * depends on it.
     */
    private boolean flagHeat = false;

    /**
     * Copy of bean.heatValue used for the header text; reread from the bean on each value change.
     */
    private int totalHeat = 0;
    /**
     * Header value view created by getValueTypeView; its selected state follows whether the rows
     * are expanded. setDietItem uses it, so it must exist before the first header tap.
     */
    private TextView tv_value;
    /**
     * Arrow drawables for the header value view, combined into one drawable in getValueTypeView.
     */
    private int[] arrows = new int[]{R.drawable.icon_arrow_normal, R.drawable.icon_arrow_selected};

    /**
     * Index 0 highlights the selected item row; index 1 is the RatingView background.
     */
    private String[] colors = new String[]{"#cfd4b3", "#e8ebd3"};

    /**
     * Unit icon sets chosen by item.countIcon. With 19 sets, countIcon must lie between 0 and 18;
     * the chosen set is passed to the item's RatingView.
     */
    private int[][] icons = new int[][]{
            {R.drawable.icon_unit_01_01, R.drawable.icon_unit_01_02},
            {R.drawable.icon_unit_02_01, R.drawable.icon_unit_02_02, R.drawable.icon_unit_02_03,
                    R.drawable.icon_unit_02_04},
            {R.drawable.icon_unit_03_01, R.drawable.icon_unit_03_02},
            {R.drawable.icon_unit_04_01, R.drawable.icon_unit_04_02},
            {R.drawable.icon_unit_05_01, R.drawable.icon_unit_05_02},
            {R.drawable.icon_unit_06_01, R.drawable.icon_unit_06_02, R.drawable.icon_unit_06_03,
                    R.drawable.icon_unit_06_04},
            {R.drawable.icon_unit_07_01, R.drawable.icon_unit_07_02, R.drawable.icon_unit_07_03,
                    R.drawable.icon_unit_07_04},
            {R.drawable.icon_unit_08_01},
            {R.drawable.icon_unit_09_01, R.drawable.icon_unit_09_02, R.drawable.icon_unit_09_03,
                    R.drawable.icon_unit_09_04},
            {R.drawable.icon_unit_10_01, R.drawable.icon_unit_10_02},
            {R.drawable.icon_unit_11_01, R.drawable.icon_unit_11_02},
            {R.drawable.icon_unit_12_01, R.drawable.icon_unit_12_02, R.drawable.icon_unit_12_03,
                    R.drawable.icon_unit_12_04},
            {R.drawable.icon_unit_13_01},
            {R.drawable.icon_unit_14_01, R.drawable.icon_unit_14_02},
            {R.drawable.icon_unit_15_01, R.drawable.icon_unit_15_02},
            {R.drawable.icon_unit_16_01, R.drawable.icon_unit_16_02},
            {R.drawable.icon_unit_17_01},
            {R.drawable.icon_unit_18_01, R.drawable.icon_unit_18_02},
            {R.drawable.icon_unit_19_01}};

    public HealthLogList(Context context) {
        this(context, null);
    }

    public HealthLogList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthLogList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Stacks the header row and the item container top to bottom.
        this.setOrientation(VERTICAL);

        itemList = new ArrayList<>();
        viewList = new ArrayList<>();
        layoutList = new ArrayList<>();
        iconList = new ArrayList<>();
    }

    /**
     * 设置大分类
     */
    public void setDietType(HealthLogBean bean) {
        // totalHeat starts from the bean, so the header shows the logged heat before any stepper
        // is used.
        this.bean = bean;
        totalHeat = bean.heatValue;

        // The header row; each call to setDietType adds another one.
        RelativeLayout rl = new RelativeLayout(context);
        this.addView(rl);
        rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type listener runs before the rows are built, so on the first tap the
                // section has only its header.
                typeListener.onClick(HealthLogList.this);
                setDietItem();
            }
        });

        // Header views are added only when typeName equals a Types entry; with no match the row
        // stays empty and tv_value is never created.
        if (!TextUtils.isEmpty(bean.typeName)) {
            for (Types type : Types.values()) {
                if (TextUtils.equals(type.getType(), bean.typeName)) {
                    TextView tv_type = getTypeView(bean.typeName, type.getId());
                    rl.addView(tv_type);

                    // flagHeat must be set before getValueTypeView runs, since that method reads
                    // it to decide whether to write the initial text.
                    flagHeat = !TextUtils.isEmpty(bean.heatUnit); // 有热量单位时才显示热量值

                    TextView tv_unit = getValueTypeView(bean);
                    rl.addView(tv_unit);

                }
            }
        }
    }

    public void setOnTypeClickListener(OnTypeClickListener listener) {
        typeListener = listener;
    }

    public void setOnLayoutVisibleListener(OnLayoutVisibleListener listener) {
        layoutList.add(listener);
    }

    public void setOnViewVisibleListener(OnViewVisibleListener listener) {
        viewList.add(listener);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        valueListener = listener;
    }

    public void setOnIconChangeListener(OnIconChangeListener listener) {
        iconList.add(listener);
    }

    /**
     * 设置具体饮食项目
     */
    private void setDietItem() {
        // ll_item doubles as the built marker: the first call builds every row and expands, and
        // later calls only toggle.
        if (ll_item == null) {
            flagType = true;
            tv_value.setSelected(true);
            ll_item = new LinearLayout(context);
            ll_item.setOrientation(VERTICAL);

            this.addView(ll_item);
            ll_item.addView(getDevideLine());
            // Rows, RatingViews and listener entries are made in item order, so position i in
            // every list is item i.
            for (int index = 0; index < bean.items.size(); index++) {
                final int itemIndex = index;
                final HealthLogBean.FoodItemBean item = bean.items.get(itemIndex);

                final RatingView rv = new RatingView(context);
                // Each RatingView starts hidden; a row tap or a plus press on that item shows it.
                rv.setVisibility(GONE);
                rv.setPadding(dip2px(5), dip2px(5), dip2px(5), dip2px(5));
                rv.setBackgroundColor(Color.parseColor(colors[1]));
                // Entry itemIndex of layoutList, used by the row click and the steppers to show
                // only this item's RatingView.
                setOnLayoutVisibleListener(new OnLayoutVisibleListener() {
                    @Override
                    public void onVisible() {
                        rv.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onInvisible() {
                        rv.setVisibility(GONE);
                    }
                });


                ArrayList<Integer> ids = new ArrayList<Integer>();
                // Copies the chosen icon set into a list for RatingView.setIcon.
                for (int i : icons[item.countIcon]) {
                    ids.add(i);
                }
                rv.setIcon(ids);

                // Entry itemIndex of iconList. The rating set is the count passed in (weight
                // divided by countUnit), while item.count is weight divided by servingsUnit. For
                // weight 100, countUnit 50 and servingsUnit 25, the rating is 2.0 and item.count
                // is 4.0.
                setOnIconChangeListener(new OnIconChangeListener() {
                    @Override
                    public void onChange(float count) {
                        item.count = item.weightValue * 1.0f / item.servingsUnit;
                        rv.setRating(count);
                    }
                });

                // Tapping the RatingView shows the unit description in a popup only when that text
                // is present.
                if (!TextUtils.isEmpty(item.unitDescription)) {
                    rv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopupWindow(v, item.unitDescription, R.drawable.bg_health_right, 1);
                        }
                    });
                }

                RelativeLayout rl = new RelativeLayout(context);
                // The first row starts highlighted, matching its stepper being the only one shown
                // at build time.
                if (itemIndex == 0) {
                    rl.setBackgroundColor(Color.parseColor(colors[0]));
                }
                itemList.add(rl);
                rl.setOnClickListener(new OnClickListener() { //该项目

                    @Override
                    public void onClick(View v) {
                        // Hides every stepper and then shows this item's; for an item with no
                        // positive step, both calls do nothing.
                        for (OnViewVisibleListener listener : viewList) {
                            listener.onInvisible();
                        }
                        viewList.get(itemIndex).onVisible();

                        for (RelativeLayout layout : itemList) {
                            layout.setBackgroundColor(Color.WHITE);
                        }
                        rl.setBackgroundColor(Color.parseColor(colors[0]));

                        // The RatingView is shown only if something is logged for the item, so a
                        // row at zero weight shows just its stepper.
                        for (OnLayoutVisibleListener listener : layoutList) {
                            listener.onInvisible();
                        }
                        if (item.weightValue != 0) {
                            layoutList.get(itemIndex).onVisible();
                        }
                    }
                });

                // Plain fallback label with no text or icon, kept when no Items entry matches both
                // the category and the item name.
                TextView tv_type = new TextView(context);

                for (Items itemType : Items.values()) {
                    // Both names must match; if several entries matched, the last one would win.
                    if (TextUtils.equals(bean.typeName, itemType.getType())
                            & TextUtils.equals(item.itemName, itemType.getItem())) {
                        tv_type = getTypeView(item.itemName, itemType.getId());
                    }
                }

                if (!TextUtils.isEmpty(item.itemDescription)) {
                    tv_type.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopupWindow(v, item.itemDescription, R.drawable.bg_health_left, 0);
                        }
                    });
                }

                // Built with the item's position, so the stepper reaches the matching entries in
                // layoutList, iconList and viewList.
                LinearLayout ll_unit = getValueItemView(item, itemIndex);

                rl.addView(tv_type);
                rl.addView(ll_unit);
                // Each row is followed directly by its RatingView, so the RatingView appears under
                // the row it belongs to.
                ll_item.addView(rl);
                ll_item.addView(rv);
            }
        } else {
            // Later header taps only flip the expanded state; rows keep their stepper values and
            // highlight.
            flagType = !flagType;
            setViewVisibility(flagType);
        }
    }

    /**
     * Does nothing until the header has been tapped once, since before that there are no rows to
     * show or hide.
     */
    public void setDietItemVisible(boolean visible) {
        if (ll_item != null) {
            flagType = visible;
            setViewVisibility(flagType);
        }
    }

    /**
     * Keeps the arrow's selected state in step with the rows' visibility.
     */
    private void setViewVisibility(boolean flagType) {
        if (flagType) {
            ll_item.setVisibility(VISIBLE);
            tv_value.setSelected(true);
        } else {
            ll_item.setVisibility(GONE);
            tv_value.setSelected(false);
        }
    }

    /**
     * Builds a left-aligned label with the icon drawn left of the text; used for the header and
     * for each item row.
     */
    private TextView getTypeView(String name, int id) {
        RelativeLayout.LayoutParams lp_type = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_type.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp_type.setMargins(dip2px(5), 0, dip2px(5), 0);
        TextView tv_type = new TextView(context);
        tv_type.setLayoutParams(lp_type);
        tv_type.setTextColor(Color.BLACK);
        tv_type.setGravity(Gravity.CENTER_VERTICAL);
        tv_type.setPadding(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
        tv_type.setCompoundDrawablePadding(dip2px(10));
        tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv_type.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
        tv_type.setText(name);

        return tv_type;
    }

    /**
     * Builds the right-aligned header value and registers the listener that refreshes it. It also
     * assigns the tv_value field that setDietItem later selects.
     */
    private TextView getValueTypeView(final HealthLogBean bean) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(dip2px(5), 0, dip2px(5), 0);
        tv_value = new TextView(context);
        tv_value.setLayoutParams(lp);
        tv_value.setTextColor(Color.RED);
        tv_value.setGravity(Gravity.CENTER_VERTICAL);
        tv_value.setPadding(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
        tv_value.setCompoundDrawablePadding(dip2px(10));
        tv_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv_value.setSelected(false);

        Drawable normalState = getResources().getDrawable(arrows[0]);
        Drawable pressedState = getResources().getDrawable(arrows[1]);
        tv_value.setCompoundDrawablesWithIntrinsicBounds(null, null,
                DrawableUtils.createSelectSelector(normalState, pressedState), null);
        // Without a heat unit, the initial text is left empty.
        if (flagHeat) {
            tv_value.setText(totalHeat + " " + bean.heatUnit);
        }

        // On each stepper change, totalHeat is reread from bean.heatValue, so the header shows
        // whatever the steppers have written to the bean.
        setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public void onChange() {
                totalHeat = bean.heatValue;
                tv_value.setText(totalHeat + " " + bean.heatUnit);
            }
        });

        return tv_value;
    }

    private LinearLayout getValueItemView(final HealthLogBean.FoodItemBean item, final int index) {
        // Upper bound in weight units for the plus button. Example: maxServings 2, servingsUnit 25
        // and countUnit 50 give maxCount 2*1000*25/50 = 1000 and maxWeight 1000*50 = 50000.
        final int maxCount = (int) (bean.maxServings * 1000 * item.servingsUnit / item.countUnit);
        int tempCount;
        // A negative maxServings means no upper bound; zero gives a limit of 0, so plus never
        // changes the value.
        if (bean.maxServings < 0) {
            tempCount = Integer.MAX_VALUE;
        } else {
            tempCount = maxCount * item.countUnit;
        }
        final int maxWeight = tempCount;
        // Heat per weight unit, computed in floating point. For servingsUnit 25 this is 3.6, so a
        // step of 5 changes bean.heatValue by rint(18.0) = 18.
        final double unitHeat = 90f / item.servingsUnit;// 90kcal 每1份

        RelativeLayout.LayoutParams lp_unit = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_unit.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_unit.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_unit.setMargins(dip2px(5), 0, dip2px(5), 0);

        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(lp_unit);
        ll.setGravity(Gravity.CENTER);
        ll.setOrientation(HORIZONTAL);
        ll.setPadding(dip2px(10), dip2px(10), dip2px(10), dip2px(10));

        LinearLayout.LayoutParams lp_ib = new LayoutParams(dip2px(25), dip2px(25));
        // Local view holding the item's value; it shadows the header's tv_value field.
        final TextView tv_value = new TextView(context);
        tv_value.setPadding(dip2px(3), dip2px(3), dip2px(3), dip2px(3));
        tv_value.setTextColor(Color.BLACK);
        tv_value.setGravity(Gravity.CENTER);
        tv_value.setMinimumWidth(dip2px(30));
        tv_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The MEAT_04 item shows weight divided by countUnit instead of the raw weight; for
        // example, weight 100 with countUnit 50 shows 2.
        if (TextUtils.equals(item.itemName, Items.MEAT_04.getItem())) {
            tv_value.setText("" + (item.weightValue / item.countUnit));
        } else {
            tv_value.setText("" + item.weightValue);
        }

        final ImageButton ib_subtract = new ImageButton(context);
        ib_subtract.setScaleType(ImageView.ScaleType.FIT_XY);
        ib_subtract.setBackgroundResource(R.drawable.btn_count_subtract);
        // Only the first item's stepper buttons start visible and enabled. The others stay hidden
        // until their row is tapped and their step is positive.
        ib_subtract.setVisibility(index == 0 ? VISIBLE : GONE);
        ib_subtract.setLayoutParams(lp_ib);
        ib_subtract.setEnabled(index == 0);
        ib_subtract.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Nothing happens at zero; the value is clamped so it never goes below 0.
                if (item.weightValue > 0) {
                    item.weightValue -= item.step;
                    item.weightValue = item.weightValue < 0 ? 0 : item.weightValue;
                    if (TextUtils.equals(item.itemName, Items.MEAT_04.getItem())) {
                        tv_value.setText("" + (item.weightValue / item.countUnit));
                    } else {
                        tv_value.setText("" + item.weightValue);
                    }
                    // Heat is changed only when servingsUnit is positive, which also keeps
                    // unitHeat finite wherever it is used.
                    if (item.servingsUnit > 0) {
                        bean.heatValue -= Math.rint(item.step * unitHeat);
                        valueListener.onChange();
                    }

                    // Reaching zero hides every RatingView, including this item's.
                    if (item.weightValue == 0) {
                        for (OnLayoutVisibleListener listener : layoutList) {
                            listener.onInvisible();
                        }
                    }
                    // Rating and item.count are updated after every press that passes the check
                    // above.
                    iconList.get(index).onChange(item.weightValue * 1.0f / item.countUnit);
                }
            }
        });

        final ImageButton ib_add = new ImageButton(context);
        ib_add.setScaleType(ImageView.ScaleType.FIT_XY);
        ib_add.setBackgroundResource(R.drawable.btn_count_add);
        ib_add.setVisibility(index == 0 ? VISIBLE : GONE);
        ib_add.setLayoutParams(lp_ib);
        ib_add.setEnabled(index == 0);
        final int limit = maxWeight;
        ib_add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Nothing happens at or above the limit; the value is clamped down to the limit.
                if (item.weightValue < limit) {
                    item.weightValue += item.step;
                    item.weightValue = item.weightValue > limit ? limit : item.weightValue;
                    if (TextUtils.equals(item.itemName, Items.MEAT_04.getItem())) {
                        tv_value.setText("" + (item.weightValue / item.countUnit));
                    } else {
                        tv_value.setText("" + item.weightValue);
                    }
                    if (item.servingsUnit > 0) {
                        bean.heatValue += Math.rint(item.step * unitHeat);
                        valueListener.onChange();
                    }

                    // Hides every RatingView and then shows this item's, so a plus press that
                    // passes the check reveals this item's rating.
                    for (OnLayoutVisibleListener listener : layoutList) {
                        listener.onInvisible();
                    }
                    layoutList.get(index).onVisible();

                    iconList.get(index).onChange(item.weightValue * 1.0f / item.countUnit);
                }
            }
        });

        final TextView tv_unit = new TextView(context);
        tv_unit.setPadding(dip2px(3), dip2px(3), dip2px(3), dip2px(3));
        tv_unit.setTextColor(Color.BLACK);
        tv_unit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv_unit.setText(item.weightUnit);

        // Order inside the stepper: minus, value, plus, unit text.
        ll.addView(ib_subtract);
        ll.addView(tv_value);
        ll.addView(ib_add);
        ll.addView(tv_unit);

        // Items with no positive step get an empty viewList entry, so their steppers stay as set
        // above.
        if (item.step > 0) {
            // Entry index of viewList; it shows and enables, or hides and disables, both buttons
            // together.
            setOnViewVisibleListener(new OnViewVisibleListener() {
                @Override
                public void onVisible() {
                    ib_subtract.setVisibility(VISIBLE);
                    ib_subtract.setEnabled(true);
                    ib_add.setVisibility(VISIBLE);
                    ib_add.setEnabled(true);
                }

                @Override
                public void onInvisible() {
                    ib_subtract.setVisibility(GONE);
                    ib_subtract.setEnabled(false);
                    ib_add.setVisibility(GONE);
                    ib_add.setEnabled(false);
                }
            });
        } else {
            setOnViewVisibleListener(new OnViewVisibleListener() {
                @Override
                public void onVisible() {
                }

                @Override
                public void onInvisible() {
                }
            });
        }

        return ll;
    }

    /**
     * Shows one detail popup next to v. axis selects which element of v's screen location becomes
     * the popup's x position: 0 for item descriptions and 1 for unit descriptions.
     */
    private void showPopupWindow(View v, String detail, int background, int axis) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        TextView tv = new TextView(context);
        tv.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setTextColor(Color.BLACK);
        tv.setText(detail);
        layout.addView(tv);

        // A popup that is still showing is dismissed first, so one is on screen at a time.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The popup takes no focus, and touches outside it are allowed to reach it.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(background));
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The y position starts from v's top on screen, subtracts the popup's set height and adds
        // 90% of v's height.
        popupWindow.showAtLocation(v, android.view.Gravity.NO_GRAVITY,
                location[axis], (int) (location[1] - popupWindow.getHeight() + v.getHeight() * 0.9f));
    }

    /**
     * Does nothing when no popup exists. Clearing the field means the next showPopupWindow finds
     * no popup to dismiss.
     */
    public void disMissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Thin grey divider indented 10dp on the left, placed at the top of the item container.
     */
    private View getDevideLine() {
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, dip2px(0.5f));
        vlp.setMargins(dip2px(10), 0, 0, 0);
        View view = new View(context);
        view.setLayoutParams(vlp);
        view.setBackgroundColor(Color.GRAY);

        return view;
    }

    /**
     * Converts dp to pixels, rounding to nearest. At density 1.5, 5dp gives 7.5 + 0.5 = 8.0, so 8
     * px; at density 2.0, 0.5dp gives (int) 1.5 = 1 px.
     */
    private int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Only stores the value for getInstance.
     */
    public void setInstance(int top) {
        this.top = top;
    }

    public int getInstance() {
        return top;
    }

    /**
     * Receives the whole section view on each header tap.
     */
    public interface OnTypeClickListener {
        public void onClick(View v);
    }

    interface OnValueChangeListener {
        void onChange();
    }

    /**
     * Shows or hides one item's stepper buttons.
     */
    interface OnViewVisibleListener {
        void onVisible();

        void onInvisible();
    }

    /**
     * Shows or hides one item's RatingView.
     */
    interface OnLayoutVisibleListener {
        void onVisible();

        void onInvisible();
    }

    /**
     * Receives one item's new count, which is its weight divided by countUnit.
     */
    interface OnIconChangeListener {
        void onChange(float count);
    }

    /**
     * Maps a category name to its header icon; setDietType compares getType with bean.typeName.
     */
    private enum Types {
		/*
         * key-type,value-drawableId
		 */
        FOOD("主食", R.drawable.icon_healthlog_01),
        VEGETABLE("蔬菜", R.drawable.icon_healthlog_02),
        MEAT("鱼肉蛋", R.drawable.icon_healthlog_03),
        WATER("水", R.drawable.icon_healthlog_04),
        FRUIT("水果", R.drawable.icon_healthlog_05),
        MILK("乳豆类", R.drawable.icon_healthlog_06),
        GREASE("油脂类", R.drawable.icon_healthlog_08),
        SALT("盐", R.drawable.icon_healthlog_09);

        private String type;
        private int id;

        Types(String type, int pos) {
            this.type = type;
            this.id = pos;
        }

        public String getType() {
            return type;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Maps a category and item name pair to the item row icon; setDietItem needs both to match.
     */
    private enum Items {
		/**
		 * key-type,value-item
		 */
        FOOD_01("主食", "米饭", R.drawable.icon_healthlog_01_01),
        FOOD_02("主食", "面食", R.drawable.icon_healthlog_01_02),
        FOOD_03("主食", "面条", R.drawable.icon_healthlog_01_03),
        FOOD_04("主食", "薯类", R.drawable.icon_healthlog_01_04),
        FOOD_05("主食", "其他", R.drawable.icon_healthlog_01_05),
        VEGETABLE_01("蔬菜", "根茎、鲜豆类", R.drawable.icon_healthlog_02_01),
        VEGETABLE_02("蔬菜", "叶菜、菌藻类", R.drawable.icon_healthlog_02_02),
        VEGETABLE_03("蔬菜", "茄瓜类", R.drawable.icon_healthlog_02_03),
        VEGETABLE_04("蔬菜", "其他", R.drawable.icon_healthlog_02_04),
        MEAT_01("鱼肉蛋", "海鲜、河鲜", R.drawable.icon_healthlog_03_01),
        MEAT_02("鱼肉蛋", "各种瘦肉", R.drawable.icon_healthlog_03_02),
        MEAT_03("鱼肉蛋", "五花肉", R.drawable.icon_healthlog_03_03),
        /**
         * Rows for this item show weight divided by countUnit instead of the raw weight.
         */
        MEAT_04("鱼肉蛋", "蛋类", R.drawable.icon_healthlog_03_04),
        MEAT_05("鱼肉蛋", "其他肉制品", R.drawable.icon_healthlog_03_05),
        WATER_01("水", "水", R.drawable.icon_healthlog_04_01),
        FRUIT_01("水果", "西瓜", R.drawable.icon_healthlog_05_01),
        FRUIT_02("水果", "普通水果", R.drawable.icon_healthlog_05_02),
        MILK_01("乳豆类", "鲜奶", R.drawable.icon_healthlog_06_01),
        MILK_02("乳豆类", "酸奶", R.drawable.icon_healthlog_06_02),
        MILK_03("乳豆类", "含糖奶粉、豆粉", R.drawable.icon_healthlog_06_03),
        MILK_04("乳豆类", "鲜豆浆", R.drawable.icon_healthlog_06_04),
        MILK_05("乳豆类", "鲜豆腐", R.drawable.icon_healthlog_06_05),
        MILK_06("乳豆类", "豆腐干", R.drawable.icon_healthlog_06_06),
        GREASE_01("油脂类", "各种植物油", R.drawable.icon_healthlog_08_01),
        GREASE_02("油脂类", "坚果类", R.drawable.icon_healthlog_08_02),
        SALT_01("盐", "盐", R.drawable.icon_healthlog_09_01);

        private String type;
        private String item;
        private int id;

        Items(String type, String item, int pos) {
            this.type = type;
            this.item = item;
            this.id = pos;
        }

        public String getType() {
            return type;
        }

        public String getItem() {
            return item;
        }

        public int getId() {
            return id;
        }
    }

}
