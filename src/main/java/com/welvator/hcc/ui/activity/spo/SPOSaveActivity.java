/*
 * Shows a blood-oxygen reading passed in through the launching Intent and, when saved, uploads it
 * along with the user's note. findViews reads the extras into fields and views, and it creates the
 * HTTP client that saveSPO later uses, so it must run before any click. Tapping the save icon has
 * two outcomes. For entries opened from history, the screen just closes after a short pause.
 * Otherwise the reading is sent asynchronously, and the save icon is swapped for a spinner until
 * the request ends.
 */
package com.welvator.hcc.ui.activity.spo;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvator.hcc.HCCApplication;
import com.welvator.hcc.R;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpClientException;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.exception.HttpNetException;
import com.welvator.hcc.http.exception.HttpServerException;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpExceptionHandler;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.common.ActivityUtils;
import com.welvator.hcc.util.common.Constants;
import com.welvator.hcc.util.common.DateUtils;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;

/**
 * 血氧保存界面
 */
public class SPOSaveActivity extends BaseActivity {
	/** 标题 **/
	private TextView txt_title;
	/** 测量日期--日期 **/
	private TextView tv_date_title;
	/** 保存 **/
	private ImageView iv_right;
	/** 描述 **/
	private EditText et_bp_tip;
	/** 顶部加载框 **/
	private ProgressBar pb_top_load;
	
	private String time;
	private String zhifang;
	private String tizhong;
	/** 是否为从历史记录过来跳转 **/
	private boolean history;
	@Override
	protected void findViews() {
		if(this.getIntent() == null){
			finish();
		}
		// The "pr" extra goes into zhifang and the "spo2" extra into tizhong; both are shown as
		// given and sent unchanged as the pr and spo2 parameters.
		this.time = this.getIntent().getStringExtra("time");
		this.zhifang = this.getIntent().getStringExtra("pr");
		this.tizhong = this.getIntent().getStringExtra("spo2");
		String contnet = this.getIntent().getStringExtra("content");
		//是否是从历史记录进入
		history = this.getIntent().getBooleanExtra("histrory", false);
		this.iv_right = (ImageView) getView(R.id.iv_right);
		this.txt_title = (TextView) getView(R.id.tv_title);
		this.et_bp_tip = (EditText) getView(R.id.et_bp_tip);
		TextView tv_save_tizhong = (TextView) getView(R.id.tv_spo);
		TextView tv_zhifang = (TextView) getView(R.id.tv_pr);
		this.tv_date_title = (TextView) getView(R.id.tv_date_title);
		this.txt_title.setText("血氧");
		this.pb_top_load = (ProgressBar) getView(R.id.pb_loading);
		
		// Start idle, with the save icon visible and the spinner hidden; onKeyEv and the request
		// callbacks swap these two while work is pending.
		show(iv_right);
		hide(pb_top_load);
		
		this.iv_right.setImageResource(R.drawable.wancheng);
		this.tv_date_title.setText(time);
		tv_save_tizhong.setText(tizhong);
		tv_zhifang.setText(zhifang);
		// The note extra is URI-decoded for display, while saveSPO sends the edited text as typed,
		// without re-encoding it.
		this.et_bp_tip.setText(Uri.decode(contnet));
		client = CustomHttpClient.getInstance(this
				.getApplicationContext());
		ActivityUtils.hideSoftInput(this);
	}
	
	private CustomHttpClient client;
	private HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
	@Override
	protected void setListener() {
		this.iv_right.setOnClickListener(this);
		this.getView(R.id.iv_return).setOnClickListener(this);
	}

	@Override
	protected void getData() {
	}

	@Override
	protected int loadView() {
		return R.layout.activity_sposave;
	}

    @Override
    public void onKeyEv(View v) {
        switch (v.getId()){
        case R.id.iv_return:
            //返回测量界面  
        	finish(true);
            break;
        case R.id.iv_right:
        	// 从历史记录进入
        	if(this.history){
        		hide(iv_right);
    			show(pb_top_load);
    			// Nothing is sent for history entries: the spinner runs for 2000 ms on the UI
    			// handler, then the screen closes without setting a result.
    			HCCApplication.getInstance().getUIHandler().postDelayed(new Runnable() {
    				@Override
    				public void run() {
    					 show(iv_right);
    					 hide(pb_top_load);
    					 finish(true);
    				}
    			}, 2000);
        	}else{
        		// 保存并上传血氧值
        		hide(iv_right);
    			show(pb_top_load);
        		this.saveSPO();
        	}
        	break;
        default:
            break;
        	}
    }
    private void saveSPO(){
    	// Both ids come from shared preferences and default to an empty string, so a missing id is
    	// still sent, as empty.
    	String userId = SettingUtils.getSharedPreferences(getApplicationContext(), "userId", "");
		String orgId = SettingUtils.getSharedPreferences(getApplicationContext(), "org_id", "");
		
		Request req = null;
		// The date view holds the time extra. It is parsed with the yyyy-MM-dd HH:mm:ss pattern,
		// passed through Long.valueOf, and reformatted as yyyyMMddHHmmss for meas_date. data_id is
		// the current time in milliseconds, so every request, retries included, carries a new id.
		req = new Request("https://health.example/shark/p/bloodoximete/add").addParam("user_id", userId).addParam("orga_id", orgId).addParam("pr", zhifang).addParam("spo2", tizhong).addParam("meas_date", DateUtils.getDate(Long.valueOf(DateUtils.getDateForFormat(tv_date_title.getText().toString(), "yyyy-MM-dd HH:mm:ss")), "yyyyMMddHHmmss")).addParam("content", et_bp_tip.getText().toString()).addParam("data_id", String.valueOf(System.currentTimeMillis())).addParam("fromWhere", Constants.FROM_MANUAL);
		asyncExcutor.execute(client, req, new HttpResponseHandler(){
			@Override
			protected void onSuccess(Response response, HttpStatus status,
					NameValuePair[] headers) {
				LogUtil.e(TAG, "onSuccess---"+response.getString());
				show(iv_right);
				hide(pb_top_load);
				// Only a successful upload sets RESULT_OK before closing, so the caller can tell a
				// saved reading from one that was not saved.
				setResult(RESULT_OK);
				finish(true);
			}
			@Override
			protected void onFailure(Response response, HttpException exception, int type) {
				// On failure the screen stays open with the save icon restored, so the user can
				// tap save again.
				show(iv_right);
				hide(pb_top_load);
				
				// Each of the four exception kinds logs its own tag and then shows the same
				// save-failure message.
				new HttpExceptionHandler(){
					@Override
					protected void onServerException(HttpServerException exception,
							HttpServerException.ServerException type, HttpStatus status) {
						LogUtil.e(TAG, "onServerException");
						showInfo("保存失败");
					}
					@Override
					protected void onNetException(HttpNetException exception,
							HttpNetException.NetException type) {
						LogUtil.e(TAG, "onNetException");
						showInfo("保存失败");
					}
					
					@Override
					protected void onInfoException(int type) {
						LogUtil.e(TAG, "onInfoException--statusCode"+ type);
						showInfo("保存失败");
					}
					@Override
					protected void onClientException(HttpClientException exception, HttpClientException.ClientException type) {
						LogUtil.e(TAG, "onClientException");
						showInfo("保存失败");
					}
				}.handleException(exception);
			}
		});
    }
}
