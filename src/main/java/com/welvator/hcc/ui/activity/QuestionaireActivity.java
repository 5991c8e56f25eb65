/*
 * Loads one questionnaire's items from the backend, shows them in a list, and posts the user's
 * answers back. findViews reads uid and paperId, so it must run before getData. getData then
 * requests the item list and turns each entry into a QuestionaireBean with a sorted choice map,
 * and the success handler installs a new adapter. The footer button reads every bean back from
 * that adapter, which exists only after a successful load. It builds a JSON body and hands it to
 * MyTask, which calls sendPostData on a background thread.
 */
package com.welvator.hcc.ui.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.R;
import com.welvator.hcc.adapter.QuestionaireAdapter;
import com.welvator.hcc.bean.QuestionaireBean;
import com.welvator.hcc.common.BackendHost;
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

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class QuestionaireActivity extends BaseActivity {
	private ListView listView;
	private QuestionaireAdapter adapter;
	private CustomHttpClient client;
	private HttpAsyncExcutor asyncExcutor;
	/**
	 * Set once in findViews and used both as a query parameter when loading the list and as a
	 * field of the submitted body.
	 */
	private String uid;
	private String paperId;
	private MyOnClickListener myListener=new MyOnClickListener();
	@Override
	protected void findViews() {
		listView =(ListView) findViewById(R.id.questionaire_lv);
		client=CustomHttpClient.getInstance(this);
		asyncExcutor=new HttpAsyncExcutor();
		// Falls back to an empty string when no userId has been stored.
		uid=SettingUtils.getSharedPreferences(getApplicationContext(),"userId", "");
		paperId = getIntent().getStringExtra("paperId");
		Button button=new Button(this);
		button.setText("Footer");
		// The footer is the submit control, so it scrolls with the list and appears after the last
		// question.
		listView.addFooterView(button);
		button.setOnClickListener(myListener);
	}

	

	 /**
	  * Writes param as the JSON request body and reads the reply only to log it. It always returns
	  * an empty string, and IO errors are printed rather than thrown. It is called from
	  * MyTask.doInBackground, so the network work stays off the UI thread.
	  */
	 private String sendPostData(String param) {
	        URL url;
	        HttpURLConnection httpConn = null;
	        BufferedReader in = null;
	        DataOutputStream os = null;
	        try {
	            url = new URL(BackendHost.url("https://api.example/shark/p/questionnaire/submit"));
	            httpConn = (HttpURLConnection) url.openConnection();
	            httpConn.setDoOutput(true);
	            httpConn.setDoInput(true);
	            httpConn.setRequestMethod("POST");

	            httpConn.setUseCaches(false);
	            httpConn.setInstanceFollowRedirects(true);
	            httpConn.setRequestProperty("Content-Type", "application/json");
	            try {
	                os = new DataOutputStream(httpConn.getOutputStream());
	                os.write(param.getBytes());
	                os.flush();
	            }  catch (IOException e) {
	                e.printStackTrace();
	            } finally {
	                if (os != null) {
	                    os.close();
	                }
	            }
	            httpConn.connect();
	            httpConn.getHeaderFields();
	            try {
	                String tempLine;
	                in = new BufferedReader(new InputStreamReader(
	                        httpConn.getInputStream(), "utf-8"));
	                StringBuilder temp = new StringBuilder();
	                // readLine drops line terminators, so a multi-line reply is logged as one
	                // joined line.
	                while ((tempLine = in.readLine()) != null) {
	                    temp.append(tempLine);
	                }
	                LogUtil.d("answer", temp.toString());
	            } catch (IOException e) {
	                e.printStackTrace();
	            } finally {
	                if (in != null) {
	                    in.close();
	                }
	            }
	            httpConn.disconnect();

	        } catch (MalformedURLException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return "";
	    }

	
	@Override
	protected void setListener() {
		
		
	}

	@Override
	protected void getData() {
		Request req=new Request("https://api.example/shark/p/questionnaire/item/list");
		req.addParam("userId", uid);
		req.addParam("paperId", paperId);
		// Only the first page of items is requested.
		req.addParam("requestPage", "1");
		asyncExcutor.execute(client, req, new HttpResponseHandler(){
			@SuppressWarnings("unchecked")
			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				JSONObject json=JSON.parseObject(res.getString());
				QuestionaireBean bean;
				List<QuestionaireBean> lists=new ArrayList<QuestionaireBean>();
				JSONObject jsonObj;
				 // Each element of contentList becomes one bean, kept in the server's order.
				 JSONArray jsonArr=json.getJSONArray("contentList");
				for(int i=0;i<jsonArr.size();i++){
					jsonObj=jsonArr.getJSONObject(i);
					bean=new QuestionaireBean();
					bean.setContent(jsonObj.getString("content"));
					bean.setSerial(jsonObj.getIntValue("serial"));
					bean.setId(jsonObj.getIntValue("id"));
					bean.setType(jsonObj.getIntValue("type"));
					// choiceList is read as a string and parsed again, so it is handled the same
					// whether it arrives as a nested array or as encoded text.
					JSONArray dataarr= JSON.parseArray(jsonObj.getString("choiceList"));

					// each choice is a single-entry object: {"key":"text"}
					Map<String,String> map=new TreeMap<String, String>();
					// TreeMap orders choices by key text, so keys "A","C","B" come out A, B, C,
					// but "10" would sort before "2".
					for(int j=0;j<dataarr.size();j++){    
						// Only the first key of each choice object is used, and any further keys
						// in it are ignored.
						String	key= dataarr.getJSONObject(j).keySet().iterator().next();    
						String   value= dataarr.getJSONObject(j).getString(key);
						map.put(key,value);   
					}   
					bean.setChoiceList(map);
					lists.add(bean);
				}
				// Each successful response replaces the adapter, so earlier answers held by the
				// old beans are not carried over.
				adapter=new QuestionaireAdapter(QuestionaireActivity.this, lists);
				listView.setAdapter(adapter);

			}

			@Override
			protected void onFailure(Response res, HttpException e, int status) {
				LogUtil.d("question failure" + res.getString());

			}
		});
	}

	@Override
	protected int loadView() {
		return R.layout.activity_questionaire;
	}

	@Override
	public void onKeyEv(View v) {
		
		
	}
	
	
	private class MyOnClickListener implements View.OnClickListener{

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
	
			JSONArray contentList=new JSONArray();
			int count=adapter.getCount();
			QuestionaireBean bean;
			JSONObject answer;
			for(int i=0;i<count;i++){
				bean=(QuestionaireBean) adapter.getItem(i);
				answer=new JSONObject();
				// Each question becomes a single-key object mapping its id to its answer, both as
				// text; for example, id 5 with answer 2 gives {"5":"2"}.
				answer.put(String.valueOf(bean.getId()), String.valueOf(bean.getAnswer()));
				contentList.add(answer);
			}
			// wrap the answers in a JSON array inside the request object
			JSONObject body=new JSONObject(true);
			// The body was created ordered, so keys serialize as paperId, userId, contentList. If
			// the intent had no paperId, String.valueOf writes the text "null".
			body.put("paperId", String.valueOf(paperId));
			body.put("userId", String.valueOf(uid));
			body.put("contentList", contentList);
			String data=body.toJSONString();
			LogUtil.d("answer:",data);
			new ByteArrayInputStream(data.getBytes());
			
			MyTask task=new MyTask();
			// The task runs the POST in the background, and the click returns without waiting for
			// it.
			task.execute(data);
			}



		
	}

	/**
	 * Its string result is always empty, and onPostExecute does nothing with it, so the UI gets no
	 * feedback from the submission.
	 */
	class MyTask extends AsyncTask<String, Integer, String>
    {
					
		@Override
		protected String doInBackground(String... params) {
			sendPostData(params[0]);
			return "";
		}
		
		@Override
		protected void onPostExecute(String result) {
			
		}

    }
	
}
