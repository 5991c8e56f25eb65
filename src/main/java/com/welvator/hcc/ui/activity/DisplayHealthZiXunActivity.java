/*
 * Loads one news article by the "id" extra and shows its HTML content in a scrollable TextView.
 * findViews reads the id and prepares the HTTP client and the text view, and getData sends the
 * request and fills the view from the callback.
 */
package com.welvator.hcc.ui.activity;

import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.R;
import com.welvator.hcc.bean.ArticleDetailBean;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.ui.activity.base.BaseActivity;

/**
 *用来展示“健康资讯”的activity
 */
public class DisplayHealthZiXunActivity extends BaseActivity{

	private int resId;
	private CustomHttpClient client;
	private HttpAsyncExcutor asyncExcutor;
	
	private TextView content_tv;
	
	@Override
	protected void findViews() {
		// 获取资讯id
		resId = (int)getIntent().getExtras().getInt("id",0);
		
		client = CustomHttpClient.getInstance(this);
		asyncExcutor = new HttpAsyncExcutor();
		
		content_tv = (TextView)findViewById(R.id.detailhealthzixun_content);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void getData() {
		// The request uses the Request default method, with newsid taken from the id; a missing
		// extra sends newsid=0.
		Request req = new Request("https://api.example/shark/p/news/details").addParam("newsid", resId+"");
		asyncExcutor.execute(client, req, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				String jsonStr = res.getString();
				if(jsonStr != null){
					JSONObject jsonobj = JSON.parseObject(jsonStr);
					int rescode = jsonobj.getIntValue("status");
					String dataStr = jsonobj.getString("data");
					// Text is set only when status is 0 and data is present; any other response
					// leaves the view unchanged and shows no message.
					if(rescode == 0&&dataStr != null){
						ArticleDetailBean dhzb = JSON.parseObject(dataStr,ArticleDetailBean.class);
						content_tv.setText(Html.fromHtml(dhzb.content));
						// Lets the TextView scroll its own content when the article is longer than
						// the view.
						content_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
					}
				}
			}
			
			@Override
			protected void onFailure(Response res, HttpException e, int status) {
				// Only the failure callback shows a message to the user.
				showInfo("网络不佳!");
			}
		});
	}

	@Override
	protected int loadView() {
		return R.layout.displayhealthzixun;
	}

	@Override
	public void onKeyEv(View v) {
		
	}
	
}
