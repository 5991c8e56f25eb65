/*
 * Builds a lifestyle risk list from assessment entries, grouping each entry's text under one of
 * seven lifestyle categories shown as an image followed by factor rows. addLifeRiskFactor collects
 * the text into the shared data field of the LifeStyle constants, then walks the constants in
 * declaration order, turning each non-empty group into a row and resetting its text. Each factor
 * row has a prompt icon whose click opens a PopupWindow with the factor's explanation. Only one
 * popup is kept in popupWindow, and disMissPopup closes it.
 */
package com.welvator.hcc.ui.view.list;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean.HealthAssessBean;

import java.util.ArrayList;
import java.util.List;

public class LifeRiskAssessList extends LinearLayout{
	private LinearLayout ll;
	private Context context;
	/**
	 * Collects every row and factor column built by the current addLifeRiskFactor call; emptied at
	 * the start of each call.
	 */
	private List<LinearLayout> factorList = new ArrayList<LinearLayout>();
	/**
	 * The explanation popup currently or last shown; replaced on each icon click and cleared by
	 * disMissPopup.
	 */
	private PopupWindow popupWindow;
	
	/**
	 * Each constant's data field is shared by every LifeRiskAssessList, because enum constants are
	 * single instances, so the text must be cleared after each build.
	 */
	enum LifeStyle{
		FOOD(1){
			public int getDrawable() {
				return R.drawable.image_assess_food;
			}
		},
		SPORT(2){
			public int getDrawable() {
				return R.drawable.image_assess_sport;
			}
		},
		SLEEP(3){
			public int getDrawable() {
				return R.drawable.image_assess_sleep;
			}
		},
		SMOKE(4){
			public int getDrawable() {
				return R.drawable.image_assess_smoke;
			}
		},
		WORK(6){
			public int getDrawable() {
				return R.drawable.image_assess_work;
			}
		},
		ENVIR(7){
			public int getDrawable() {
				return R.drawable.image_assess_envir;
			}
		},
		HEART(8){
			public int getDrawable() {
				return R.drawable.image_assess_heart;
			}
		};
		
		private final int type;
		/**
		 * Factor texts gathered for this category during one addLifeRiskFactor call, joined with
		 * "###".
		 */
		public String data = "";
		
		LifeStyle(int type) {
			this.type = type;
		}
		
		public abstract int getDrawable();
		
		public int getValue(){
			return type;
		}
	}
	
	public LifeRiskAssessList(Context context) {
		this(context, null);
	}

