/*
 * Shows exercise history for one of five periods (a week, one, three or six months, or a year),
 * with one visible fragment at a time. getData creates one ExerciseHistoryStickylistheaderFragment
 * per period and passes it the start date of its range as a yyyy-MM-dd string. It adds all five
 * fragments to the same container, records them in mTabFragments, and shows only the week
 * fragment. Tapping the title opens a drop-down whose five entries each retitle the screen, hide
 * every fragment and show the chosen one. getData relies on findViews having already created sdf,
 * mTabFragments and transaction.
 */
package com.welvator.hcc.ui.activity.exercise;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.ui.fragment.exercise.ExerciseHistoryStickylistheaderFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 运动历史摘要选择Activity
 *
 */
public class ExerciseHisAbstractActivity extends BaseActivity {
	
	/**
	 * Begun in findViews and used only by getData to add the five fragments.
	 */
	private FragmentTransaction transaction;
	ExerciseHistoryStickylistheaderFragment ehfweek;
	ExerciseHistoryStickylistheaderFragment ehfmonth;
	ExerciseHistoryStickylistheaderFragment ehfthreemonth;
	ExerciseHistoryStickylistheaderFragment ehfsixmonth;
	ExerciseHistoryStickylistheaderFragment ehfyear;
	private ImageView cancel;
	private TextView title;
	private ProgressBar loading;
	private LinearLayout title_ll;
	/**
	 * Holds the fragments in creation order so hideFragments can hide all of them before one is
	 * shown.
	 */
	private List<ExerciseHistoryStickylistheaderFragment> mTabFragments;
	private SimpleDateFormat sdf;
	@Override
	protected void findViews() {
		// Start dates are formatted without a time part, so each fragment receives only a calendar
		// day.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		mTabFragments = new ArrayList<ExerciseHistoryStickylistheaderFragment>();
		cancel= (ImageView) findViewById(R.id.exercise_history_cancel);
		title= (TextView) findViewById(R.id.exercise_history_title);
		loading = (ProgressBar) findViewById(R.id.exercise_history_loading);
		title_ll= (LinearLayout) findViewById(R.id.exercise_history_title_ll);
		transaction = getSupportFragmentManager().beginTransaction();
	}

