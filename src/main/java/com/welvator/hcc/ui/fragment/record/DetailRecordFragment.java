/*
 * Fetches the full examination results for one exam id and renders one five-column table per
 * result group. getData sends a GET with the id as the peid query parameter. Each value of the
 * returned JSON object is mapped to a PhysicalRecordBean, and each group with an indexs list
 * becomes a SimpleTableView appended to ll_detail_record.
 */
package com.welvator.hcc.ui.fragment.record;

import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvator.hcc.R;
import com.welvator.hcc.bean.PhysicalRecordBean;
import com.welvator.hcc.ui.fragment.base.BaseFragment;
import com.welvator.hcc.view.SimpleTableView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DetailRecordFragment extends BaseFragment {

	/**
	 * Set through setPeid before getData runs; a null or empty id skips both the request and the
	 * loading indicator.
	 */
	private String peid;
	private LinearLayout ll_detail_record;
	
	public void setPeid(String peid) {
		this.peid = peid;
	}
	
	@Override
	protected void findViews(View view) {
		ll_detail_record = (LinearLayout) view.findViewById(R.id.ll_detail_record);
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
					"https://health-api.example/shark/p/physical_examination/queryPhysicalExaminationInfo",
					param, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					JsonParser jp = new JsonParser();
					ArrayList<PhysicalRecordBean> list = new ArrayList<PhysicalRecordBean>();
					// Parsing and every per-group deserialization share this one guard, so if any
					// single group fails to map, no table is drawn at all and the network error
					// text is shown instead.
					try {
						JsonObject result = jp.parse(responseInfo.result).getAsJsonObject();
						Iterator<Map.Entry<String, JsonElement>> iterator = result.entrySet().iterator();
						while (iterator.hasNext()) {
							Map.Entry<String, JsonElement> next = iterator.next();
							JsonElement jsonElement = next.getValue();
							Gson gson = new Gson();
							PhysicalRecordBean pr = gson.fromJson(jsonElement, PhysicalRecordBean.class);
							list.add(pr);
						}
					} catch (RuntimeException e) {
						hideLoading();
						showInfo("网络不佳，请稍后重试!");
						return;
					}
					for (PhysicalRecordBean prb : list) {
						// A group whose value deserializes to null is skipped, as is one without
						// indexs; an empty indexs list still yields a table with a title, a header
						// and no rows.
						if (prb == null || prb.indexs == null) {
							continue;
						}
						SimpleTableView stv = new SimpleTableView(getActivity());
						ArrayList<PhysicalRecordBean.PhysicalRecordDetail> indexs = prb.indexs;
						List<CharSequence[]> listChar = new ArrayList<CharSequence[]>();
						for (PhysicalRecordBean.PhysicalRecordDetail prd : indexs) {
							String[] content = new String[5];
							content[0] = prd.index_name;
							content[1] = prd.val1;
							// A row counts as normal only when mark1 is exactly "1"; a missing
							// mark1 shows the second label.
							content[2] = "1".equals(prd.mark1)?"正常":"异常";
							content[3] = prd.normal_reference;
							content[4] = prd.unit;
							listChar.add(content);
						}
						String[] header = new String[]{"项目", "结果", "是否正常", "参考范围", "单位"};
						stv.setColumnCount(5).addTitle(prb.typeName).addHeader(header).addContents(listChar);
						// Tables are appended in entry order, and nothing is cleared from the
						// layout first.
						ll_detail_record.addView(stv);
					}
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
		return R.layout.fragment_record_detail;
	}

	@Override
	public void onKeyEv(View v) {
		
	}
}
