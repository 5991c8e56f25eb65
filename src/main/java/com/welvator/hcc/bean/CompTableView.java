/*
 * Builds an Android table widget in code: callers set the column count, then chain calls that
 * insert a title, description, header, content rows and a footer, each drawn as white cells with
 * thin grey borders. rowCount tracks the table's children, and the divider added by the
 * constructor stays last because content rows and the footer are inserted just above it. Title,
 * description and header go at fixed top indices. Each content row may own a hidden sub-table; map
 * links a row to it, and tapping the toggle cell shows or hides it, then notifies the
 * OnExtendClickListener.
 */
package com.welvator.hcc.bean;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvator.hcc.R;

import java.util.HashMap;

public class CompTableView extends TableLayout{

	private Context context;
	/**
	 * Must be set before adding rows, because spans and cell counts read it when each view is
	 * built, not later.
	 */
	private int columnCount = 0;
	/**
	 * Counts children added through this class; it is 1 after the constructor, and every insert
	 * index is derived from it.
	 */
	private int rowCount = 0;
	private boolean titleFlag = false;
	private boolean footerFlag = false;
	private boolean descriptionFlag = false;
	/**
	 * Maps each content row to the expandable row beneath it; ExtendOnClickListener looks up the
	 * tapped cell's parent here.
	 */
	private HashMap<TableRow,TableRow> map = new HashMap<TableRow,TableRow>();
	
	private OnExtendClickListener listener;
	private int instance;
	private String title;
	
	public CompTableView(Context context) {
		this(context,null);
	}
	public CompTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setShrinkAllColumns(true);  
        this.setStretchAllColumns(true); 
         
        this.addView(getDevide(), rowCount);
        this.setBackgroundColor(Color.WHITE);
       
