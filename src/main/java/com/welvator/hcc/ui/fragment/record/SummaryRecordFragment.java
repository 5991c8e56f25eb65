/*
 * Fetches the written examination advice for one exam id and shows it in tv_summary_record, or
 * shows an error message when no advice comes back.
 */
package com.welvator.hcc.ui.fragment.record;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvator.hcc.R;
import com.welvator.hcc.ui.fragment.base.BaseFragment;

public class SummaryRecordFragment extends BaseFragment {

	/**
	 * A null or empty id makes getData send nothing.
	 */
	private String peid;
	private TextView tv_summary_record;
	
	public void setPeid(String peid) {
		this.peid = peid;
	}
	
	@Override
	protected void findViews(View view) {
		tv_summary_record = (TextView) view.findViewById(R.id.tv_summary_record);
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void getData() {
		if (peid != null && !"".equals(peid)) {
			showLoading();
			RequestParams param = new RequestParams();
			param.addQueryStringParameter("peid", peid);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET,
					"https://health-api.example/shark/p/physical_examination/getPhysicalExaminationSuggest",
					param, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String suggest = null;
					try {
						// Expects a JSON array whose first element is an object holding a suggest
						// string; that element is read back as text and then parsed again as an
						// object.
						String data = JSON.parseArray(responseInfo.result).getString(0);
						suggest = JSON.parseObject(data).getString("suggest");
					} catch (RuntimeException e) {
						// not the expected array: shown as a wrong exam id below
					}
					// A missing, empty or unparsable suggest all lead to the same wrong-id
					// message, which differs from the transport failure text.
					if (suggest != null && !"".equals(suggest)) {
						tv_summary_record.setText(suggest);
					} else {
						showInfo("体检编号错误");
					}
					// Runs after either branch, so a malformed body still clears the loading
					// indicator.
					hideLoading();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					hideLoading();
					showInfo("网络不佳，请稍后重试!");
				}
				
			});
		}
	}

	@Override
	protected int loadView() {
		return R.layout.fragment_record_summary;
	}

	@Override
	public void onKeyEv(View v) {
		
	}
}
