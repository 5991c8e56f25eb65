/*
 * Shows a paged news list for one channel in a pull-to-refresh list. getData reads the user and
 * org ids from settings and the channel id from the intent, then fetches the first page. On
 * success it marks the channel read on the server and caches each item through NewsDBTask; when
 * the request fails, it shows the cached items instead. Pulling down calls getMoreData, which
 * requests the next page and puts it at the top of the list. Both requests share currentpage and
 * increment it before sending, so the first call asks for pn 1 and later pulls ask for 2, 3 and so
 * on.
 */
package com.welvator.hcc.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvator.hcc.R;
import com.welvator.hcc.adapter.ChannelListAdapter;
import com.welvator.hcc.bean.HealthZiXunBean;
import com.welvator.hcc.database.task.NewsDBTask;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpClientException;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.exception.HttpNetException;
import com.welvator.hcc.http.exception.HttpServerException;
import com.welvator.hcc.http.param.HttpMethod;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpExceptionHandler;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.notification.ToastUtils;
import com.welvator.hcc.util.setting.SettingUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *咨询列表点进去的知识列表
 * 
 */
public class ChannelDetailsActivity extends BaseActivity {
	private ImageView btnReturn,btnComment,btnTranspond,btnZan;
	private TextView txt_info_title,txt_info_type,txt_info_data,txtTitle,txtProduct;
	private WebView tv_news;
	private HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
	private Handler handler;
	private ChannelListAdapter adapter;
	/**
	 * Replaced whole by getData and grown by getMoreData.
	 */
	private List<HealthZiXunBean> channelList;  
	private CustomHttpClient client;
	private NewsDBTask newsDBTask;
	private String orgId;
	private String userId;
	private int channelid;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Page number sent as pn; it starts at 0 and is incremented before every request.
	 */
	private int currentpage =0;
	/**
	 * Page size sent as ps.
	 */
	private int pagesize =10;
	
