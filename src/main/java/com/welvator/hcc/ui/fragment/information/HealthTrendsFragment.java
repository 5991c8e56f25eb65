/*
 * Shows health news in one of two layouts, chosen by the "type" argument that getInstance stores.
 * For "0" it fetches a channel list from the server and shows one TrendsListFragment page per
 * channel under a tab indicator. For "1" it shows a fixed list of entries from a string array
 * resource, and each entry opens ClopediaListActivity. The base class calls findViews, which binds
 * views and connects the pager to its adapter, and then getData, which picks the layout. The
 * channels list is shared: the network callback replaces it, and TabPagerIndicatorAdapter reads
 * page count, titles and pages from it.
 */
package com.welvator.hcc.ui.fragment.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welvator.hcc.R;
import com.welvator.hcc.bean.ChannelBean;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.param.HttpMethod;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.ui.activity.information.ClopediaListActivity;
import com.welvator.hcc.ui.fragment.base.BaseFragment;
import com.welvator.hcc.util.setting.SettingUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康动态
 *
 */
public class HealthTrendsFragment extends BaseFragment {

	/** 栏目 TABS */
	private List<ChannelBean> channels = new ArrayList<ChannelBean>();

	private TabPageIndicator mIndicatorTags;
	private ViewPager mVpContents;
	private TabPagerIndicatorAdapter mAdapter;

	private CustomHttpClient client;
	private HttpAsyncExcutor asyncExecutor;
	/**
	 * Set in onAttach and cleared in onDetach; getData and the list click handler use it as the
	 * Context.
	 */
	private Activity mActivity;

	/**
	 * Overwritten in findViews from the "type" argument; a value other than "0" or "1" makes
	 * getData load neither layout's data.
	 */
	private String channelType = "0";
	private ListView health_baike_lv;
	private String clopediaStr;
	private TextView clopedia_title;

	@Override
	protected void findViews(View view) {
		// Expects the bundle built by getInstance, which stores the value under this same key.
		channelType = getArguments().getString("type");

		mIndicatorTags = (TabPageIndicator) view.findViewById(R.id.indicator_tags);
		mVpContents = (ViewPager) view.findViewById(R.id.vp_contents);
		// Uses the child fragment manager because the pages are fragments nested inside this one.
		mAdapter = new TabPagerIndicatorAdapter(getChildFragmentManager());
		mVpContents.setAdapter(mAdapter);
		// setViewPager needs the pager to have its adapter already, so the adapter is set first.
		mIndicatorTags.setViewPager(mVpContents);
		
		health_baike_lv = (ListView) view.findViewById(R.id.health_baike_lv);

	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void getData() {
		
	// The layout holds both views, so each branch shows its own and hides the other's.
	if ("0".equals(channelType)) {
		health_baike_lv.setVisibility(View.GONE);
		mIndicatorTags.setVisibility(View.VISIBLE);
		mVpContents.setVisibility(View.VISIBLE);
		
		client = CustomHttpClient.getInstance(mActivity);
		asyncExecutor = new HttpAsyncExcutor();
		
		String userId = SettingUtils.getSharedPreferences(mActivity, "userId", "");
		String orgId = SettingUtils.getSharedPreferences(mActivity, "org_id", "");
		
		Request req = new Request("https://health-api.example/shark/p/channel/list")
				.setMethod(HttpMethod.Get)
				.addParam("user_id", userId)
				.addParam("orga_id", orgId)
				.addParam("type", channelType);
		asyncExecutor.execute(client, req, new HttpResponseHandler(){

			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				String jsonStr = res.getString();
				if (jsonStr != null) {
					// Only the "data" field of the response object is read, and it is parsed as an
					// array of ChannelBean.
					String data = JSON.parseObject(jsonStr).getString("data");
					if (data != null) {
						channels.clear();
						// The field is replaced rather than filled; the adapter reads the field on
						// every call, so it picks up the new list.
						channels = JSON.parseArray(data, ChannelBean.class);
						// Both must be notified: the pager so it rebuilds its pages, and the
						// indicator so it redraws its tab titles.
						mAdapter.notifyDataSetChanged();
						mIndicatorTags.notifyDataSetChanged();
					}
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e, int status) {
				showInfo("网络不佳，请稍后重试！");
			}
			
		});
		
		
	} else if ("1".equals(channelType)) {
		health_baike_lv.setVisibility(View.VISIBLE);
		mIndicatorTags.setVisibility(View.GONE);
		mVpContents.setVisibility(View.GONE);
		
		// Each entry of the R.array.value string array becomes one row laid out with
		// clopedia_item.
		ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(mActivity, R.array.value, R.layout.clopedia_item);
		
		health_baike_lv.setAdapter(list);
		health_baike_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The title is read back from the clicked row's view and trimmed, then passed as
				// the "clopediaStr" extra.
				clopedia_title = (TextView) view.findViewById(R.id.clopedia_title);
				clopediaStr = clopedia_title.getText().toString().trim();
				startActivity(new Intent(mActivity, ClopediaListActivity.class).putExtra("clopediaStr", clopediaStr));
			}
		});
	}
	}

	@Override
	protected int loadView() {
		return R.layout.fragment_health_trends;
	}

    @Override
	public void onKeyEv(View v) {	
	}
    
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}
    
    /**
     * 自定义标签适配器
     *
     */
    class TabPagerIndicatorAdapter extends FragmentPagerAdapter {
        
    	public TabPagerIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it holds no fragment for the position yet,
            // building a page from the channel at that index.
            return TrendsListFragment.newInstance(channels.get(position));
        }

        @Override
        public int getCount() {
            // Zero until the channel request succeeds, so the pager starts with no pages.
            return channels.size();
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
        	// The tab title is the channel's name.
        	return channels.get(position).name;
        }
    }
    
    public static HealthTrendsFragment getInstance(String type) {
    	HealthTrendsFragment frag = new HealthTrendsFragment();
    	
    	Bundle bundle = new Bundle();
    	bundle.putString("type", type);
    	frag.setArguments(bundle);
    	
    	return frag;
    }
    
}
