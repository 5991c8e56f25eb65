/*
 * Shows the user's medical visit records in a paged pull-to-refresh list. Tapping a row or the add
 * row opens the record editor. findViews binds the list view to an adapter over medicalRecordList.
 * getData registers a receiver for REFRESH_DATA, reads the saved userId and requests page 0.
 * Pull-down, pull-up and the broadcast all call getDataFromServer. Its callback clears the list
 * for page 0 or appends to it otherwise, then records the page in curPage. getDataFromServer
 * depends on httpUtils and userId from getData and on the views and adapter from findViews.
 */
package com.welvator.hcc.ui.fragment.healthmanage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvator.hcc.R;
import com.welvator.hcc.adapter.MedicalRecordAdapter;
import com.welvator.hcc.bean.MedicalRecordBean;
import com.welvator.hcc.ui.activity.healthmanage.AddHealthMedicalRecord;
import com.welvator.hcc.ui.fragment.base.BaseFragment;
import com.welvator.hcc.util.setting.SettingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的就诊记录页面
 */

 public class MedicalRecordFragment extends BaseFragment{
     
     /**
      * Intent action the receiver listens for; receiving it reloads page 0 and replaces the whole
      * list.
      */
     public static final String REFRESH_DATA = "GET_DATA_FROMSERVER_RECORD";
     
     private LinearLayout add_record_ll;
     private PullToRefreshListView mMedicalRecordLv;
     private String userId;
     private HttpUtils httpUtils;
     /**
      * Given to the adapter in findViews; getDataFromServer clears or extends it and then calls
      * notifyDataSetChanged.
      */
     private List<MedicalRecordBean> medicalRecordList = new ArrayList<MedicalRecordBean>();
     private MedicalRecordAdapter adapter;
     private Activity mActivity;
     /**
      * Holds the last page that loaded successfully, so pull-up asks for the page after it.
      */
     private int curPage = 1;
     private RefreshBroadcase receiver;
     
     @Override
     protected void findViews(View view) {
         add_record_ll = (LinearLayout) view.findViewById(R.id.health_record_add_ll);
         mMedicalRecordLv = (PullToRefreshListView) view.findViewById(R.id.medical_record_lv);
         adapter = new MedicalRecordAdapter(getActivity(), medicalRecordList);
         mMedicalRecordLv.setAdapter(adapter);
         // BOTH turns on pull-down, which reloads from page 0, and pull-up, which loads the next
         // page.
         mMedicalRecordLv.setMode(PullToRefreshBase.Mode.BOTH);
         
         ILoadingLayout startLabel = mMedicalRecordLv
					.getLoadingLayoutProxy(true, false);
			startLabel.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
			startLabel.setRefreshingLabel("正在载入...");// 刷新时
			startLabel.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示
	
			ILoadingLayout endLabel = mMedicalRecordLv.getLoadingLayoutProxy(
					false, true);
			endLabel.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
			endLabel.setRefreshingLabel("正在载入...");// 刷新时
			endLabel.setReleaseLabel("放开加载...");// 上拉达到一定距离时，显示的提示
         
         //下拉刷新，上拉加载
			mMedicalRecordLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
		
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Page 0 marks a full reload: onSuccess clears the list before adding the new
				// rows.
				getDataFromServer(0);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: once pages 0 and 1 have loaded, curPage is 1, so this asks for page 2.
				// curPage changes only on success, so a failed pull-up asks for the same page
				// again.
				getDataFromServer(curPage + 1);
			}
		});
			
		//点击列表
		mMedicalRecordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list reports one extra leading row, so position - 1 maps the first data row
				// to index 0.
				MedicalRecordBean bean = medicalRecordList.get(position-1);
				// This is the same activity the add row opens, but here the tapped record's id is
				// passed along with it.
				Intent intent = new Intent(getActivity(),AddHealthMedicalRecord.class);
				intent.putExtra("id", bean.id);
				getActivity().startActivity(intent);
			}
		});
     }

     @Override
     protected void setListener() {
         add_record_ll.setOnClickListener(this);
         
     }

     @Override
     public void getData() {//获取数据,注册广播
         IntentFilter inf = new IntentFilter();
         inf.addAction(REFRESH_DATA);
         receiver = new RefreshBroadcase();
         // Registered on the hosting activity; onDestroy unregisters this same object from
         // getActivity().
         getActivity().registerReceiver(receiver,inf);
         
         // Falls back to an empty string when no userId is saved, and requests are still sent with
         // it.
         userId = SettingUtils.getSharedPreferences(getActivity(),"userId","");
         httpUtils = new HttpUtils();
         getDataFromServer(0);       
     }
     
     @Override
	public void onDestroy() {
		super.onDestroy();
		// Stops broadcasts from starting requests once the fragment is gone.
		getActivity().unregisterReceiver(receiver);
	}
     
     /**
      * pn is both the currPage query value and the reload marker (0 clears the list); the page
      * size is fixed at 10.
      */
     private void getDataFromServer(final int pn){
    	 RequestParams params = new RequestParams("utf-8");
 		params.addQueryStringParameter("userId",userId);
 		params.addQueryStringParameter("currPage",pn+"");
 		params.addQueryStringParameter("pageSize","10");
 		httpUtils.send(HttpRequest.HttpMethod.GET, "https://health.example/shark/p/mm/queryDiagnosisTreatRecord", params, new RequestCallBack<String>() {

 			@Override
 			public void onFailure(HttpException e, String msg) {
 				showInfo("网络故障，请检查网络");
 				mMedicalRecordLv.onRefreshComplete();
 			}

 			@Override
 			public void onSuccess(ResponseInfo<String> info) {
 				String result = info.result;
 				JSONObject jsonObj = JSON.parseObject(result);
 				int status = jsonObj.getIntValue("status");
 				if (status == 0) {
 					// Turns the "data" array into beans. A missing field gives null, which the
 					// next check handles.
 					ArrayList<MedicalRecordBean>  _medicalRecordList = (ArrayList<MedicalRecordBean>) JSON.parseArray( jsonObj.getString("data"),MedicalRecordBean.class);
 					if (pn == 0) {//第一次加载和下拉刷新的时候，集合数据要被清空
 						medicalRecordList.clear();
 					}
 					// With null data a page-0 reload leaves the list empty and a later page leaves
 					// it unchanged.
 					if (_medicalRecordList != null) {
 						medicalRecordList.addAll(_medicalRecordList);
 					}
 					// Every outcome, whether success, error status or network failure, ends the
 					// refresh spinner.
 					mMedicalRecordLv.onRefreshComplete();
 					adapter.notifyDataSetChanged();
 					// Example: a successful pull-up for page 3 sets curPage to 3, and a later
 					// pull-down resets it to 0.
 					curPage = pn;
                     
 				} else {
 					// A non-zero status shows the server's message and leaves the list and curPage
 					// untouched.
 					showInfo(jsonObj.getString("message"));
 					mMedicalRecordLv.onRefreshComplete();
 				}
 			}
 		});
     }

     @Override
     protected int loadView() {
         return R.layout.fragment_health_medical_record;
     }

     @Override
     public void onKeyEv(View v) {
         switch(v.getId()){
         case R.id.health_record_add_ll://添加就诊记录
             // mActivity is set in onAttach and cleared in onDetach, so this only works while the
             // fragment is attached.
             Intent intent = new Intent(mActivity,AddHealthMedicalRecord.class);
             mActivity.startActivity(intent);
             break;
         }
         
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

 	
 	private class RefreshBroadcase extends BroadcastReceiver{

 		@Override
 		public void onReceive(Context context, Intent intent) {
 			// Behaves the same as a pull-down: page 0 is fetched and the list is replaced.
 			getDataFromServer(0);
 		}
 		
 	}
}
