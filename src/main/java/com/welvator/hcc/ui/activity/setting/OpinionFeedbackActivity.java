/*
 * Collects feedback text and, once it is non-empty, shows a loading indicator for two seconds
 * before reporting success and closing. The text is only checked, not sent anywhere. The delay
 * comes from the handler field, which posts the message back to the thread that created the
 * activity.
 */
package com.welvator.hcc.ui.activity.setting;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.base.BaseActivity;

public class OpinionFeedbackActivity extends BaseActivity {
	private Button btn_submit;
	private ImageView iv_return;
	private TextView tv_title;
	private EditText et_opinion;
	@Override
	protected void findViews() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		et_opinion = (EditText) findViewById(R.id.et_opinion);
		
		
	}

	@Override
	protected void setListener() {
		iv_return.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		tv_title.setText("意见反馈");
		btn_submit.setVisibility(View.VISIBLE);
	}

	@Override
	protected int loadView() {

		return R.layout.activity_setting_opinionfeedback;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			OpinionFeedbackActivity.this.finish();
			break;
		case R.id.btn_submit:
			String context_str = et_opinion.getText().toString().trim();
			// Because of trim() above, input made only of spaces counts as empty.
			if(TextUtils.isEmpty(context_str)){
				showInfo("反馈信息不能为空!");
			}else{
				// Every tap with text present queues another delayed message, and each one runs
				// the success steps in the handler.
				showLoading();
				
				// 延时2秒后提示提交成功
				handler.sendEmptyMessageDelayed(0, 2000);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created when the activity is constructed, so it is bound to the main thread's looper and
	 * handleMessage may touch views; the message's what value is ignored.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			hideLoading();
			showInfo("意见反馈提交成功！");
			finish(true);
			return;
		};
	};
	
}