        rowCount++;
	}
	public int getInstance() {
		return instance;
	}
	public void setInstance(int instance) {
		this.instance = instance;
	}
	public CompTableView setColumnCount(int columnCount){
		this.columnCount = columnCount; 
		return this;
	}
	public CompTableView addTitle(String title) {
		if (title == null || title.length() == 0) {
			return this;
		}
		this.title =title;
		TableRow tr = new TableRow(context);
		this.addView(tr,0);
		tr.addView(getTitleView(title));
		
		titleFlag = true;
		rowCount++;
		return this;
	}
	
	public String getTitle(){
		return title;
	}
	
	public CompTableView addDescription(String description) {
		if (description == null || description.length() == 0) {
			return this;
		}
		TableRow tr = new TableRow(context);
		tr.addView(getDescriptionView(description));
		// Goes directly under the title when one exists, otherwise at the top.
		this.addView(tr,titleFlag?1:0);
		
		descriptionFlag = true;
		rowCount++;
		return this;
	}
	
	
	public CompTableView addHeader(String[] columnName){
		if(columnName.length > 0){
			TableRow tr = new TableRow(context);
			tr.setBackgroundDrawable(getBgDrawable());
			for(int i=0; i<columnName.length; i++){
				tr.addView(getHeaderView(columnName[i]));
			}
			// The header sits below whichever of title and description already exist: index 0, 1
			// or 2, matching how many of those rows precede it.
			if (!titleFlag && ! descriptionFlag) {
				this.addView(tr, 0);
			}else if(titleFlag && descriptionFlag){
				this.addView(tr, 2);
			}else{
				this.addView(tr, 1);
			}
			
			rowCount ++;
		}
		return this;
	}
	
	public CompTableView addFooter(String data){
		if (data == null || data.length() == 0) {
			return this;
		}
		TableRow tr = new TableRow(context);
		tr.addView(getFooterView(data));
		// rowCount - 1 is just above the bottom divider, so a footer added after addContents ends
		// up below the content rows.
		this.addView(tr, rowCount - 1);
		rowCount ++;
		return this;
	}
	
	
	/**
	 * Adds content rows; each row may be followed by a hidden, expandable sub-table.
	 */
	public CompTableView addContents(String[][] patContents,String[][][] subContents){
		// For each row, the expandable row is inserted first and the main row then goes at the
		// same index, pushing the expandable row below it. Example after only the constructor:
		// rowCount is 1, so extTr goes to index 0 and then tr to index 0, giving tr, extTr,
		// divider, and rowCount becomes 3.
		for (int i = 0; i < patContents.length; i++) {
			TableRow extTr = new TableRow(context);
			String[][] sNull = {{""}};
			String[][] currSub = null;
			// With no subContents, extTr stays empty and visible but still counts as a child. With
			// subContents shorter than patContents, trailing rows get the single empty cell sNull.
			if (subContents != null && subContents.length > 0) {
				if(i < subContents.length ){
					currSub = subContents[i]; 
				}else{
					currSub = sNull;
				}
				View view = getExtendsContentView(currSub);
				if(view != null){
					extTr.addView(view);
					// Sub-tables start hidden; the click listener toggles them.
					extTr.setVisibility(View.GONE);
				}
			}
			this.addView(extTr, footerFlag?rowCount -2 : rowCount - 1);

			TableRow tr = new TableRow(context);
			tr.setBackgroundDrawable(getBgDrawable());
			map.put(tr, extTr);
			// Exactly columnCount cells are made: missing values become empty strings, and values
			// beyond columnCount are dropped.
			for (int j = 0; j < columnCount; j++) {
				String currPat = "";
				if(j < patContents[i].length){
					currPat = patContents[i][j]; 
				}else{
					currPat = "";
				}
				// Only the last column becomes a toggle, and only when its text is non-empty and
				// the row has a sub-table whose first cell is not empty, so rows padded with sNull
				// get no toggle.
				tr.addView(getContentView(currPat, j == columnCount - 1 && currPat != null && !currPat.equals("") && currSub != null && currSub.length > 0 && !"".equals(currSub[0][0])));
			}
			this.addView(tr, footerFlag?rowCount -2 : rowCount - 1);
			rowCount = rowCount + 2;
		}
		return this;
	}
	
	private int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating, which rounds to the nearest pixel: 20 dp at density 1.5
		// gives 30.5, so 30 px; 0.25 dp at density 2 gives 1 px.
		return (int) (dpValue * scale + 0.5f);
	}
	
	private View getFooterView(String date){
		TableRow.LayoutParams titleLp = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		titleLp.span = columnCount;
		
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(dip2px(20), dip2px(10), dip2px(20), dip2px(10));  
		ll.setGravity(Gravity.CENTER_VERTICAL);
		ll.setBackgroundDrawable(getBgDrawable());
		ll.setLayoutParams(titleLp);
        
        LinearLayout.LayoutParams tv1lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		TextView tv1 = new TextView(context);
		tv1.setText("注意事项");
		tv1.setLineSpacing(dip2px(10), 1.0f);  
		tv1.setGravity(Gravity.CENTER);
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
		tv1.setTextColor(Color.parseColor("#666666"));
		tv1.setLayoutParams(tv1lp);
		
		LinearLayout.LayoutParams tv2lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		tv2lp.topMargin = dip2px(10);
		TextView tv2 = new TextView(context);
		tv2.setLineSpacing(dip2px(10), 1.0f);  
		tv2.setText(date);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
		tv2.setTextColor(Color.parseColor("#666666"));
		tv2.setLayoutParams(tv2lp);
		
		ll.addView(tv1);
		ll.addView(getDevide());
		ll.addView(tv2);
		return ll;
	}
	
	public View getTitleView(String data){
		// A 1 dp nominal width with span columnCount; column stretching widens it across the row,
		// while the height is fixed at 60 dp.
		TableRow.LayoutParams titleLp = new TableRow.LayoutParams(dip2px(1),
				dip2px(60));
		titleLp.span = columnCount;
		
		TextView tv = new TextView(context);
		tv.setLayoutParams(titleLp);
		tv.setText(data);
		tv.setTextColor(Color.parseColor("#00bb9b"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setPadding(dip2px(15), 0, 0, 0);
		tv.setCompoundDrawablePadding(dip2px(7));
		tv.setBackgroundDrawable(getBgDrawable());
		return tv;
	}
	
	private View getDescriptionView(String description){
		// Reuses the title styling, including its span and 60 dp height, and changes only the text
		// size and colour.
		TextView tv = (TextView) getTitleView(description);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setTextColor(Color.parseColor("#333333"));
		return tv;
	}

	private View getHeaderView(String data){
		TableRow.LayoutParams tvlp = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		
		TextView tv = new TextView(context);
		// Header text is parsed as HTML, so callers can pass markup such as line breaks; content
		// cells stay plain text.
		tv.setText(Html.fromHtml(data));
		tv.setMinHeight(dip2px(60));
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setLayoutParams(tvlp);
		return tv;
	}
	/*
	 * data[][]
	 * {{"","","",""},
	 * {"","","",""},
	 * {"","","",""}}
	 */

	private View getExtendsContentView(String[][] data){
		// Null or empty data returns null, and addContents then leaves the expandable row empty
		// and visible.
		if(data != null &&  data.length > 0){
			TableRow.LayoutParams tlLp = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			TableLayout layout = new TableLayout(context);
			tlLp.span = columnCount;
			layout.setLayoutParams(tlLp);
			
			View devide1 = getDevide();
			devide1.setBackgroundColor(Color.parseColor("#5989b4"));
			layout.addView(devide1);

			TableRow ttr = new TableRow(context);
			ttr.setBackgroundDrawable(getBgDrawable());
			layout.addView(ttr);
			// Row 0 of data becomes the sub-table's first row and later rows follow in order, each
			// cell with no border and 12 sp text.
			for (int i = 0; i < data[0].length; i++) {
				TextView tv = (TextView) getContentView(data[0][i],false);
				tv.setBackgroundDrawable(null);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				ttr.addView(tv);
			}
			
			for (int i = 1; i < data.length; i++) {
				TableRow ctr = new TableRow(context);
				ctr.setBackgroundDrawable(getBgDrawable());
				layout.addView(ctr);
				for (int j = 0; j < data[i].length; j++) {
					TextView tv = (TextView) getContentView(data[i][j],false);
					tv.setBackgroundDrawable(null);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					ctr.addView(tv);
				}
			}
			
			View devide2 = getDevide();
			devide2.setBackgroundColor(Color.parseColor("#5989b4"));
			layout.addView(devide2);
			
			return layout;
		}else{
			return null;
		}
		
	}
	
	
	private View getContentView(String data,boolean extend) {
		// Zero width with weight 1 splits the row evenly among the cells.
		TableRow.LayoutParams tvlp = new TableRow.LayoutParams(0,
				LayoutParams.MATCH_PARENT,1.0F);
		
		TextView tv = new TextView(context);
		
		
		tv.setPadding(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
		tv.setText(data);
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setMinHeight(dip2px(60));
		tv.setClickable(false);
		// Toggle cells start unselected; the selection state drives the icon and text colour set
		// by createSelector.
		if(extend){
			tv.setSelected(false);
			tv.setClickable(true);
			tv.setOnClickListener(new ExtendOnClickListener());
			createSelector(tv);
		}
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setLayoutParams(tvlp);
		return tv;
	}
	
	private class ExtendOnClickListener implements OnClickListener{
		
		@Override
		public void onClick(View v) {
			v.setSelected(!v.isSelected());
			// 切换该行对应的展开行的显示状态
			ViewParent parent = v.getParent();
			// The tapped cell's parent is the main row, the key under which addContents stored its
			// expandable row.
			TableRow row = map.get(parent);
			row.setVisibility(row.getVisibility() != View.GONE?View.GONE:View.VISIBLE);
			// setOnExtendOnClickListener must have been called before any toggle is tapped, since
			// the listener is used here without a null check.
			listener.getTopInstance();
		}
		
	}

	private void createSelector(TextView tv) {
		StateListDrawable bg = new StateListDrawable();
		Drawable normal = new ColorDrawable();
		((ColorDrawable)normal).setColor(Color.WHITE);  

		// StateListDrawable uses the first matching state, so the selected-and-enabled entry must
		// come before the enabled-only one, or the expanded icon would never show.
		bg.addState(new int[] { android.R.attr.state_selected,
				android.R.attr.state_enabled },
				getResources().getDrawable(R.drawable.ico_proposal_extend));
		bg.addState(new int[] { android.R.attr.state_enabled}, getResources()
				.getDrawable(R.drawable.ico_proposal_normal));
		bg.addState(StateSet.WILD_CARD, getResources().getDrawable(R.drawable.ico_proposal_normal));

		int[] colors = new int[] { Color.parseColor("#00bb9b"),
				Color.parseColor("#666666")};
		int[][] states = new int[2][];
		states[0] = new int[] {android.R.attr.state_selected,
				android.R.attr.state_enabled};		// selected
		states[1] = new int[] {android.R.attr.state_enabled};	// default
		ColorStateList colorList = new ColorStateList(states, colors);
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, bg, null);
		tv.setTextColor(colorList);
	}
	
	public void setOnExtendOnClickListener(OnExtendClickListener listener){
		this.listener = listener;
	}
	
	
	private Drawable getBgDrawable() {
		// A new drawable on each call, so no two views share one instance or its state.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setGradientType(GradientDrawable.RECTANGLE);
		drawable.setColor(Color.parseColor("#ffffff"));
		drawable.setStroke(dip2px((float) 0.25), Color.parseColor("#c6c6c6"));
		return drawable;
	}
	
	private View getDevide(){
		RelativeLayout.LayoutParams tvlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				dip2px((float) 0.25));
		tvlp.bottomMargin = 0;
		View view = new View(context);
		view.setBackgroundColor(Color.parseColor("#c6c6c6"));
		view.setLayoutParams(tvlp);
		return view;
	}
	
	/**
	 * Callback fired after each toggle, once the expandable row's visibility has changed.
	 */
	public interface OnExtendClickListener{
		public void  getTopInstance();
	}
}
