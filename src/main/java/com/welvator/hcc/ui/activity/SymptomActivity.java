/*
 * Shows the symptoms of one disease in a list. The disease id and name arrive as intent extras,
 * and the name becomes the screen title. A progress dialog stays up while a GET request for that
 * id runs on an async executor. When the reply arrives the dialog is dismissed, the JSON "data"
 * array is turned into SymptomBean objects by Gson and a new SymptomAdapter is set on the list.
 * The return button closes the screen with a reverse transition.
 */
package com.welvator.hcc.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvator.hcc.R;
import com.welvator.hcc.adapter.SymptomAdapter;
import com.welvator.hcc.bean.SymptomBean;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.param.HttpMethod;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.debug.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SymptomActivity extends BaseActivity {
	
	private String TAG = SymptomActivity.class.getSimpleName();
	private String diseaseId;
	private String diseaseName;
	private ImageView btn_return;
	private CustomHttpClient client;
	private HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
	public ProgressDialog progressDialog;
	private SymptomAdapter symptomAdapter;
	/**
	 * Starts as an empty list, so if parsing fails the adapter built in the finally block still
	 * receives a non-null, empty list.
	 */
	private List<SymptomBean> entityList = new ArrayList<SymptomBean>();
	private ListView lv_symptom_data;
	private Context context;
	
	@Override
	protected void findViews() {
		context = this;
		client = CustomHttpClient.getInstance(context);
		Intent intent = getIntent();
		diseaseId = intent.getStringExtra("diseaseId");
		diseaseName = intent.getStringExtra("diseaseName");
		((TextView)getView(R.id.txt_title)).setText(diseaseName);
		btn_return = (ImageView)getView(R.id.btn_return);
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// The custom layout is set only after show(), because a ProgressDialog builds its own
		// content when first shown and would replace a layout set earlier.
		progressDialog.setContentView(R.layout.custom_progressdialog);
		lv_symptom_data = (ListView)getView(R.id.lv_symptom_data);
		View footView = getLayoutInflater().inflate(R.layout.symptom_add_footer_text,null);
		// Added here, well before the callback in getData calls setAdapter, since older ListView
		// versions accept footers only before an adapter is set.
		lv_symptom_data.addFooterView(footView);
	}

	@Override
	protected void setListener() {
		btn_return.setOnClickListener(this);
		
	}

	@Override
	protected void getData() {
		Request req = new Request("https://service.example/shark/p/intelligent/clinlcalsymptom")
		.setMethod(HttpMethod.Get)
		.addParam("diseaseId", diseaseId);
		LogUtil.i(TAG, "url==" + req);
		asyncExcutor.execute(client,req, new HttpResponseHandler() {
			
			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				progressDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(res.getString());
					LogUtil.i(TAG, "res.getString()=="+res.getString());
					// A reply with no "data" key, or one that is not a JSON object, throws
					// JSONException before this assignment, so entityList keeps its previous
					// value.
					entityList = new Gson().fromJson(jsonObject.get("data").toString(), new TypeToken<List<SymptomBean>>(){}.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Runs whether or not parsing succeeded, so a successful HTTP reply always
					// leaves the list with an adapter, possibly an empty one.
					symptomAdapter = new SymptomAdapter(entityList, context);
					lv_symptom_data.setAdapter(symptomAdapter);
				}
			}
			
			@Override
			protected void onFailure(Response res, HttpException e, int code) {
				// On failure only the dialog is closed; no adapter is ever set, so the list stays
				// blank.
				progressDialog.dismiss();
			}
		});
		
	}

	@Override
	protected int loadView() {
		return R.layout.symptom_activity;
	}

	@Override
	public void onKeyEv(View v) {
		switch(v.getId()){
		case R.id.btn_return:
			finish();
			// Called after finish() so the closing screen uses the backward transition animations.
			overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
			break;
		}
	}

}
