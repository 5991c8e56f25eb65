/*
 * Shows a fixed result page after a questionnaire is submitted: it sets the header title and
 * closes when the return image is tapped. getData loads nothing, so the screen shows only what its
 * layout holds.
 */
package com.welvator.hcc.ui.activity.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.base.BaseActivity;

public class DynamicsQuestionResultActivity extends BaseActivity {

    private ImageView mIvReturn;
    private TextView mTvTitle;

    @Override
    protected void findViews() {
        mIvReturn = (ImageView) getView(R.id.iv_return);
        mTvTitle = (TextView) getView(R.id.tv_title);
        mTvTitle.setText("健康动态问卷结果");
    }

    @Override
    protected void setListener() {
        mIvReturn.setOnClickListener(this);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected int loadView() {
        return R.layout.activity_question_dynamics_result;
    }

    /**
     * Only the return image closes the screen; clicks from any other id are ignored.
     */
    @Override
    public void onKeyEv(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            default:
                break;
        }
    }
}