	public LifeRiskAssessList(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LifeRiskAssessList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	private void initView(){
		// Inflating into this view makes ll available; addLifeRiskFactor depends on it being set
		// here.
		View view = View.inflate(context, R.layout.item_assess_life_risk, this);
		ll = (LinearLayout)view.findViewById(R.id.ll);
	}
	
	/**
	 * Replaces any earlier content. Each group is appended to ll as an image-plus-factors row
	 * followed by a divider.
	 */
	public void addLifeRiskFactor(List<HealthAssessBean.AssessLifeStyle> list){
		ll.removeAllViews();
		factorList.clear();
		for(int i = 0;i < list.size();i ++){
			int type = list.get(i).lifeStyleType;
			String data = list.get(i).reportDes;
			// Only text containing the full-width colon "：" is kept, since the colon later
			// separates factor name from explanation; for example "A：x" is kept and "Ax" is
			// dropped.
			data = data != null && data.contains("：")?data:"";
			if(data == null || "".equals(data)) continue;
			// type 5 has no group of its own and is shown with the smoke group
			if(type == 5){
				LifeStyle.SMOKE.data = "".equals(LifeStyle.SMOKE.data) ? (LifeStyle.SMOKE.data + data) : (LifeStyle.SMOKE.data + "###" +data);
			}
			
			// Type 5 matches no constant here, so it is added only through the SMOKE branch above.
			for(LifeStyle temp : LifeStyle.values()){
				if(type == temp.getValue()){
					temp.data =  "".equals(temp.data) ? (temp.data + data) : (temp.data + "###" +data) ;
				}
			}
		}
		
		// Groups appear in enum order, whatever the input order: entries of types 8 then 1 show
		// FOOD before HEART.
		for(LifeStyle temp : LifeStyle.values()){
			if(temp.data == null || "".equals(temp.data)) continue;
			LinearLayout ll_item = getPatLinerLayout();
			LinearLayout ll_factor = getSubLinearLayout(temp.data);
			ll_item.addView(getImageView(temp.getDrawable()));
			ll_item.addView(ll_factor);
			ll.addView(ll_item);
			ll.addView(addDevide());
			// Clearing here stops text from leaking into the next call or into another instance.
			temp.data = "";
		}
	}
	
	private LinearLayout getPatLinerLayout(){
		LinearLayout ll_item = new LinearLayout(context);
		ll_item.setOrientation(HORIZONTAL);
		ll_item.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_item.setLayoutParams(lllp);
		factorList.add(ll_item);
		return ll_item;
	}
	
	private ImageView getImageView(int drawable){
		// Each category image is drawn stretched to a fixed 133×88 dp with 12 dp on every side.
		LinearLayout.LayoutParams ivlp = new LinearLayout.LayoutParams(dip2px(133),dip2px(88));
		ivlp.setMargins(dip2px(12), dip2px(12), dip2px(12), dip2px(12));
		ImageView icon = new ImageView(context);
		icon.setScaleType(ScaleType.FIT_XY);
		icon.setImageResource(drawable);
		icon.setLayoutParams(ivlp);
		return icon;
	}
	
	/**
	 * Splits the joined text on "###" into one row per factor; pieces without "：" produce no row.
	 */
	private LinearLayout getSubLinearLayout(String string){
		LinearLayout ll_factor = new LinearLayout(context);
		factorList.add(ll_factor);
		LinearLayout.LayoutParams lflp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lflp.setMargins(dip2px(12), dip2px(12), dip2px(12), dip2px(12));
		ll_factor.setLayoutParams(lflp);
		ll_factor.setGravity(Gravity.CENTER_VERTICAL);
		ll_factor.setOrientation(VERTICAL);
		String datas[] = string.split("###");
		for(int j = 0; j < datas.length ; j ++){
			int index = datas[j].indexOf("：");
			if(index != -1){
				final String factorName = datas[j].substring(0, index);
				// Splitting at the first colon keeps any later colons inside the explanation.
				String factorExplain = datas[j].substring(index+1,datas[j].length());
				LinearLayout rl_factor_sub = new LinearLayout(context);
				rl_factor_sub.setGravity(Gravity.CENTER_VERTICAL);
		        rl_factor_sub.setOrientation(LinearLayout.HORIZONTAL);
		        LinearLayout.LayoutParams rllp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		        // The first factor sits flush with the top and later ones are spaced 12 dp apart.
		        rllp.topMargin = j == 0 ? 0 : dip2px(12);
		        rl_factor_sub.setLayoutParams(rllp);
		        ll_factor.addView(rl_factor_sub);
		        TextView tv = new TextView(context);
		        // Being the only weighted child, the name fills the spare width and pushes the
		        // prompt icon to the row's end.
		        LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,100);
		        tv.setLayoutParams(tvlp);
		        tv.setText(factorName);
		        tv.setTextColor(Color.parseColor("#333333"));
		        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
		        rl_factor_sub.addView(tv);
		        ImageView iv = new ImageView(context);
		        // The tag carries the explanation to the shared click listener, which reads it
		        // back from the clicked view.
		        iv.setTag(factorExplain);
		        iv.setImageResource(R.drawable.icon_prompt_msg);
		        LinearLayout.LayoutParams ivlpsub =new LinearLayout.LayoutParams(dip2px(18),dip2px(18));
		        ivlpsub.leftMargin = dip2px(7);
		        ivlpsub.rightMargin = dip2px(7);
		        iv.setLayoutParams(ivlpsub);
		        iv.setScaleType(ScaleType.FIT_XY);
		        rl_factor_sub.addView(iv);
		        iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LinearLayout layout = new LinearLayout(context);
						layout.setGravity(Gravity.CENTER);
						TextView tv = new TextView(context);
						tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						tv.setTextColor(Color.WHITE);
						String tag = (String) v.getTag();
						tv.setText(tag);
						layout.addView(tv);
						
						// Any open popup is closed first, so at most one explanation shows at a
						// time.
						if(popupWindow != null && popupWindow.isShowing()){
							popupWindow.dismiss();
						}
						popupWindow = new PopupWindow(layout,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
						popupWindow.setFocusable(false);
						// With a background drawable set, an outside-touchable popup is dismissed
						// by touches outside it.
						popupWindow.setOutsideTouchable(true);
						popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_risk_factor));
						
						int location[] = new int[2];
						v.getLocationOnScreen(location);
						// The popup's left edge is placed at the icon's left edge on screen, and
						// its vertical position comes from the icon's screen y and half its
						// height.
						popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight() + v.getHeight()/2);
					}
				});
			}
		}
		
		return ll_factor;
	}
	
	private int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 12 dp at density 2.0 gives
		// 24.5, which becomes 24.
		return (int) (dpValue * scale + 0.5f);
	}
	
	private View addDevide(){
		// At density 2.0, 0.5 dp gives (1.0 + 0.5) truncated to 1, a one-pixel line.
		LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip2px((float) 0.5));
		View view = new View(context);
		view.setLayoutParams(vlp);
		view.setBackgroundColor(Color.parseColor("#d7d7d7"));
		return view;
	}
	
	/**
	 * Nulling the field after dismissing lets a repeated call do nothing.
	 */
	public void disMissPopup(){
		if(popupWindow != null){
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
}