	@Override
	protected void findViews() {
		newsDBTask = new NewsDBTask();
		client = CustomHttpClient.getInstance(getApplicationContext());
		mPullRefreshListView =  (PullToRefreshListView) findViewById(R.id.channel_listview);  
		// Only pulling down from the top of the list triggers a refresh.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);  //设置模式
		btnReturn = (ImageView) findViewById(R.id.btn_return);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The refresh label uses the current date and time with abbreviated fields.
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getMoreData(); // 异步刷新
			}
		});
	}

	@Override
	protected void setListener() {
		btnReturn.setOnClickListener(this);
	}

	private void getMoreData() {
		// Incremented before the request is built, so the page after the one getData loaded is
		// asked for next.
		currentpage += 1;
		Request req = new Request("https://health-api.example/shark/p/news/list").setMethod(HttpMethod.Get).addParam("user_id", userId).addParam("orga_id", orgId).addParam("channel_id", channelid+"").addParam("ps", pagesize+"").addParam("pn", currentpage+"");
		asyncExcutor.execute(client,
				req, new HttpResponseHandler() {

					@Override
					protected void onSuccess(Response res, HttpStatus status,
							NameValuePair[] headers) {
						String response = res.getString();
						LogUtil.i(TAG, "json===" + response);
						JSONObject json = JSON.parseObject(response);
						int statusCode = json.getIntValue("status");
						String data = json.getString("data");
						if (statusCode == 0) {
							if (data != null) {
								List<HealthZiXunBean> list = JSON.parseArray(data, HealthZiXunBean.class);
								// If getData has not filled the list yet, the list and adapter are
								// created here on first use before items are added.
								if (channelList == null || adapter == null) {
									if (channelList == null) {
										channelList = new ArrayList<HealthZiXunBean>();
									}
									adapter = new ChannelListAdapter(
											ChannelDetailsActivity.this, channelList);
									mPullRefreshListView.getRefreshableView().setAdapter(adapter);
								}
								// Index 0 puts the new page ahead of the items already shown, so
								// nothing is lost.
								channelList.addAll(0, list);          //将旧数据保留；
								adapter.notifyDataSetChanged();	
								ListView listview = mPullRefreshListView.getRefreshableView();
								listview.invalidate();
								// Ends the pull spinner; each error branch below also calls it.
								mPullRefreshListView.onRefreshComplete();    // 下拉刷新结束
							}
						} else {
							showInfo(json.getString("msg"));         // 失败
							mPullRefreshListView.onRefreshComplete();    // 下拉刷新结束
						}
					}
					@Override
					protected void onFailure(Response res, HttpException e,
							int status) {
						// HttpExceptionHandler sends the error to the method for its kind: server,
						// network, info or client.
						new HttpExceptionHandler() {    // 自定义http异常处理类

							@Override
							protected void onServerException(HttpServerException e,
									HttpServerException.ServerException type, HttpStatus status) {
								LogUtil.e(TAG, "onServerException");
								showInfo("服务暂时不可用");
							    mPullRefreshListView.onRefreshComplete();    // 下拉刷新结束
							}

							@Override
							protected void onNetException(HttpNetException e,
									HttpNetException.NetException type) {
								LogUtil.e(TAG, "onNetException");
								// Network error types not listed here show no message but still
								// end the refresh.
								if (type == HttpNetException.NetException.NetworkError) {
									showInfo("无可用网络");
								} else if (type == HttpNetException.NetException.UnReachable) {
									showInfo("服务器不可访问(或网络不稳定)");
								} else if (type == HttpNetException.NetException.NetworkDisabled) {
									showInfo("该网络类型已被设置禁用");
								}
								
								mPullRefreshListView.onRefreshComplete();    // 下拉刷新结束
							}

							@Override
							protected void onInfoException(int statusCode) {
								LogUtil.e(TAG, "onInfoException--statusCode"
										+ statusCode);
								showInfo("登录信息有误");
								mPullRefreshListView.onRefreshComplete();    // 下拉刷新结束
							}

							@Override
							protected void onClientException(HttpClientException e,
									HttpClientException.ClientException type) {
								LogUtil.e(TAG, "onClientException");
								showInfo("客户端有异常");
								mPullRefreshListView.onRefreshComplete();    // 下拉刷新结束
							}
						}.handleException(e);
					}
			
				});
	
	}
	
	
	
	
	@Override
	protected void getData() {
		userId = SettingUtils.getSharedPreferences(getApplication(), "userId", "");
		orgId =SettingUtils.getSharedPreferences(getApplication(), "org_id", "");
		// The channel id defaults to 0 when the intent has no "id" extra.
		channelid =getIntent().getIntExtra("id", 0);
        LogUtil.i(TAG, "接收传递资讯Id======="+channelid);
		currentpage += 1;
		Request req = new Request("https://health-api.example/shark/p/news/list").setMethod(HttpMethod.Get).addParam("user_id", userId).addParam("orga_id", orgId).addParam("channel_id", channelid+"").addParam("ps", pagesize+"").addParam("pn", currentpage+"");
		LogUtil.i(TAG, "req===" + req);
		asyncExcutor.execute(client,
				req,
				new HttpResponseHandler() {
					
					@Override
					protected void onSuccess(Response res, HttpStatus status,
							NameValuePair[] headers) {
						// Runs on any successful response, before the status field is checked.
						removeUnread();// 查看后移除未读资讯
						String response = res.getString();
						LogUtil.i(TAG, "json===" + response);
						JSONObject json = JSON.parseObject(response);
						int statusCode = json.getIntValue("status");
						String data = json.getString("data");
						if (statusCode == 0) {
							if (data != null) {
								// Each item is stored under type 1, the same key that onFailure
								// reads back, so offline the last fetched list is shown.
								channelList = JSON.parseArray(data, HealthZiXunBean.class);
								for (HealthZiXunBean bean : channelList) {
									newsDBTask.addorUpdateNewsInfo(userId, orgId, channelid+"", 1, bean);
								}
								adapter = new ChannelListAdapter(
										ChannelDetailsActivity.this, channelList);
								ListView listview = mPullRefreshListView
										.getRefreshableView();
								listview.setAdapter(adapter);

							}
						} else {
							showInfo(json.getString("msg"));
						}
					}
					@Override
					protected void onFailure(Response res, HttpException e,
							int status) {
					// Fallback: shows the list cached by an earlier successful load.
					channelList = newsDBTask.getNewsInfos(userId, orgId, channelid+"", 1);
					adapter = new ChannelListAdapter(
							ChannelDetailsActivity.this, channelList);
					ListView listview = mPullRefreshListView
							.getRefreshableView();
					listview.setAdapter(adapter);
					}
				});
		
	}
	
	/**
	 * Tells the server this channel has been read; the result is ignored in both callbacks.
	 */
	private void removeUnread(){
		Request req = new Request("https://health-api.example/shark/p/news/update/readset")
		.addParam("user_id", userId)
		.addParam("orga_id", orgId)
		.addParam("channel_id", channelid+"");
		asyncExcutor.execute(client, req, new HttpResponseHandler() {
			
			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {

			}
			
			@Override
			protected void onFailure(Response res, HttpException e, int status) {

			}
		});
		
	}

	@Override
	protected int loadView() {
		return R.layout.activity_channel;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		// Only the return button and txt_right are handled; txt_right just shows a toast.
		case R.id.btn_return: {
			finish();
			break;
		}
		case R.id.txt_right:{
			ToastUtils.showLong(this, "相关产品");
			break;
		}
		default:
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

	
	/**
	 * 图片加载
	 */
	String content = "";
	/**
	 * Downloads each image on the calling thread and sizes it to its intrinsic bounds; it returns
	 * null when the URL is malformed or reading fails.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter(){
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			URL url;
			try {
				url = new URL(source);
				drawable = Drawable.createFromStream(url.openStream(), null);  // 获取网路图片
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());   
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return drawable;
		}
	};
	
	
}
