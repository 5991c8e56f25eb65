/*
 * Lets the user pick one entry from the string array R.array.qss and hands the picked row's index
 * back to the screen that started it, as this activity's result.
 */
package com.welvator.hcc.ui.activity.record;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.base.BaseActivity;

public class ChooseTitleActivity extends BaseActivity {

    private ListView mLvTitles;
    private ImageView mIvClose;
    private ImageView mIvFinish;

    @Override
    protected void findViews() {
        mLvTitles = (ListView) getView(R.id.lv_titles);
        mIvClose = (ImageView) getView(R.id.iv_close);
        mIvFinish = (ImageView) getView(R.id.iv_finish);

        // Rows are the plain strings of R.array.qss in order, so a row's list position is also its
        // index in that array.
        mLvTitles.setAdapter(new ArrayAdapter(this, R.layout.adapter_choose_title_item, getResources().getStringArray(R.array.qss)));
        mLvTitles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns result code 1001 with the tapped index under "position"; for example,
                // tapping the third row sends 2. The screen then closes at once, so only one pick
                // is ever returned.
                setResult(1001, new Intent().putExtra("position", position));
                finish();
            }
        });
    }

    @Override
    protected void setListener() {
        mIvClose.setOnClickListener(this);
        mIvFinish.setOnClickListener(this);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected int loadView() {
        return R.layout.activity_choose_title;
    }

    /**
     * Both the close and the finish images leave without calling setResult, so the caller gets the
     * default cancelled result with no position.
     */
    @Override
    public void onKeyEv(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_finish:
                finish();
                break;
            default:
                break;
        }
    }
}
