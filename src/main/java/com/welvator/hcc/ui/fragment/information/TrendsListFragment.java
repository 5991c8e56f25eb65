/*
 * Shows a paged, pull-to-refresh list of news items for the single channel passed to newInstance,
 * and opens TrendsDetailActivity when an item is tapped. getData reads the user id, the
 * organisation id and the channel, then loads page 1. Pulling down reloads page 1, and pulling up
 * loads the page held in curPage. getDataFromServer asks for ten items per page; on success it
 * replaces the list for page 1 or appends to it for any other page, then advances curPage.
 * mChannelList is shared by the adapter, the response callback and the click handler.
 */
package com.welvator.hcc.ui.fragment.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MyBaseAdapter;
import com.welvator.hcc.adapter.base.MyBaseHolder;
import com.welvator.hcc.adapter.holder.ChannelListHolder;
import com.welvator.hcc.bean.ChannelBean;
import com.welvator.hcc.bean.ChannelListBean;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.param.HttpMethod;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.ui.activity.information.TrendsDetailActivity;
import com.welvator.hcc.ui.fragment.base.BaseFragment;
import com.welvator.hcc.util.setting.SettingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康动态 - 栏目资讯列表
 *
 */
public class TrendsListFragment extends BaseFragment {
	private final static String TAG = TrendsListFragment.class.getSimpleName();

	private CustomHttpClient client;

	private String userId;

	private String orgId;

	private ChannelBean channel;

	private HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();

	private PullToRefreshListView mChannelListview;

	/**
	 * The response callback changes this list in place and then notifies the adapter built over
	 * it.
	 */
	private List<ChannelListBean> mChannelList = new ArrayList<ChannelListBean>();

	MineAdapter adapter;

	/**
	 * The next page to request, counted from 1. It is reset to 1 on the first load and on
	 * pull-down, and raised by one after each page that arrives with data.
	 */
	private int curPage;

	@Override
	protected void findViews(View view) {
		mChannelListview = (PullToRefreshListView) view
				.findViewById(R.id.channel_listview);

		adapter = new MineAdapter(mChannelList);
		mChannelListview.setAdapter(adapter);
		
		// BOTH enables pull-down at the top and pull-up at the bottom; each end gets its own
		// labels below.
		mChannelListview.setMode(PullToRefreshBase.Mode.BOTH);

		ILoadingLayout startLabel = mChannelListview.getLoadingLayoutProxy(
				true, false);
		startLabel.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabel.setRefreshingLabel("正在载入...");// 刷新时
		startLabel.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabel = mChannelListview.getLoadingLayoutProxy(
				false, true);
		endLabel.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
		endLabel.setRefreshingLabel("正在载入...");// 刷新时
		endLabel.setReleaseLabel("放开加载...");// 上拉达到一定距离时，显示的提示

		mChannelListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// A pull-down restarts from page 1, so the response replaces the list
						// instead of appending.
						curPage = 1;

						getDataFromServer(curPage);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// curPage already points past the last loaded page; for example, after
						// pages 1 and 2 have loaded it is 3.
						getDataFromServer(curPage);
					}
				});

		mChannelListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts one because the refreshable list places its pull-down header row at
				// position 0 of the list view.
				ChannelListBean channel = mChannelList.get(position - 1);
				Intent intent = new Intent(getActivity(),
						TrendsDetailActivity.class);
				intent.putExtra("articleId", channel.id);
				getActivity().startActivity(intent);
			}

		});
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void getData() {
		client = CustomHttpClient.getInstance(getActivity());
		userId = SettingUtils.getSharedPreferences(getActivity(), "userId", "");
		orgId = SettingUtils
				.getSharedPreferences(getActivity(), "org_id", "");

		// Must be set before getDataFromServer runs, because the request reads channel.id.
		channel = (ChannelBean) getArguments().getSerializable("channel");

		curPage = 1;

		getDataFromServer(curPage);
	}
	
	private void getDataFromServer(final int pn) {
		// Asks for page pn of this channel, with the page size "ps" fixed at 10.
		Request req = new Request(
				"https://health-api.example/shark/p/news/list")
				.setMethod(HttpMethod.Get)
				.addParam("user_id", userId)
				.addParam("orga_id", orgId)
				.addParam("channel_id", channel.id + "")
				.addParam("ps", "10")
				.addParam("pn", pn + "");

		asyncExcutor.execute(client, req, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				String response = res.getString();
				// 通道列表
				JSONObject json = JSON.parseObject(response);
				// getIntValue yields 0 when "status" is absent, and 0 is the value treated as
				// success below.
				int statusCode = json.getIntValue("status");
				String data = json.getString("data");
				if (statusCode == 0) {
					if (data != null) {
						ArrayList<ChannelListBean> channelLists = (ArrayList<ChannelListBean>) JSON
								.parseArray(data, ChannelListBean.class);
						// Page 1 clears the old items, so a refresh does not duplicate them; any
						// later page appends.
						if (pn == 1) {
							mChannelList.clear();
						}

						mChannelList.addAll(channelLists);
						mChannelListview.onRefreshComplete();
						adapter.notifyDataSetChanged();
						// Advanced only here, so an error status or a network failure leaves
						// curPage as it was and the next pull-up asks for the same page again.
						curPage++;
					}

				} else {
					mChannelListview.onRefreshComplete();
					// Ends the refresh animation, then shows the server's "msg" text through
					// showInfo.
					showInfo(json.getString("msg"));
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e, int status) {
				// A network failure only ends the refresh indicator and shows no message.
				mChannelListview.onRefreshComplete();
			}
		});
	}

	@Override
	protected int loadView() {
		return R.layout.fragment_trends_list;
	}

	@Override
	public void onKeyEv(View v) {
	}

	class MineAdapter extends MyBaseAdapter<ChannelListBean> {

		public MineAdapter(List<ChannelListBean> datas) {
			super(datas);
		}

		@Override
		public MyBaseHolder<ChannelListBean> getHolder() {
			// Each row is bound through a ChannelListHolder.
			return new ChannelListHolder();
		}

	}
	
	/**
	 * Stores the channel as a Serializable argument under "channel", the key getData reads back.
	 */
	public static TrendsListFragment newInstance(ChannelBean channel) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("channel", channel);
		
		TrendsListFragment fragment = new TrendsListFragment();
		fragment.setArguments(bundle);
		
		return fragment;
	}
}
