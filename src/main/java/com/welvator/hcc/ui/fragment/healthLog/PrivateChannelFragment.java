/*
 * Lists the channels of type "1" for the stored user and organisation, fetched from the channel
 * list service and cached in the local channel database. getData fetches the list, binds it
 * through ChannelAdapter to the list inside the pull-to-refresh view, and writes each channel to
 * ChannelDBTask. When the request fails it shows a network message and binds the cached channels
 * for the same user, organisation and type. A receiver registered in findViews reruns getData
 * whenever the "load_health_informations" action arrives.
 */
package com.welvator.hcc.ui.fragment.healthLog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvator.hcc.R;
import com.welvator.hcc.adapter.ChannelAdapter;
import com.welvator.hcc.bean.ChannelBean;
import com.welvator.hcc.database.task.ChannelDBTask;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.param.HttpMethod;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.ui.fragment.base.BaseFragment;
import com.welvator.hcc.util.setting.SettingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 人医咨询
 */
public class PrivateChannelFragment extends BaseFragment {
	protected static final String TAG = PrivateChannelFragment.class.getSimpleName();

	private ListView consultList;

	private PullToRefreshListView mPullRefreshListView;		//刷新View

	private CustomHttpClient client;

	private List<ChannelBean>  itemList = new ArrayList<ChannelBean>();

	private HttpAsyncExcutor asyncExcutor=new HttpAsyncExcutor();//请求异步执行器

	private Activity mActivity;
	protected int currPage = 1;

	/**
	 * Registered on the host activity in findViews and unregistered in onDestroy. Unregistering a
	 * receiver that was never registered throws, so the two calls must stay paired.
	 */
	private RefreshReceiver receiver=new RefreshReceiver();//刷新广播接收器

	/**
	 * Local cache keyed by user id, organisation id and channel type. It is written on each
	 * successful load and read when the request fails.
	 */
	private ChannelDBTask channelDBTask;//数据库订阅接口

	private ProgressBar progressBar;
	private String userId,orgId;
	private ChannelAdapter adapter;

	@Override
	protected void findViews(View view) {
		channelDBTask = new ChannelDBTask();
		progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
		// The spinner stays visible until a response arrives. It is hidden on a successful load
		// with data and on failure.
		show(progressBar);

		mPullRefreshListView = (PullToRefreshListView)view.findViewById(R.id.consult_list);
		// Pulling is disabled, so the callbacks below are not triggered by a pull. Reloads come
		// from getData and the broadcast.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//刷新
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//加载更多
			}
		});
		client = CustomHttpClient.getInstance(getActivity());
		IntentFilter intentFilter=new IntentFilter();
		// PublicChannelFragment registers the same action, so one broadcast reloads both channel
		// lists.
		intentFilter.addAction("load_health_informations");
		getActivity().registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void getData() {
		userId = SettingUtils.getSharedPreferences(mActivity, "userId", "");
		orgId=SettingUtils.getSharedPreferences(mActivity, "org_id", "");
		// Type "1" selects this fragment's channel set. The cache calls use the same type, so
		// stored and fetched lists stay separate from the public ones.
		Request req = new Request("https://health.example/shark/p/channel/list")
				.setMethod(HttpMethod.Get)
				.addParam("user_id", userId)
				.addParam("orga_id", orgId)
				.addParam("type", "1");
		asyncExcutor.execute(client, req, new HttpResponseHandler(){

			@Override
			protected void onSuccess(Response res, HttpStatus status,
									 NameValuePair[] headers) {
				String jsonStr=res.getString();
				if(jsonStr != null){
					JSONObject json = JSON.parseObject(jsonStr);
					int statusCode	= json.getIntValue("status");
					String data		= json.getString("data");
					if(statusCode == 0){
						if(data != null){
							hide(progressBar);
							// The fetched list replaces the old one, and a new adapter is built
							// instead of updating the current one.
							itemList = JSON.parseArray(data, ChannelBean.class);
							adapter = new ChannelAdapter(mActivity, itemList);
							consultList = mPullRefreshListView.getRefreshableView();
							consultList.setAdapter(adapter);
							for (ChannelBean bean : itemList) {
								// Each fetched channel is stored or updated in the cache, so a
								// later failed request can still show it.
								channelDBTask.addorUpdateChannelInfo(userId,orgId,"1",bean);
							}
						}
					}else{
						// On a non-zero status only the server message is shown. The spinner and
						// any list already bound are left as they are.
						showInfo(json.getString("msg"));
					}
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e, int status) {
				showInfo("网络不佳，请稍后重试！");
				hide(progressBar);
				// Falls back to the cached channels for the same user, organisation and type "1".
				itemList = channelDBTask.getChannelInfos(userId,orgId,"1");
				adapter = new ChannelAdapter(mActivity, itemList);
				consultList = mPullRefreshListView.getRefreshableView();
				consultList.setAdapter(adapter);
			}});
	}

	@Override
	protected int loadView() {
		return R.layout.fragment_health_dynamic;
	}

	@Override
	public void onKeyEv(View v) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		progressBar = null;
		// Pairs with the registration in findViews on the same activity.
		getActivity().unregisterReceiver(receiver);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}
	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}

	private class RefreshReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("load_health_informations")){
				// Reruns the full fetch, rereading user and organisation ids from preferences.
				getData();
			}
		}
	}
}
