/*
 * Shows a seven-day strip of exercise pages around a day passed in through the launching Intent,
 * with one top button and one ExerciseFragment per day. findViews reads the day string, the user's
 * height and weight and the seven buttons, and opens a fragment transaction. getData relies on
 * those fields: it builds the seven fragments, labels the buttons, disables days later than now
 * and commits that transaction. onResume and the click listener then hide every entry of
 * mTabFragment and show the one at currentPage. Button n, list entry n-1 and currentPage n all
 * refer to the same day.
 */
package com.welvator.hcc.ui.activity.exercise;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.ui.fragment.exercise.ExerciseFragment;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;
import com.welvator.hcc.view.button.ExerciseTopButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ExerciseHisActivity extends BaseActivity {
    private TextView txt_title, txt_right;
    private ImageView btn_return;
    private HttpAsyncExcutor asyncExcutor;
    private CustomHttpClient client;
    private ProgressBar pb_loading;
    /**
     * Buttons run in left-to-right day order; etbs holds them so a 1-based page number selects a
     * button through index page-1.
     */
    private ExerciseTopButton etb_weekday1, etb_weekday2,
            etb_weekday3, etb_weekday4, etb_weekday5, etb_weekday6, etb_weekday7;
    private ExerciseFragment ef1, ef2, ef3, ef4, ef5, ef6, ef7;
    private List<ExerciseTopButton> etbs;
    /**
     * Filled with ef1 to ef7 in day order only at the end of getData, so before that hideFragments
     * iterates over an empty list.
     */
    private List<ExerciseFragment> mTabFragment;
    private int currentPage = 4;// 选中项索引（从1开始）
    private FragmentManager fragmentManager;
    /**
     * Opened in findViews and committed once in getData; every later page switch opens its own
     * transaction, because a committed transaction cannot be committed again.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Cast from the Account values, so a stored 172.9 becomes 172; every fragment receives the
     * same pair.
     */
    private int height, weight;
    private String uid;
    /**
     * A yyyy-MM-dd day string from the "exercise_token" extra; it becomes the day on button 4.
     */
    private String date;
    private SimpleDateFormat sdf;
    /**
     * Cleared in getData when the matching day lies after the moment getData ran, and the click
     * listener then ignores that button; buttons 1 to 4 have no such flag.
     */
    private boolean week5_flag;
    private boolean week6_flag;
    private boolean week7_flag;

    @Override
    protected int loadView() {
        return R.layout.activity_exercise_his_main;
    }

    @Override
    protected void findViews() {
        // getExtras() returns null when the Intent carries no extras, so the launching Intent has
        // to supply this one.
        date = getIntent().getExtras().getString("exercise_token");
        etbs = new ArrayList<ExerciseTopButton>();
        mTabFragment = new ArrayList<ExerciseFragment>();
        btn_return = (ImageView) findViewById(R.id.iv_return);
        txt_title = (TextView) findViewById(R.id.tv_title);
        txt_right = (TextView) findViewById(R.id.tv_rights);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);

        txt_title.setText("活动监测");

        txt_right.setText("历史记录");
        // Hidden here, so its click handler wired in setListener is never reached, because a GONE
        // view takes no touches.
        txt_right.setVisibility(View.GONE);

        asyncExcutor = new HttpAsyncExcutor();
        client = CustomHttpClient.getInstance(getApplicationContext());
        uid = SettingUtils.getSharedPreferences(
                getApplicationContext(), "userId", "");
        AccountDao dao = new AccountDao(this);

        Account account = dao.getUserAccount(uid);
        height = (int) account.height;
        weight = (int) account.weight;
        // The same pattern parses date and formats each fragment's day, so fragments get day
        // strings in the same form as the extra.
        sdf = new SimpleDateFormat("yyyy-MM-dd");

        etb_weekday1 = (ExerciseTopButton) findViewById(R.id.exercise_top_weekday1);
        etb_weekday2 = (ExerciseTopButton) findViewById(R.id.exercise_top_weekday2);
        etb_weekday3 = (ExerciseTopButton) findViewById(R.id.exercise_top_weekday3);
        etb_weekday4 = (ExerciseTopButton) findViewById(R.id.exercise_top_weekday4);
        etb_weekday5 = (ExerciseTopButton) findViewById(R.id.exercise_top_weekday5);
        etb_weekday6 = (ExerciseTopButton) findViewById(R.id.exercise_top_weekday6);
        etb_weekday7 = (ExerciseTopButton) findViewById(R.id.exercise_top_weekday7);

        etbs.add(etb_weekday1);
        etbs.add(etb_weekday2);
        etbs.add(etb_weekday3);
        etbs.add(etb_weekday4);
        etbs.add(etb_weekday5);
        etbs.add(etb_weekday6);
        etbs.add(etb_weekday7);

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

    }

    /**
     * Both pages are 1-based: it unchecks the button of pre and checks the button of current.
     */
    private void clickdate(int pre, int current) {
        etbs.get(pre - 1).setChecked(false);
        etbs.get(current - 1).setChecked(true);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void setListener() {
        MyOnClickListener myClick = new MyOnClickListener();
        etb_weekday1.setOnClickListener(myClick);
        etb_weekday2.setOnClickListener(myClick);
        etb_weekday3.setOnClickListener(myClick);
        etb_weekday4.setOnClickListener(myClick);
        etb_weekday5.setOnClickListener(myClick);
        etb_weekday6.setOnClickListener(myClick);
        etb_weekday7.setOnClickListener(myClick);

        btn_return.setOnClickListener(myClick);
        txt_right.setOnClickListener(myClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FragmentTransaction trans = getSupportFragmentManager()
                .beginTransaction();
        hideFragments(trans);
        // Shows the page of currentPage, which starts at the passed-in date. The list
        // must already hold all seven fragments.
        trans.show(mTabFragment.get(currentPage - 1)).commit();
    }

    /**
     * 设置当前要显示的fragment
     *
     * @param pos 当前点击页
     */
    private void showFragment(FragmentTransaction trans, int pre, int pos) {
        // A tap on the page already shown does nothing here, and the transaction stays
        // uncommitted, so the caller's earlier hide never takes effect.
        if (pre != pos) {
            clickdate(pre, pos);
            hideFragments(trans);
            ExerciseFragment ef = mTabFragment.get(pos - 1);
            if (ef != null) {
                trans.show(ef).commit();
            }
            // Updated so the next tap passes this page as pre to clickdate.
            currentPage = pos;
        }
    }

    private void hideFragments(FragmentTransaction trans) {
        for (ExerciseFragment ef : mTabFragment) {
            if (ef != null) {
                trans.hide(ef);
            }
        }
    }

    @Override
    public void onKeyEv(View v) {

    }

    @Override
    protected void getData() {
        Calendar cal = Calendar.getInstance();

        try {
            cal.setTime(sdf.parse(date));
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        Calendar calnow = Calendar.getInstance();

        // It starts three days after the passed day and steps back one day per button, so button 7
        // gets day+3, button 4 the passed day and button 1 day-3. Calendar.add carries across
        // month ends: from day 30 of a 31-day month, button 5 shows 31, button 6 shows 1 and
        // button 7 shows 2.
        cal.add(Calendar.DAY_OF_MONTH, +3);
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        etb_weekday7.setContentText(day2Week(dayOfWeek), dayOfMonth);
        ef7 = ExerciseFragment.newInstance(sdf.format(cal.getTime()), height,
                weight, false);

        week7_flag = true;
        week6_flag = true;
        week5_flag = true;
        // Parsed days sit at midnight while calnow holds the current clock time. Today's midnight
        // is therefore not after now and stays enabled, while tomorrow's midnight is after now, so
        // that button is disabled and its flag cleared. The fragment is created either way.
        if (cal.after(calnow)) {
            week7_flag = false;
            etb_weekday7.setDisabled();
        }

        cal.add(Calendar.DAY_OF_MONTH, -1);
        dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        etb_weekday6.setContentText(day2Week(dayOfWeek), dayOfMonth);
        ef6 = ExerciseFragment.newInstance(sdf.format(cal.getTime()), height,
                weight, false);
        if (cal.after(calnow)) {
            week6_flag = false;
            etb_weekday6.setDisabled();
        }

        cal.add(Calendar.DAY_OF_MONTH, -1);
        dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        etb_weekday5.setContentText(day2Week(dayOfWeek), dayOfMonth);
        ef5 = ExerciseFragment.newInstance(sdf.format(cal.getTime()), height,
                weight, false);
        if (cal.after(calnow)) {
            etb_weekday5.setDisabled();
            week5_flag = false;
        }

        cal.add(Calendar.DAY_OF_MONTH, -1);
        dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        etb_weekday4.setContentText(day2Week(dayOfWeek), dayOfMonth);
        ef4 = ExerciseFragment.newInstance(sdf.format(cal.getTime()), height,
                weight, false);
        // Checked here to match the initial currentPage of 4; the other buttons start unchecked.
        etb_weekday4.setChecked(true);

        cal.add(Calendar.DAY_OF_MONTH, -1);
        dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        etb_weekday3.setContentText(day2Week(dayOfWeek), dayOfMonth);
        ef3 = ExerciseFragment.newInstance(sdf.format(cal.getTime()), height,
                weight, false);

        cal.add(Calendar.DAY_OF_MONTH, -1);
        dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        etb_weekday2.setContentText(day2Week(dayOfWeek), dayOfMonth);
        ef2 = ExerciseFragment.newInstance(sdf.format(cal.getTime()), height,
                weight, false);

        cal.add(Calendar.DAY_OF_MONTH, -1);
        dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        etb_weekday1.setContentText(day2Week(dayOfWeek), dayOfMonth);
        ef1 = ExerciseFragment.newInstance(sdf.format(cal.getTime()), height,
                weight, false);

        // Fragments are added latest day first but listed earliest day first below. Page lookups
        // use only the mTabFragment order, so the add order does not affect which page a button
        // shows.
        fragmentTransaction.add(R.id.exercise_container, ef7);
        fragmentTransaction.add(R.id.exercise_container, ef6);
        fragmentTransaction.add(R.id.exercise_container, ef5);
        fragmentTransaction.add(R.id.exercise_container, ef4);
        fragmentTransaction.add(R.id.exercise_container, ef3);
        fragmentTransaction.add(R.id.exercise_container, ef2);
        fragmentTransaction.add(R.id.exercise_container, ef1);
        // Added fragments stay visible until a later transaction hides them, which onResume does
        // for all but currentPage.
        fragmentTransaction.commit(); // 提交
        mTabFragment.add(ef1);
        mTabFragment.add(ef2);
        mTabFragment.add(ef3);
        mTabFragment.add(ef4);
        mTabFragment.add(ef5);
        mTabFragment.add(ef6);
        mTabFragment.add(ef7);

    }

    /**
     * Maps Calendar.DAY_OF_WEEK (1 is Sunday through 7 is Saturday) to a short Chinese weekday
     * label. Any other value keeps the initial empty label.
     */
    private String day2Week(int dayOfWeek) {

        String weekName = "";
        switch (dayOfWeek) {
            case 1:
                weekName = "周日";
            break;
            case 2:
                weekName = "周一";
            break;
            case 3:
                weekName = "周二";
            break;
            case 4:
                weekName = "周三";
            break;
            case 5:
                weekName = "周四";
            break;
            case 6:
                weekName = "周五";
            break;
            case 7:
                weekName = "周六";
            break;

            default:
            break;
        }

        return weekName;
    }

    /**
     * A single listener serves every button and the return and history views, and tells them apart
     * by view id.
     */
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            FragmentTransaction trans = getSupportFragmentManager()
                    .beginTransaction();
            // Every click first hides all pages in a fresh transaction, but only showFragment with
            // a new page commits it. Return, the history link, a repeat tap or a disabled day
            // therefore leave the visible page as it was.
            hideFragments(trans);
            switch (v.getId()) {
                case R.id.iv_return:
                    finish();
                break;
                case R.id.exercise_top_weekday1:
                    showFragment(trans, currentPage, 1);
                break;
                case R.id.exercise_top_weekday2:
                    showFragment(trans, currentPage, 2);
                break;
                case R.id.exercise_top_weekday3:
                    showFragment(trans, currentPage, 3);
                break;
                case R.id.exercise_top_weekday4:
                    showFragment(trans, currentPage, 4);
                break;
                case R.id.exercise_top_weekday5:
                    // Days after now were disabled in getData, so their taps fall through without
                    // switching pages.
                    if (week5_flag)
                        showFragment(trans, currentPage, 5);
                break;
                case R.id.exercise_top_weekday6:
                    if (week6_flag)
                        showFragment(trans, currentPage, 6);
                break;
                case R.id.exercise_top_weekday7:
                    if (week7_flag)
                        showFragment(trans, currentPage, 7);
                break;
                case R.id.tv_rights:
                    // Starts the summary screen without extras; the current day is not passed on.
                    Intent intent = new Intent(getApplication(), ExerciseHisAbstractActivity.class);
                    startActivity(intent);
                break;
                default:
                break;
            }
        }
    }

}
