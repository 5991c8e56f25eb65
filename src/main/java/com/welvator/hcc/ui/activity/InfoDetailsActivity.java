/*
 * Shows one health news article. getData reads the article id from the intent's "id" extra and
 * sends a GET request for its details; a status-0 reply fills the title, author and date views and
 * loads the article HTML into the WebView, while any other status shows the server's msg text. The
 * header buttons go to onKeyEv, where return closes the screen.
 */
package com.welvator.hcc.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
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
import com.welvator.hcc.http.param.HttpMethod;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.notification.ToastUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class InfoDetailsActivity extends BaseActivity {
	// 返回
	private ImageView btnReturn;
	// 资讯标题
	private TextView txtTitle;
	private TextView txt_info_title;
	private TextView txt_info_type;
	private TextView txt_info_data;
	// 喜欢与不喜欢
	private ImageView btnZan;
	// 评论
	private ImageView btnComment;
	// 转发
	private ImageView btnTranspond;
	private int newsid;
	private CustomHttpClient client;
	private ArticleDetailBean newsDetails;
	private WebView tv_news;
	private Handler handler;
	private HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
	private TextView txtProduct;

	 /**
	  * Holds the HTML of the last loaded article; empty until a reply arrives.
	  */
	 String content="";
	// 根据图片地址从网络加载Drawable
Html.ImageGetter imageGetter = new Html.ImageGetter() {
		 @Override  
		 public Drawable getDrawable(String source) {   
		 Drawable drawable = null;  
		 URL url;  
		 try {   
		 url = new URL(source);   
		 drawable = Drawable.createFromStream(url.openStream(), null); 
		 drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
		 } catch (MalformedURLException e) {   
		 e.printStackTrace(); 
		 } catch (IOException e) {  
		 e.printStackTrace(); 
		 }  
		 return drawable; 
		}
	 };
	@Override
	protected void findViews() {
		client=CustomHttpClient.getInstance(getApplicationContext());
		btnReturn =getView(R.id.btn_return);
		txtTitle =getView(R.id.txt_title);
		txtTitle.setText("健康资讯");
		txtProduct = (TextView) getView(R.id.txt_right);
		txtProduct.setVisibility(View.GONE);
		txt_info_title =getView(R.id.txt_info_title);
		txt_info_type =getView(R.id.txt_info_type);
		txt_info_data=getView(R.id.txt_info_data);
		btnZan =getView(R.id.btn_zan);
		btnComment = getView(R.id.btn_comment);
		btnTranspond=getView(R.id.btn_transpond);
		tv_news = (WebView)getView(R.id.tv_news);
		tv_news.getSettings().setDefaultTextEncodingName("UTF-8");
	}

	@Override
	protected void setListener() {
		btnReturn.setOnClickListener(this);
		txtProduct.setOnClickListener(this);
		btnZan.setOnClickListener( this);
		btnComment.setOnClickListener(this);
		btnTranspond.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		// Throws if the intent has no extras; a missing "id" key gives 0.
		newsid=getIntent().getExtras().getInt("id");
		 LogUtil.i(TAG, "接收传递资讯Id======="+newsid);
		
		Request req = new Request("https://api.example/shark/p/news/details")
				.setMethod(HttpMethod.Get)
				.addParam("newsid", newsid + "");
		 LogUtil.i(TAG, "req==="+req);
		asyncExcutor.execute(client,req, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				
			    String response=res.getString();
			    LogUtil.i(TAG, "json==="+response);
				JSONObject json=JSON.parseObject(response);
				int statusCode=json.getIntValue("status");
				String data=json.getString("data");
				// Status 0 with null data changes nothing and shows no message.
				if(statusCode==0){
					if(data!=null){
						newsDetails=JSON.parseObject(data, ArticleDetailBean.class);
						txt_info_title.setText(newsDetails.title);
						// The author is shown in the type field.
						txt_info_type.setText(newsDetails.author);
						txt_info_data.setText(newsDetails.date);
						 content= newsDetails.content;
						 // Empty base and history URLs; the content is rendered as UTF-8 HTML.
						 tv_news.loadDataWithBaseURL("", content,"text/html","UTF-8","");
					}
				}else{
					
					showInfo(json.getString("msg"));
				}
				
				
			}

			@Override
			protected void onFailure(Response res, HttpException e, int status) {
			}
		});
	}
	

	@Override
	protected int loadView() {
		return R.layout.activity_info_details;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		// The right-hand header text only shows a toast.
		case R.id.txt_right:
			ToastUtils.showLong(this, "相关产品");
			break;
		
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	
	}

	@Override
	public void onStop() {
		super.onStop();
	
	}

}
