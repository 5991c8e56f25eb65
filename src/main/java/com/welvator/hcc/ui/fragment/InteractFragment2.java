package com.welvator.hcc.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.R;
import com.welvator.hcc.adapter.FriendListAdapter;
import com.welvator.hcc.bean2.FriendsBean;
import com.welvator.hcc.db.dao.actual.FriendsDao;
import com.welvator.hcc.db.dao.actual.MessageDao;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.ui.fragment.base.BaseFragment;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页-互动,医生患者
 *
 */
public class InteractFragment2 extends BaseFragment {
	
	private Activity mActivity;
	private ListView contactLv;
	private FriendListAdapter adapter;
	
	private MessageDao msgDao;
	private FriendsDao fDao;
	
	private HttpAsyncExcutor asyncExecute;
	private CustomHttpClient client;
	
	private List<FriendsBean> beans;
	
	private boolean loadFriends ;
	private boolean loadGroup ;
	private String userid;
	
	private static final int REFRESH_UNREAD = 1;
	private static final int HIDE_LOADING = 2;
	
	public final static String REFRESH = "InteractFragment2_refresh";
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_UNREAD://---好友和群组都加载完成后，刷新未读消息数
				if(loadGroup && loadFriends){
					hideLoading();
					HashMap<String, Integer> map = msgDao.retriveUnreadMsg(userid);
					if(null != map){
						for(FriendsBean bean : beans){
							Integer count = map.get(bean.getUserid());
							if(null != count){
								bean.setUnread(count);
							}else{
								bean.setUnread(0);
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case HIDE_LOADING:
				hideLoading();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void findViews(View view) {
		userid=SettingUtils.getSharedPreferences(getActivity(), "userId", "");
		contactLv = (ListView)view.findViewById(R.id.doctorpatient_contacts);
		client = CustomHttpClient.getInstance(getActivity());
		asyncExecute = new HttpAsyncExcutor();
		beans = new ArrayList<FriendsBean>();
		adapter = new FriendListAdapter(getActivity(), beans);
		contactLv.setAdapter(adapter);
		msgDao = new MessageDao(getActivity().getApplicationContext());
		fDao = new FriendsDao(getActivity().getApplicationContext());
		loadGroup = false;
		loadFriends = false;
		showLoading();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(loadGroup && loadFriends){
			handler.sendEmptyMessage(REFRESH_UNREAD);
		}
	}

	@Override
	protected void setListener() {
	}
	
	BroadcastReceiver refreshreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d("contact refresh");
			if(isAdded()){
				handler.sendEmptyMessage(REFRESH_UNREAD);
			}
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		IntentFilter filter = new IntentFilter(REFRESH);
		activity.registerReceiver(refreshreceiver, filter);
	}
	
	@Override
	public void onDetach() {
		mActivity.unregisterReceiver(refreshreceiver);
		mActivity = null;
		super.onDetach();
	}
	
	/**
	 * 获取 默认群组和兄弟列表
	 */
	@Override
	protected void getData() {
		Request req = new Request("https://app.example/shark/p/im/user/getfriends").addParam("userid",userid);
		asyncExecute.execute(client, req, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				LogUtil.d(res.getString());
				JSONObject jsonObj=JSONObject.parseObject(res.getString());
				int statuscode=jsonObj.getIntValue("status");
				if (statuscode == 0) {
					String dataStr=jsonObj.getString("data");
					if(null != dataStr && dataStr.length() > 0){
						List<FriendsBean> friends = JSONArray.parseArray(dataStr, FriendsBean.class);
						ArrayList<FriendsBean> tmpBeans = new ArrayList<FriendsBean>();
						for(FriendsBean bean : friends){
							if(!TextUtils.isEmpty(bean.getUsername())){//--若条目内，兄弟列表名字非空，添加到数据表
								bean.setUsertype(FriendsBean.USERTYPE_USER);
								tmpBeans.add(bean);
							}
						}
						fDao.saveOrUpdate(tmpBeans);
						beans.addAll(tmpBeans);
						adapter.notifyDataSetChanged();
					}
					loadFriends = true;
					handler.sendEmptyMessage(REFRESH_UNREAD);
				}else{
					handler.sendEmptyMessage(HIDE_LOADING);
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e, int status) {
				e.printStackTrace();
				if(isAdded())
					showInfo(getResources().getString(R.string.Network_error));
				handler.sendEmptyMessage(HIDE_LOADING);
			}
		});
		//-------------------获取群组信息部分--------------------------//
		Request req2 = new Request("https://app.example/shark/p/im/user/getgroups").addParam("userid",userid);
		asyncExecute.execute(client, req2, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				String dataStr=res.getString();
				LogUtil.d(dataStr);
				JSONObject jsonObj=JSONObject.parseObject(dataStr);
				int statuscode=jsonObj.getIntValue("status");
				if (statuscode == 0) {
					JSONArray jsonArr=jsonObj.getJSONArray("data");
					if(null != jsonArr && jsonArr.size() > 0){
						for(int i = 0;i<jsonArr.size();i++){
							JSONObject obj = jsonArr.getJSONObject(i);
							FriendsBean bean = new FriendsBean();
							bean.setUserid(obj.getString("groupid"));
							bean.setUsername(obj.getString("name"));
							bean.setUsertype(FriendsBean.USERTYPE_GROUP);//---组类
							String groupsMembers = obj.getString("groupsMembers");
							if(!TextUtils.isEmpty(groupsMembers) && groupsMembers.startsWith("[")){
								List<FriendsBean> groupMembers = JSONArray.parseArray(groupsMembers, FriendsBean.class);
								fDao.saveOrUpdate(groupMembers);//---save 群组成员信息
							}
							fDao.saveOrUpdate(bean);//----save 群组信息
							beans.add(bean);
							
						}
						adapter.notifyDataSetChanged();
					}
					loadGroup = true;
					handler.sendEmptyMessage(REFRESH_UNREAD);
				}
				
				handler.sendEmptyMessage(HIDE_LOADING);
			}

			@Override
			protected void onFailure(Response res, HttpException e, int status) {
				e.printStackTrace();
				if(isAdded())
					showInfo(getResources().getString(R.string.Network_error));
				handler.sendEmptyMessage(HIDE_LOADING);
			}
		});
	}
	
	@Override
	protected int loadView() {
		return R.layout.activity_doctorpatientinteract;
	}

	@Override
	public void onKeyEv(View v) {

	}
}