	@Override
	protected void setListener() {
		cancel.setOnClickListener(this);
		title_ll.setOnClickListener(this);
	}

	
	@Override
	protected void getData() {
		// The null checks make a repeated getData keep the existing fragments instead of adding
		// duplicates to the container.
		if(ehfweek==null){
			Calendar ca = Calendar.getInstance();	
			// Subtracting six days gives a seven-day range that includes today; if today is the
			// 10th, the start is the 4th.
			ca.add(Calendar.DATE, -6);
			ehfweek = ExerciseHistoryStickylistheaderFragment.newInstance(sdf.format(ca.getTime()));
			transaction.add(R.id.exercise_history_container,ehfweek).commit();
			mTabFragments.add(ehfweek);
		}
		if(ehfmonth==null){
			Calendar ca = Calendar.getInstance();	
			// Calendar.add clamps the day, so starting from the 31st of a month lands on the last
			// day of a shorter previous month.
			ca.add(Calendar.MONTH, -1);
			ehfmonth = ExerciseHistoryStickylistheaderFragment.newInstance(sdf.format(ca.getTime()));
			transaction.add(R.id.exercise_history_container,ehfmonth);
			mTabFragments.add(ehfmonth);
		}
		if(ehfthreemonth==null){
			Calendar ca = Calendar.getInstance();	
			ca.add(Calendar.MONTH, -3);
			ehfthreemonth = ExerciseHistoryStickylistheaderFragment.newInstance(sdf.format(ca.getTime()));
			transaction.add(R.id.exercise_history_container,ehfthreemonth);
			mTabFragments.add(ehfthreemonth);
		}
		if(ehfsixmonth==null){
			Calendar ca = Calendar.getInstance();	
			ca.add(Calendar.MONTH, -6);
			ehfsixmonth = ExerciseHistoryStickylistheaderFragment.newInstance(sdf.format(ca.getTime()));
			transaction.add(R.id.exercise_history_container,ehfsixmonth);
			mTabFragments.add(ehfsixmonth);
		}
		if(ehfyear==null){
			Calendar ca = Calendar.getInstance();	
			ca.add(Calendar.YEAR, -1);
			ehfyear = ExerciseHistoryStickylistheaderFragment.newInstance(sdf.format(ca.getTime()));
			transaction.add(R.id.exercise_history_container,ehfyear);
			mTabFragments.add(ehfyear);
		}
		// Hides all five fragments and shows the week fragment, so only that one is visible at
		// start.
		FragmentTransaction ftrans = this.getSupportFragmentManager().beginTransaction();
		hideFragments(ftrans);
		ftrans.show(ehfweek).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected int loadView() {
		return R.layout.activity_exercise_history;
	}
	private void showPopwindow(){
		View convertView = LayoutInflater.from(this).inflate(R.layout.exercise_history_drop_down, null);
		// The third argument makes the popup focusable, so it takes key and touch input while
		// shown.
		final PopupWindow popupWindow = new PopupWindow(convertView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
		TextView aweek = (TextView) convertView.findViewById(R.id.exercise_drop_down_aweek_tv);
		aweek.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each entry follows the same steps: set the title text, hide every fragment, show
				// the one for its period, and close the popup.
				title.setText(getString(R.string.aweek));
				FragmentTransaction ftrans = getSupportFragmentManager().beginTransaction();
				hideFragments(ftrans);
				ftrans.show(ehfweek).commit();
				popupWindow.dismiss();
			}
		});
		TextView amonth = (TextView) convertView.findViewById(R.id.exercise_drop_down_amonth_tv);
		amonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				title.setText(getString(R.string.amonth));
				FragmentTransaction ftrans = getSupportFragmentManager().beginTransaction();
				hideFragments(ftrans);
				ftrans.show(ehfmonth).commit();
				popupWindow.dismiss();
			}
		});
		TextView threemonth = (TextView) convertView.findViewById(R.id.exercise_drop_down_threemonthes_tv);
		threemonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				title.setText(getString(R.string.threemonthes));
				FragmentTransaction ftrans = getSupportFragmentManager().beginTransaction();
				hideFragments(ftrans);
				ftrans.show(ehfthreemonth).commit();
				popupWindow.dismiss();
			}
		});
		TextView sixmonth = (TextView) convertView.findViewById(R.id.exercise_drop_down_sixmonths_tv);
		sixmonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				title.setText(getString(R.string.sixmonths));
				FragmentTransaction ftrans = getSupportFragmentManager().beginTransaction();
				hideFragments(ftrans);
				ftrans.show(ehfsixmonth).commit();
				popupWindow.dismiss();
			}
		});
		TextView ayear = (TextView) convertView.findViewById(R.id.exercise_drop_down_ayear_tv);
		ayear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				title.setText(getString(R.string.ayear));
				FragmentTransaction ftrans = getSupportFragmentManager().beginTransaction();
				hideFragments(ftrans);
				ftrans.show(ehfyear).commit();
				popupWindow.dismiss();
			}
		});
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch to the popup's normal handling, including the
				// outside-touch dismissal enabled above.
				return false;
			}
		});
		// An empty background lets touches outside the popup dismiss it
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		popupWindow.showAsDropDown(title);
	}
	/**
	 * Adds a hide for every fragment in mTabFragments to the caller's transaction without
	 * committing it; the caller then shows one fragment and commits.
	 */
	private void hideFragments(FragmentTransaction ftrans) {
		for (ExerciseHistoryStickylistheaderFragment ehf : mTabFragments) {
			if (ehf != null) {
				ftrans.hide(ehf);
			}
		}
	}
	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		// Tapping the title area opens the period drop-down anchored under the title text.
		case R.id.exercise_history_title_ll:
			showPopwindow();
			break;
		case  R.id.exercise_history_cancel:
			finish();
			break;
		default:
			break;
		}
	}
}
