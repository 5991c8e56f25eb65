/*
 * Shows one day's health log page: a list of news items for the date passed in through
 * newInstance, plus shortcut icons to the food diary, records, test data and guidance screens.
 * findViews reads the date argument and decides whether the day lies in the future. That choice
 * sets the food-diary icon and blocks food-diary entry. getData then requests the day's news list.
 * For past or current days it also asks whether a food log already exists, so the icon can switch
 * to its has-data image. Fetched items are kept in itemList, so a failed or rejected reload can
 * bind the earlier list again.
 */
package com.welvator.hcc.ui.fragment.healthLog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.R;
import com.welvator.hcc.adapter.HealthZiXunAdapter;
import com.welvator.hcc.bean.ChannelListBean;
import com.welvator.hcc.bean.HealthBlog;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.ui.activity.HealthDataActivity;
import com.welvator.hcc.ui.activity.InfoDetailsActivity;
import com.welvator.hcc.ui.activity.guide.HealthGuideActivity;
import com.welvator.hcc.ui.activity.healthlog.HealthLogActivity;
import com.welvator.hcc.ui.activity.healthlog.HealthLogIndicatorActivity;
import com.welvator.hcc.ui.activity.record.HealthRecordActivity;
import com.welvator.hcc.ui.fragment.base.BaseFragment;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 健康日志
 */
public class HealthLogDetailFragment extends BaseFragment {

	public static final  String         TAG   = HealthLogDetailFragment.class.getSimpleName();
	// 当日记录的日期
	public static final  String         MTIMES="mtimes";
	public static final  String         HASDATA="hasdata";
	public static final  String         BLOG="healthBlog";
	/**
	 * Shared by both requests this fragment sends: the news list and the food-log check.
	 */
	private              HttpAsyncExcutor asyncExcutor=new HttpAsyncExcutor();
	/**
	 * Set in onAttach and cleared in onDetach. Preferences, adapters and toasts read it, so it is
	 * only non-null while the fragment is attached.
	 */
	private Activity                                             mActivity;
	private ImageView                                          iv_food_diary,iv_pinggu,iv_jiance,iv_zhidao;
	private LinearLayout                                       ll_index_top;

	private ListView             infoList;
	private CustomHttpClient     client;
	private HealthZiXunAdapter   adapter;
	/**
	 * Starts empty, and the error paths rebind only a non-empty list, so they show nothing until
	 * one load has succeeded. The item click listener reads this field at click time.
	 */
	private List<ChannelListBean> itemList = new ArrayList<>();
	/**
	 * The day shown, as a yyyy-MM-dd string from the MTIMES argument. It is sent as the date
	 * parameter of both requests and passed on to the food-diary screens.
	 */
	private String pushTime;
	private String userId;
	private SimpleDateFormat format;
	private HealthBlog    healthBlog;
	/**
	 * True when the shown day parses to a moment after now. It skips the food-log check and makes
	 * the food-diary icon refuse entry.
	 */
	private boolean future=false;
	private LinearLayout ll_future;
	private Button btn_return_today;
	private String orgId;
	private int currPage = 1;
	@Override
	protected void findViews(View view) {
		format=new SimpleDateFormat("yyyy-MM-dd");
		client = CustomHttpClient.getInstance(getActivity());

		iv_food_diary=(ImageView)view.findViewById(R.id.iv_food_diary);
		ll_index_top=(LinearLayout)view.findViewById(R.id.ll_index_top);
		iv_pinggu=(ImageView)view.findViewById(R.id.iv_dangan);
		iv_jiance=(ImageView)view.findViewById(R.id.iv_jiance);
		iv_zhidao=(ImageView)view.findViewById(R.id.iv_zhidao);
		infoList = (ListView)view.findViewById(R.id.lv_info);
		infoList.setVisibility(View.VISIBLE);


		ll_future=(LinearLayout)view.findViewById(R.id.ll_future);
		btn_return_today=(Button)view.findViewById(R.id.btn_return_today);

		// newInstance stores this argument under the same key.
		pushTime=getArguments().getString(MTIMES);
		// Starts as the current time, so an unparsable date leaves dt at a moment before now, and
		// the day is then treated as not in the future.
		Date dt=new Date();
		try {
			dt=format.parse(pushTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date now=new Date();
		// The parsed value is midnight at the start of that day. Today's date therefore falls
		// before now and counts as current, while tomorrow's parses to a later midnight and counts
		// as future.
		if(dt.after(now)){
			iv_food_diary.setImageResource(R.drawable.ico_food_diary_future);
			future=true;
		}else{
			iv_food_diary.setImageResource(R.drawable.ico_food_diary_down);
		}
	}

	/**
	 * 加载当天的资讯列表并刷新饮食日志状态
	 */
	private void findViewByIdVisiblity() {


		// Empty strings are used when no user or organisation has been stored, and the request is
		// still sent with them.
		userId = SettingUtils.getSharedPreferences(mActivity.getApplication(), "userId", "");
		orgId=SettingUtils.getSharedPreferences(mActivity, "org_id", "");

		Request req= new Request("https://health.example/shark/p/news/index")
				.addParam("date",pushTime)
				.addParam("orga_id", orgId)
				.addParam("user_id",userId);
		asyncExcutor.execute(client, req, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status,
									 NameValuePair[] headers) {
				String jsonStr=res.getString();
				if(jsonStr != null){
					JSONObject json = JSON.parseObject(jsonStr);
					int statusCode	= json.getIntValue("status");
					String data		= json.getString("data");
					// Status 0 with a data field replaces the list. Status 0 with no data leaves
					// the current list and adapter as they were.
					if(statusCode==0){
						if(null != data){
							infoList.setVisibility(View.VISIBLE);
							// itemList is replaced, not appended to, so a reload shows only the
							// latest response.
							itemList = JSON.parseArray(data, ChannelListBean.class);
							adapter = new HealthZiXunAdapter(mActivity, itemList);
							infoList.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							for (ChannelListBean channelListBean : itemList) {
							}

							infoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parant, View view, int position,
														long id) {
									// Opens the detail screen for the clicked entry with its id
									// and a type of 1. The position indexes into itemList as it
									// stands at click time.
									startActivity(new Intent(getActivity(), InfoDetailsActivity.class).putExtra("id", itemList.get(position).id).putExtra("type", 1));
								}
							});
						}
					}else{
						// A non-zero status shows the server's msg text, then rebinds whatever
						// list the last successful load left, if any.
						showInfo(json.getString("msg"));
						if (null != itemList && itemList.size() > 0) {
							adapter = new HealthZiXunAdapter(mActivity, itemList);
							infoList.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e, int status) {
				// A failed request shows no message. The list from an earlier successful load, if
				// one exists, is bound again.
				if (null != itemList && itemList.size() > 0) {
					adapter = new HealthZiXunAdapter(mActivity, itemList);
					infoList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}

		});
		// Runs whether the news request succeeds or fails, with no ordering between the two
		// responses.
		refreshState();
	}

	/**
	 * Asks the food-log service whether any entry exists for the user on the shown day. If the
	 * data field is neither null nor an empty JSON array "[]", the icon switches to its has-data
	 * image. Future days skip the request and keep the image chosen in findViews; a failed request
	 * also leaves that image.
	 */
	public void refreshState(){
		if(!future){
			Request req2 = new Request("https://health.example/shark/p/foodlog/base/listone")
					.addParam("user_id", userId)
					.addParam("date", pushTime);
			asyncExcutor.execute(client, req2, new HttpResponseHandler() {

				@Override
				protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
					JSONObject json = JSON.parseObject(res.getString());
					String str = json.getString("data");
					if(null != str  && !"[]".equals(str)){
						iv_food_diary.setImageResource(R.drawable.ico_food_diary_hasdata);
					}
				}

				@Override
				protected void onFailure(Response res, HttpException e, int status) {

				}
			});
		}
	}

