/*
 * Shows a department's introduction and a list fetched for it. findViews reads the id, name and
 * description passed in the launching Intent, shows a progress dialog and inflates a list header.
 * setListener attaches that header, and getData fills it and starts an asynchronous GET keyed by
 * the department id. The response callback dismisses the dialog, parses the "data" array into
 * DepartmentBean objects and builds a DepartmentAdapter in one of two modes, chosen by whether the
 * list is empty. The header view and the id are shared state, so findViews has to run before
 * setListener and getData.
 */
package com.welvator.hcc.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvator.hcc.R;
import com.welvator.hcc.adapter.DepartmentAdapter;
import com.welvator.hcc.bean.DepartmentBean;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 科室界面
 */
public class DepartmentActivity extends BaseActivity {

	private static final String TAG = DepartmentActivity.class.getSimpleName();//打印消息使用
	
	/** 返回键 **/
	private ImageView btn_return;
	
	private ListView lv_department_page;// 列表
	private View headerViewTop; // 头部布局
	
	/**
	 * Kept in a field so the anonymous response handler can pass the activity to the adapter.
	 */
	private Context context;
	// request请求
	private HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
	private CustomHttpClient client; // 发送数据
	
	/**
	 * Stays null until a response is parsed; the success handler replaces null with an empty list,
	 * so the adapter never receives null.
	 */
	private List<DepartmentBean> entityList; // 检加载的数据
	private DepartmentAdapter departmentAdapter;
	
	public ProgressDialog progressDialog;
	
	// 接受的数据
	private int id; // 科室的id，用于请求科室数据
	// name:科室的名字
	private String name;  // 名字
	private String userId;  //  暂时没有用
	private String describe;// 科室信息的介绍
		
	@Override
	protected void findViews() {
		context = this;
		client = CustomHttpClient.getInstance(context);
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		// The custom layout is set after show() because ProgressDialog builds its own content when
		// it is first shown, which would otherwise replace it.
		progressDialog.show();
		progressDialog.setContentView(R.layout.custom_progressdialog); 
		
		// 获取并解析数据
		Intent intent = getIntent();
		// Without an "id" extra the value is 0, and the request is still sent with did=0.
		id = intent.getIntExtra("id",0);
		name = intent.getStringExtra("name");
		userId = intent.getStringExtra("userId");
		describe = intent.getStringExtra("describe");
		
		// 标题
		TextView txt_title = (TextView) getView(R.id.txt_title); 
		txt_title.setText("科室介绍");
		
		// 返回键
		btn_return = (ImageView) getView(R.id.btn_return); //  返回键
		
		//  头部的布局
		headerViewTop = getLayoutInflater().inflate(R.layout.activity_department_lv_top, null);
		
		// 列表
		lv_department_page = (ListView) getView(R.id.lv_department_page);
	}

	@Override
	protected void setListener() {
		// 添加头部信息
		lv_department_page.addHeaderView(headerViewTop);
		btn_return.setOnClickListener(this);   // 返回键响应
	}

	@Override
	protected void getData() {
		// 头部科室简介。
		TextView tv_department_name = (TextView)headerViewTop.findViewById(R.id.tv_department_name);
		TextView tv_department_details = (TextView) headerViewTop.findViewById(R.id.tv_department_details);
		
		// 科室名称
		tv_department_name.setText(name + "介绍");
		
		// 科室介绍
		tv_department_details.setText(describe);
		getRequestData();
	}
	
	//  获取科室简介
	private void getRequestData(){
		// 参数did为科室的id
		Request req = new Request("https://api.example/shark/p/intelligent/diseases").setMethod(HttpMethod.Get)
				.addParam("did", id + "");
		LogUtil.i(TAG, "url==" + req);
		
		// 获取数据
		asyncExcutor.execute(client, req, new HttpResponseHandler() {
			
			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				progressDialog.dismiss(); // 关闭等待框
				try {
					// A non-JSON body or a missing "data" key raises JSONException, which is
					// caught below and leaves entityList null.
					JSONObject jsonObj = new JSONObject(res.getString());
					LogUtil.i(TAG, res.getString());
					Gson gson = new Gson();
					
					// 解析数据并显示
					entityList = (List<DepartmentBean>) gson
							.fromJson(jsonObj.get("data").toString(),
									new TypeToken<List<DepartmentBean>>() {
									}.getType());  // 模型填充
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// 解析失败时按空列表显示
					if(entityList == null){
						entityList = new ArrayList<DepartmentBean>();
					}
					if(entityList.size() > 0){
						departmentAdapter = new DepartmentAdapter(entityList, context, 2);
						lv_department_page.setAdapter(departmentAdapter);
					}else{
						departmentAdapter = new DepartmentAdapter(entityList, context, 1);
						lv_department_page.setAdapter(departmentAdapter);
					}
				}
			}
			
			// 没有获取到
			@Override
			protected void onFailure(Response res, HttpException e, int status) {
				// Only the dialog is closed on failure; no adapter is set, so the list shows just
				// the header.
				progressDialog.dismiss();
			}
		});
		
	}

	@Override
	protected int loadView() {
		return R.layout.activity_department_lv;
	}

	@Override
	public void onKeyEv(View v) {
		switch(v.getId()){
		case R.id.btn_return:
			this.finish(); // 关闭界面
			// 添加动画效果
			this.overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
			break;
		}
	}

}
