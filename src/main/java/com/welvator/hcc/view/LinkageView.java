/*
 * Shows a two-pane picker built in code inside a horizontal LinearLayout: a fixed-width left list
 * of diagnoses, and a right list of the sub-items of the chosen diagnosis. setData installs both
 * adapters and their click handlers. A left click moves the highlight and swaps in a new right
 * adapter. A right click toggles the sub-item in flag, which maps a diagnosis name to its picked
 * sub-item names. Both adapters read the outer patPosition, bean and flag, so the left choice and
 * flag decide how each right row is drawn, and every click is reported to the registered
 * OnLinkageItemClickListener.
 */
package com.welvator.hcc.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean.IntellDiagnosisBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class LinkageView extends LinearLayout {

	/**
	 * Index of the left row last clicked. It stays -1 until the first left click, and a right
	 * click sets it to 0 if it is still -1. SubAdapter draws picked state only while this is not
	 * -1.
	 */
	private int patPosition = -1;
	private ListView patListView;
	private ListView subListView;
	private SubAdapter subAdapter;
	/**
	 * Picked sub-item names, keyed by diagnosis name. Diagnoses with equal names share one entry,
	 * and a name is held at most once because a second tap removes it.
	 */
	private HashMap<String, LinkedList<String>> flag = new HashMap<String, LinkedList<String>>();
	private Context context;
	private PatAdapter patAdapter;
	private OnLinkageItemClickListener onLinkageItemClickListener;
	/**
	 * Reference to the list toggled by the latest right click; it is the same object that gets
	 * stored in flag.
	 */
	private LinkedList<String> list;
	private List<IntellDiagnosisBean> bean;

	/**
	 * A left click passes subName null and isRemove false. A right click passes isRemove true when
	 * the tap unpicked the sub-item.
	 */
	public interface OnLinkageItemClickListener {
		public void onItemClick(String diagnosisName, String subName,boolean isRemove);
	}

	public LinkageView(Context context) {
		this(context, null);
	}

	public LinkageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LinkageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}

	public void setOnItemClickListener(OnLinkageItemClickListener onLinkageItemClickListener) {
		this.onLinkageItemClickListener = onLinkageItemClickListener;
	}

	/**
	 * Unpicks subName under patName and redraws the right list. It returns false, changing
	 * nothing, when the name was not picked there.
	 */
	private boolean removeItem(String patName, String subName) {
		if (flag.containsKey(patName) && flag.get(patName).contains(subName)) {
			flag.get(patName).remove(subName);
			subAdapter.notifyDataSetInvalidated();
			return true;
		}
		return false;
	}
	/**
	 * Finds the first diagnosis in bean order whose sub-items include subName and unpicks the name
	 * only there, so a name shared by several diagnoses is checked under the first match alone.
	 * Returns false when no diagnosis lists the name or it is not picked. setData must have run
	 * first, since bean is read.
	 */
	public boolean removeItem(String subName) {
		for(int i = 0; i < bean.size();i++){
			IntellDiagnosisBean diagnosis = bean.get(i);
			ArrayList<IntellDiagnosisBean.Incorporatre> incor = diagnosis.incor;
			for(int j = 0; j < incor.size();j++){
				if(incor.get(j).name.equals(subName)){
					return removeItem(diagnosis.name, subName);
				}
			}
		}
		return false;
	}

	/**
	 * Needs a non-empty list, since the right pane starts from bean.get(0). The left highlight
	 * starts on row 0 while patPosition stays -1, so the right rows bind only their text until a
	 * click sets it.
	 */
	public void setData(final List<IntellDiagnosisBean> bean) {
		this.bean = bean;
		patAdapter = new PatAdapter(bean);
		this.patListView.setAdapter(patAdapter);
		patAdapter.setSelectedPosition(0);
		
		subAdapter = new SubAdapter(bean.get(0).incor);
		subListView.setAdapter(subAdapter);
		patListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				patPosition = position;
				// The highlight index is set before invalidating so getView paints the new row. A
				// fresh SubAdapter then replaces the old one so the right pane lists this
				// diagnosis's sub-items.
				patAdapter.setSelectedPosition(patPosition);
				IntellDiagnosisBean diagnosis = bean.get(patPosition);
				// Reports the diagnosis alone; a left click never changes flag.
				onLinkageItemClickListener.onItemClick(diagnosis.name, null,false);
				patAdapter.notifyDataSetInvalidated();
				if (patPosition != -1) {
					ArrayList<IntellDiagnosisBean.Incorporatre> list = bean.get(patPosition).incor;
					subAdapter = new SubAdapter(list);
					subListView.setAdapter(subAdapter);
				}
			}
		});
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private boolean isRemove;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Falls back to the first diagnosis, which is the one setData shows before any
				// left click.
				patPosition = patPosition != -1 ? patPosition : 0;
				IntellDiagnosisBean diagnosis = bean.get(patPosition);
				ArrayList<IntellDiagnosisBean.Incorporatre> incors = diagnosis.incor;
				String subName = incors.get(position).name;
				// Reuses the stored list so earlier picks for this diagnosis survive; a new list
				// is made only on the first pick.
				if (!flag.containsKey(diagnosis.name)) {
					list = new LinkedList<String>();
				} else {
					list = flag.get(diagnosis.name);
				}
				// Toggle example: with flag empty, tapping "A" adds it and sets isRemove false;
				// tapping "A" again finds it, removes it and sets isRemove true.
				if (!flag.containsKey(diagnosis.name) || !flag.get(diagnosis.name).contains(subName)) {
					list.add(subName);
					isRemove = false;
				} else {
					list.remove(subName);
					isRemove = true;
				}
				// Puts the list back in the map. For an existing entry this is the same object;
				// for a new one it creates the mapping. A list that has been emptied stays in the
				// map.
				flag.put(diagnosis.name, list);
				// Rebinds the visible rows so the hook icon and text colour follow flag.
				subAdapter.notifyDataSetChanged();
				onLinkageItemClickListener.onItemClick(diagnosis.name, incors.get(position).name,isRemove);
			}
		});
	}

	/**
	 * Converts dp to pixels, rounding half up: 145 dp at density 1.5 gives 217.5 + 0.5 = 218 px.
	 */
	private int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private void initView(Context context) {
		// The left list has a fixed width of 145 dp, and the right list fills the rest after an 18
		// dp left margin. Transparent selectors leave all row colouring to the adapters.
		LayoutParams pllp = new LayoutParams(dip2px(145), LayoutParams.WRAP_CONTENT);
		patListView = new ListView(context);
		patListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		patListView.setCacheColorHint(Color.WHITE);
		patListView.setVerticalScrollBarEnabled(false);
		patListView.setSelector(new ColorDrawable(0x00000000));
		patListView.setLayoutParams(pllp);

		LayoutParams sllp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		sllp.leftMargin = dip2px(18);
		subListView = new ListView(context);
		subListView.setCacheColorHint(Color.WHITE);
		subListView.setVerticalScrollBarEnabled(false);
		subListView.setSelector(new ColorDrawable(0x00000000));
		subListView.setLayoutParams(sllp);

		addView(patListView);
		addView(subListView);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Asks the ancestors not to intercept the rest of this gesture, so both inner lists can
		// scroll inside a scrolling parent.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Adapter for the left pane. Each row is a centred TextView whose colours and top icon show
	 * whether it is selectedPosition.
	 */
	private class PatAdapter extends MyBaseAdapter<IntellDiagnosisBean> {

		private List<IntellDiagnosisBean> list;
		private int selectedPosition = -1;
		public PatAdapter(List<IntellDiagnosisBean> list) {
			super(list);
			this.list = list;
		}

		public void setSelectedPosition(int position) {  
			selectedPosition = position;  
		}  

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PatViewHolder holder;
			// A row is built once and then reused through the holder kept in its tag.
			if (convertView == null) {
				initView();
				convertView = tv;
				holder = new PatViewHolder();
				holder.text = tv;
				convertView.setTag(holder);
			} else {
				holder = (PatViewHolder) convertView.getTag();
			}
			// normal and checked are drawable resource ids carried by each bean.
			Drawable normal = LinkageView.this.context.getResources().getDrawable(list.get(position).normal);
			Drawable checked = LinkageView.this.context.getResources().getDrawable(list.get(position).checked);
			// The selected row gets teal text, a white background and the checked icon. Other rows
			// get grey text on a light grey background with the normal icon.
			if (selectedPosition == position) {
				holder.text.setTextColor(Color.parseColor("#00bc9c"));
				holder.text.setBackgroundColor(Color.WHITE);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, checked, null, null);
			} else {  
				holder.text.setTextColor(Color.parseColor("#cbcbcb"));
				holder.text.setBackgroundColor(Color.parseColor("#ebebeb"));
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, normal, null, null);
			}
			holder.text.setText(list.get(position).name);
			return convertView;
		}

		/**
		 * Holds the view made by the latest initView call, only so getView can take it right
		 * after.
		 */
		private TextView tv;
		private void initView() {
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tv = new TextView(context);
			tv.setPadding(0, dip2px(15), 0, dip2px(15));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setTextColor(Color.parseColor("#cbcbcb"));
			tv.setCompoundDrawablePadding(dip2px(6));
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(params);
		}

	}

	/**
	 * Adapter for the right pane. Each row is a RelativeLayout with centred text and a hook icon
	 * to its right, shown only for picked sub-items.
	 */
	private class SubAdapter extends MyBaseAdapter<IntellDiagnosisBean.Incorporatre> {

		private List<IntellDiagnosisBean.Incorporatre> list;

		public SubAdapter(List<IntellDiagnosisBean.Incorporatre> list) {
			super(list);
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SubViewHolder holder;
			if (convertView == null) {
				initView();
				convertView = rl;
				holder = new SubViewHolder();
				holder.text = tv;
				holder.iv = iv;
				convertView.setTag(holder);
			} else {
				holder = (SubViewHolder) convertView.getTag();
			}
			// Picked state is looked up in flag under the name of the diagnosis at patPosition.
			// While patPosition is -1, only the text is bound.
			if (patPosition != -1) {
				String patName = bean.get(patPosition).name;
				String subName = list.get(position).name;
				if (flag.containsKey(patName) && flag.get(patName).contains(subName)) {
					holder.text.setTextColor(Color.parseColor("#00bc9c"));
					holder.iv.setVisibility(View.VISIBLE);
				} else {
					holder.text.setTextColor(Color.parseColor("#666666"));
					holder.iv.setVisibility(View.INVISIBLE);
				}
			}
			holder.text.setText(list.get(position).name);
			return convertView;
		}

		private ImageView iv;
		private RelativeLayout rl;
		private TextView tv;

		private void initView() {
			AbsListView.LayoutParams rllp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rl = new RelativeLayout(context);
			rl.setLayoutParams(rllp);

			tv = new TextView(context);
			// The id lets the icon's RIGHT_OF rule refer to this TextView; it only needs to be
			// unique inside this RelativeLayout.
			tv.setId(1);
			tv.setPadding(0, dip2px(18), 0, dip2px(18));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.parseColor("#666666"));
			RelativeLayout.LayoutParams tvlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			rl.addView(tv, tvlp);

			iv = new ImageView(context);
			// Hidden by default; getView shows it when the sub-item is picked.
			iv.setVisibility(View.INVISIBLE);
			iv.setImageResource(R.drawable.ico_hook);
			RelativeLayout.LayoutParams ivlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ivlp.leftMargin = dip2px(10);
			ivlp.addRule(RelativeLayout.RIGHT_OF, tv.getId());
			ivlp.addRule(RelativeLayout.CENTER_VERTICAL);
			rl.addView(iv, ivlp);
		}
	}

	/**
	 * Shared adapter base. It keeps the caller's list itself, not a copy, so changes to that list
	 * show after a notify call.
	 */
	private abstract class MyBaseAdapter<T> extends BaseAdapter {

		private List<T> list = new ArrayList<T>();

		public MyBaseAdapter(List<T> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are just positions, so they do not stay stable when the data changes.
			return position;
		}

		@Override
		public abstract View getView(int arg0, View arg1, ViewGroup arg2);
	}

	/**
	 * Row holders kept in view tags so that reused rows need no child lookup.
	 */
	static class PatViewHolder {
		TextView text;
	}

	static class SubViewHolder {
		ImageView iv;
		TextView text;
	}

}