	@Override
	protected void getData() {
		findViewByIdVisiblity();
	}

	@Override
	protected void setListener() {
		// The fragment itself is the click listener for these five views, and onKeyEv switches on
		// their ids.
		btn_return_today.setOnClickListener(this);
		iv_food_diary.setOnClickListener(this);
		iv_pinggu.setOnClickListener(this);
		iv_jiance.setOnClickListener(this);
		iv_zhidao.setOnClickListener(this);
	}

	@Override
	protected int loadView() {
		return R.layout.activity_health_log_detail_fragment;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onKeyEv(View v)
	{
		switch (v.getId()) {
		case R.id.iv_food_diary:
			// For future days only a toast appears and no screen opens.
			if(future){
				Toast.makeText(mActivity,"您不能提交该天的饮食日志",Toast.LENGTH_SHORT).show();
			}else {
				// The "healthlog_showindicate" preference, true when unset, picks the indicator
				// screen over the log screen. Both screens receive the day under the same extra
				// key.
				boolean ifshow=SettingUtils.getSharedPreferences(mActivity, "healthlog_showindicate", true);
				if(ifshow) {
					startActivity(new Intent(mActivity, HealthLogIndicatorActivity.class).putExtra("HealthLogActivity_healthlogdate", pushTime));

				}else {
					startActivity(new Intent(mActivity, HealthLogActivity.class).putExtra("HealthLogActivity_healthlogdate", pushTime));

				}
			}
			break;
		case R.id.iv_dangan://档案
			startActivity(new Intent(getActivity(), HealthRecordActivity.class));
			break;
		case R.id.iv_jiance://检测
			startActivity(new Intent(mActivity, HealthDataActivity.class));
			break;
		case R.id.iv_zhidao://指导
			startActivity(new Intent(getActivity(), HealthGuideActivity.class));
			break;
			case R.id.btn_return_today:
			Intent i=new Intent();
			i.setAction("change_date");
			// Sends today's date under the "change_date" action, in the same yyyy-MM-dd form used
			// for pushTime.
			i.putExtra("date",new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			getActivity().sendBroadcast(i);
			break;
		}
	}

	/**
	 * Builds a fragment for one day. mtimes should be a yyyy-MM-dd string, because findViews
	 * parses it with that pattern.
	 */
	public static HealthLogDetailFragment newInstance(String mtimes){
		LogUtil.d(TAG, "初始化："+mtimes);
		Bundle bundle=new Bundle();
		bundle.putString(MTIMES, mtimes);
		HealthLogDetailFragment healthLogDetailFragment=new HealthLogDetailFragment();
		healthLogDetailFragment.setArguments(bundle);
		return healthLogDetailFragment;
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
}
