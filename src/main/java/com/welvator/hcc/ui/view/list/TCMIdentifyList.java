/*
 * Shows a constitution identification result as HTML-styled text: an optional main section and an
 * optional tendency section. Each section adds a title TextView followed by one bulleted row per
 * list entry. The rows are added as a side effect of building the title text, and nothing is ever
 * removed.
 */
package com.welvator.hcc.ui.view.list;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean.TCMIndentifyBean;

public class TCMIdentifyList extends LinearLayout {
	
	private Context context;

	public TCMIdentifyList(Context context) {
		this(context, null);
	}
	
	public TCMIdentifyList(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Content is stacked vertically inside a 14 dp inset.
	 */
	public TCMIdentifyList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setOrientation(VERTICAL);
		setPadding(dip2px(14), dip2px(14), dip2px(14), dip2px(14));
	}
	
	/**
	 * A section is added only when its list has entries. Nothing is cleared first, so a second
	 * call appends another copy below the first.
	 */
	public void addTCMIndentify(TCMIndentifyBean tcm){
		if(tcm.basicList != null && tcm.basicList.size() > 0){
			getTCMView(tcm,0);
		}
		if(tcm.preferList != null && tcm.preferList.size() > 0){
			getTCMView(tcm,1);
		}
	}
	
	/**
	 * The title is added before its text is built, because building the text adds the entry rows;
	 * this order keeps the rows below their title.
	 */
	private void getTCMView(TCMIndentifyBean tcm,int type){
		TextView title = new TextView(context) ;
		LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		tvlp.topMargin = dip2px(12);
		title.setLayoutParams(tvlp);
		addView(title) ;
        title.setLineSpacing(dip2px(8), 1);
        title.setTextColor(Color.parseColor("#666666"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		if(type == 0)
			title.setText(Html.fromHtml(getMainText(tcm)));
		else 
			title.setText(Html.fromHtml(getTrendText(tcm)));
	}
	
	/**
	 * Returns only the heading line; each preference entry becomes a row through getContentView
	 * while the string is being built.
	 */
	private String getTrendText(TCMIndentifyBean tcm){
		StringBuffer sb = new StringBuffer();
		sb.append("倾向体质：");
		sb.append("<font color='#222222'><b>" + tcm.pfNameStr +"</b></font>。");
		for (int i = 0; i < tcm.preferList.size(); i++) {
			TCMIndentifyBean.PreferList prefer = tcm.preferList.get(i);
			String[] data = new String[2];
			data[0] = prefer.name;
			data[1] = prefer.explain;
			getContentView(data);
		}
		return sb.toString();
	}
	
	private String getMainText(TCMIndentifyBean tcm){
		StringBuffer sb = new StringBuffer();
		sb.append("通过中医体质辨识，您的体质是<font color='#222222'><b>" + tcm.bcFirstName + "</b></font>");
		// The secondary constitution clause, with its closing full stop, is added only when
		// bcNameStr is non-empty.
		if(tcm.bcNameStr != null && !"".equals(tcm.bcNameStr)){
			sb.append("兼有");
			sb.append("<font color='#222222'><b>" + tcm.bcNameStr + "</b></font>。");
		}
		for (int i = 0; i < tcm.basicList.size(); i++) {
			TCMIndentifyBean.BasicList basic = tcm.basicList.get(i);
			String[] data = new String[2];
			data[0] = basic.name;
			data[1] = basic.explain;
			getContentView(data);
		}
		return sb.toString();
	}
	
	/**
	 * Each row is a horizontal pair: a blue point image nudged down 8 dp and right-spaced 8 dp,
	 * then the entry text.
	 */
	private void getContentView(String[] data){
		LinearLayout ll = new LinearLayout(context);
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(lllp);
		ll.setOrientation(HORIZONTAL);
		addView(ll);
		TextView tv = new TextView(context) ;
		ImageView iv = new ImageView(context);
		LinearLayout.LayoutParams lvlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lvlp.topMargin=dip2px(8);
		lvlp.rightMargin =dip2px(8);
		iv.setLayoutParams(lvlp);
		iv.setImageResource(R.drawable.image_blue_point);
		ll.addView(iv);
		LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(tvlp);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setLineSpacing(dip2px(8), 1);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		// The name and a full-width colon render bold in a darker colour, followed by the
		// explanation in the row's default grey.
		tv.setText(Html.fromHtml("<font color='#222222'><b>" + data[0] + "：</b>" + "</font>" + data[1]));
		ll.addView(tv);
	}
	
	private int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	

}
