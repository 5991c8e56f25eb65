/*
 * Questionnaire menu with three entries, each launching its own questionnaire activity. Only the
 * health-risk entry shows a loading indicator. A Timer hides it later by posting a message to the
 * handler: the TimerTask runs on the Timer's own thread, while hideLoading is called from
 * handleMessage on the thread that created the handler.
 */
package com.welvator.hcc.ui.activity.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class HealthQuestionActivity extends BaseActivity {

	private ImageView mIvReturn;
	private TextView mTvTitle;
	private RelativeLayout mRlHealthRiskQuestion, mRlTCMQUextion,
			mRlHealthDynamicQuestion;

	@Override
	protected void findViews() {
		mRlHealthRiskQuestion = getView(R.id.rl_health_risk_question);
		mRlTCMQUextion = getView(R.id.rl_tcm_question);
		mRlHealthDynamicQuestion = getView(R.id.rl_health_dynamic_quesiton);
		mTvTitle = getView(R.id.tv_title);
		mTvTitle.setText("健康问卷");
		mIvReturn = getView(R.id.iv_return);
	}

	@Override
	protected void setListener() {
		mRlHealthRiskQuestion.setOnClickListener(this);
		mRlTCMQUextion.setOnClickListener(this);
		mRlHealthDynamicQuestion.setOnClickListener(this);
		mIvReturn.setOnClickListener(this);

	}

	@Override
	protected void getData() {

	}

	@Override
	protected int loadView() {
		return R.layout.activity_health_question;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				hideLoading();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.rl_health_risk_question:
			showLoading();
			// hide the loading indicator after 1.5 seconds
			Timer timer = new Timer();
			// The indicator is hidden on that schedule whether or not QuestionActivity has
			// appeared yet, because the activity is started right after scheduling.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(1001);
				}
			}, 1500);
			Intent intent = new Intent(this, QuestionActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_tcm_question:
			// Reuses the intent variable declared in the risk case, since all cases share the
			// switch block's scope.
			intent = new Intent(this, TCMActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_health_dynamic_quesiton:
			intent = new Intent(this, DynamicsQuestionActivity.class);
			startActivity(intent);
			break;
		}
	}

}
