/*
 * Shows the user's examination reports in a paged pull-to-refresh list. Tapping a row or the add
 * row opens the report editor. findViews binds the list view to an adapter over medicalRecortList.
 * getData registers a receiver for REFRESH_DATA, creates the HTTP client, reads the saved userId
 * and requests page 0. Pull-down, pull-up and the broadcast all go through getDataFromServer. Its
 * callback clears the list for page 0 or appends otherwise, then stores the page in curPage.
 * onDestroy unregisters the receiver that getData stored in the receiver field.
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
import com.welvator.hcc.adapter.MedicalReportAdapter;
import com.welvator.hcc.bean.MedicalReportBean;
import com.welvator.hcc.ui.activity.healthmanage.AddHealthMedicalReport;
import com.welvator.hcc.ui.fragment.base.BaseFragment;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查报告页面
 */

 public class MedicalReportFragment extends BaseFragment{
	 /**
	  * Intent action that triggers a reload from page 0; it is a different string from the
	  * visit-record fragment's action, so each list refreshes separately.
	  */
	 public static final String REFRESH_DATA = "GET_DATA_FROMSERVER_RECORT";
     
	 /**
	  * Holds the receiver registered in getData, so onDestroy can unregister that exact object.
	  */
	 private RefreshBroadcase receiver;
	 
     private PullToRefreshListView mMedicalReportLv;
     private LinearLayout mMedicalReportAddLl;
     private String userId;
     
     private MedicalReportAdapter adapter;
     private HttpUtils httpUtils;
     /**
      * Given to the adapter in findViews; the request callback clears or extends it before calling
      * notifyDataSetChanged.
      */
     private List<MedicalReportBean> medicalRecortList = new ArrayList<MedicalReportBean>();
     /**
      * Last page that loaded successfully, starting at 0; pull-up asks for curPage + 1.
      */
     private int curPage = 0;
     
     private Activity mActivity;
     private static final String TAG = MedicalReportFragment.class.getSimpleName();
     @Override
     protected void findViews(View view) {
    	 mMedicalReportLv = (PullToRefreshListView) view.findViewById(R.id.medical_recort_lv);
    	 mMedicalReportAddLl = (LinearLayout) view.findViewById(R.id.medical_report_add_ll);
    	 adapter = new MedicalReportAdapter(getActivity(),medicalRecortList);
    	 mMedicalReportLv.setAdapter(adapter);
    	 // BOTH enables pull-down, which reloads page 0, and pull-up, which fetches the next page.
    	 mMedicalReportLv.setMode(PullToRefreshBase.Mode.BOTH);
 		
		ILoadingLayout startLabel = mMedicalReportLv
				.getLoadingLayoutProxy(true, false);
		startLabel.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabel.setRefreshingLabel("正在载入...");// 刷新时
		startLabel.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabel = mMedicalReportLv.getLoadingLayoutProxy(
				false, true);
		endLabel.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
		endLabel.setRefreshingLabel("正在载入...");// 刷新时
		endLabel.setReleaseLabel("放开加载...");// 上拉达到一定距离时，显示的提示
		
		//下拉刷新，上拉加载
		mMedicalReportLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(
					com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
				// Page 0 makes onSuccess clear the list, so a pull-down replaces the rows instead
				// of adding to them.
				getDataFromServer(0);
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Example: after a reload curPage is 0, so the first pull-up asks for page 1. A
				// failed request leaves curPage as it is, so the next pull-up retries that page.
				getDataFromServer(curPage + 1);
			}
		});
		
		//点击列表查看详情
		mMedicalReportLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list reports one extra leading row, so position - 1 maps the first data row
				// to index 0.
				MedicalReportBean report = medicalRecortList.get(position-1);
				Intent intent = new Intent(getActivity(), AddHealthMedicalReport.class);
				LogUtil.d(TAG, "id:" + report.id);
				// The bean holds the id as a string, so it is converted and put in the extra as an
				// int.
				intent.putExtra("id",Integer.parseInt(report.id));
    			getActivity().startActivity(intent);	
			}
		});
			
     }

     @Override
     protected void setListener() {
    	 mMedicalReportAddLl.setOnClickListener(this); 
     }

     @Override
     public void getData() {//获取数据，注册广播
    	 receiver = new RefreshBroadcase();
         IntentFilter inf = new IntentFilter();
         inf.addAction(REFRESH_DATA);
         receiver = new RefreshBroadcase();
         // The receiver assigned just above is the one registered here and later unregistered in
         // onDestroy.
         getActivity().registerReceiver(receiver,inf);
         httpUtils = new HttpUtils();
         // Returns an empty string when no userId is saved, and requests are still sent with it.
         userId = SettingUtils.getSharedPreferences(getActivity(),"userId","");
         getDataFromServer(0);
     }
     
     @Override
     public void onDestroy() {
    	 super.onDestroy();
    	 getActivity().unregisterReceiver(receiver);
     }

     /*
      * 从服务器获取数据
      * */
     private void getDataFromServer(final int pn){
    	 // Asks for pages of 10 reports for the stored userId; pn is sent as currPage.
    	 RequestParams params = new RequestParams("utf-8");
  		params.addQueryStringParameter("userId",userId);
  		params.addQueryStringParameter("currPage",pn+"");
  		params.addQueryStringParameter("pageSize","10");
  		httpUtils.send(HttpRequest.HttpMethod.GET, "https://health.example/shark/p/mm/queryDetectionReport", params, new RequestCallBack<String>() {

  			@Override
  			public void onFailure(HttpException e, String msg) {
  				showInfo("网络故障，请检查网络");
  				mMedicalReportLv.onRefreshComplete();
  			}

  			@Override
  			public void onSuccess(ResponseInfo<String> info) {
  				String result = info.result;
  				JSONObject jsonObj = JSON.parseObject(result);
  				int status = jsonObj.getIntValue("status");
  				if (status == 0) {
  					// Parses the response's "data" array into report beans.
  					ArrayList<MedicalReportBean>  _medicalRecortList = (ArrayList<MedicalReportBean>) JSON.parseArray( jsonObj.getString("data"),MedicalReportBean.class);
  					if (pn == 0) {//第一次加载和下拉刷新的时候，集合数据要被清空
  						medicalRecortList.clear();
  					}
  					// Example: page 0 with 10 reports leaves 10 rows, then page 1 with 4 more
  					// leaves 14.
  					medicalRecortList.addAll(_medicalRecortList);
  					// The spinner is ended on every path, including error status and network
  					// failure, so the list never stays stuck refreshing.
  					mMedicalReportLv.onRefreshComplete();
  					adapter.notifyDataSetChanged();
  					// curPage is updated only here, after a successful response.
  					curPage = pn;
                      
  				} else {
  					// A non-zero status shows the server's message and keeps the current rows and
  					// page.
  					showInfo(jsonObj.getString("message"));
  					mMedicalReportLv.onRefreshComplete();
  				}
  			}
  		});
     }

     @Override
     protected int loadView() {
         return R.layout.fragment_health_medical_report;
     }

     @Override
     public void onKeyEv(View v) {
         switch(v.getId()){
         case R.id.medical_report_add_ll://添加检查报告
             // Opens the report screen with no "id" extra, whereas a row tap passes the report id.
             Intent intent = new Intent(mActivity,AddHealthMedicalReport.class);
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
         // Cleared here, so onKeyEv depends on the fragment being attached.
         mActivity = null;
     }

 	/*
 	 * 广播接收者
 	 * 更新数据
 	 * */
 	private class RefreshBroadcase extends BroadcastReceiver{

 		@Override
 		public void onReceive(Context context, Intent intent) {
 			// Same effect as a pull-down: page 0 is fetched and the list is replaced.
 			getDataFromServer(0);
 		}
 		
 	}
}
