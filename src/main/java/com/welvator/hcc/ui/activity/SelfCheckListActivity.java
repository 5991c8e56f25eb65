/*
 * Shows the user's self-check questionnaire list. getData requests the titles for the stored user
 * id and hands the raw response text to SelfCheckListAdapter, which fills the list.
 */
package com.welvator.hcc.ui.activity;

import android.view.View;
import android.widget.ListView;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.SelfCheckListAdapter;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;

/**
 * 
 * 描述：自查日志
 */

public class SelfCheckListActivity extends BaseActivity {

	private ListView listView;
	private CustomHttpClient client;
	private HttpAsyncExcutor asyncExcutor;
	private String uid;

	/**
	 * Only finds the list view and prepares the client, executor and stored user id; setListener
	 * adds nothing.
	 */
	protected void findViews() {

		listView = (ListView) findViewById(R.id.selfchecklist_lv);
		asyncExcutor = new HttpAsyncExcutor();
		client = CustomHttpClient.getInstance(this);
		uid = SettingUtils.getSharedPreferences(getApplicationContext(), "userId", "");
	}

	public void onKeyEv(View v) {}

	protected void setListener()  {
		
	}
	

	protected void getData() {
		
		Request req=new Request("https://api.example/shark/p/questionnaire/gettitle")
				.addParam("userId", uid) ; 
		
		asyncExcutor.execute(client, req, new HttpResponseHandler(){

			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				
				// The adapter gets the response text unparsed, so reading its structure is left to
				// the adapter.
				SelfCheckListAdapter adapter = new SelfCheckListAdapter(SelfCheckListActivity.this, res.getString());

				listView.setAdapter(adapter);

				LogUtil.d("results:"+res.getString());
			}
			
			@Override
			protected void onFailure(Response res, HttpException e, int status) {
				// A failed request still gets an adapter built from the failure response's text,
				// so the list is set either way, and the stack trace is printed.
				SelfCheckListAdapter adapter = new SelfCheckListAdapter(SelfCheckListActivity.this, res.getString());

				listView.setAdapter(adapter);
				e.printStackTrace();
			}});
		
	}

	protected int loadView() {
		return R.layout.activity_selfchecklist;
	}

}
