/*
 * Lets the user pick two of the physical examination reports passed in the "records" intent extra
 * and shows a comparison table for each index category. getRecordData builds a grid of checkboxes,
 * two per row, in list order, so checkList index i matches list index i. onCheckedChanged disables
 * the unchecked boxes once two are checked, which caps the selection at two. The commit button
 * calls compareRecord, which takes the first two checked boxes, requests comparison data for their
 * report ids, and adds one SimpleTableView per returned category with a trend mark worked out from
 * which report is older.
 */
package com.welvator.hcc.ui.activity.record;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.welvator.hcc.bean.PhysicalRecordList;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.common.DateUtils;
import com.welvator.hcc.util.common.DisplayUtil;
import com.welvator.hcc.util.common.DrawableUtils;
import com.welvator.hcc.util.common.RegexUtils;
import com.welvator.hcc.util.notification.ToastUtils;
import com.welvator.hcc.view.SimpleTableView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhysicalCompareActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private ImageView iv_return;
	private TextView tv_title;
	private ImageView iv_record_commit;

	private LinearLayout ll_record_list, ll_record_table;

	/**
	 * Records read from the intent; their order fixes the order of the checkboxes.
	 */
	private ArrayList<PhysicalRecordList> list;
	/**
	 * Holds one box per record, at the same index as its record in list.
	 */
	private ArrayList<CheckBox> checkList = new ArrayList<CheckBox>();

	@Override
	protected void findViews() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_record_commit = (ImageView) findViewById(R.id.iv_record_commit);
		ll_record_list = (LinearLayout) findViewById(R.id.ll_record_list);
		ll_record_table = (LinearLayout) findViewById(R.id.ll_record_table);
	}

	@Override
	protected void setListener() {
		iv_return.setOnClickListener(this);
		iv_record_commit.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		tv_title.setText("体检报告对比");
		getRecordData();
	}

	@Override
	protected int loadView() {
		return R.layout.activity_record_physical_compare;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_record_commit:
			compareRecord();
			break;
		}
	}

	private void compareRecord() {
		int count = 0;

		List<Integer> index = new ArrayList<Integer>();
		// Scans in grid order and stops at the second checked box, so index holds the positions of
		// the first two checked records.
		for (int i = 0; i < checkList.size(); i++) {
			CheckBox cb = checkList.get(i);
			if (cb.isChecked()) {
				count++;
				index.add(i);
			}
			if (count >= 2) {
				break;
			}
		}
		// With fewer than two boxes checked, a toast is shown and no request is sent.
		if (count < 2) {
			ToastUtils.showShort(this, "请选择两份体检报告进行对比");
			return;
		}
		// The loop stops at two, so count is never more than 2 here and this branch always runs.
		if (count == 2) {
			ll_record_table.removeAllViews();
			PhysicalRecordList bean1 = list.get(index.get(0));
			PhysicalRecordList bean2 = list.get(index.get(1));

			// Dashes become slashes so DateUtils.strToDate3 can parse the dates; the same strings
			// are reused as column headers.
			String sDate1 = bean1.physicalReportDate.replaceAll("-", "/");
			String sDate2 = bean2.physicalReportDate.replaceAll("-", "/");

			Date date1 = DateUtils.strToDate3(sDate1);
			Date date2 = DateUtils.strToDate3(sDate2);

			// dateFlag is true when the first selected report is older; for equal dates it is
			// false, so the first report is treated as the later one.
			boolean dateFlag = date1.before(date2);

			showLoading();

			RequestParams param = new RequestParams();
			// The table puts val1 under sDate1, so the code treats peid1 as the source of val1 and
			// peid2 as the source of val2.
			param.addQueryStringParameter("peid1",
					bean1.physicalReportId);
			param.addQueryStringParameter("peid2",
					bean2.physicalReportId);

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET,
					"https://api.health-service.example/shark/p/physical_examination/queryPhysicalIndexConctrast",
					param, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The response is a JSON object; its keys are ignored and each value
							// is parsed into one PhysicalRecordBean, one table per category in
							// entrySet order.
							JsonObject result = new JsonParser().parse(
									responseInfo.result).getAsJsonObject(); // 首先把string转成jsonobject对象

							ArrayList<PhysicalRecordBean> listBean = new ArrayList<PhysicalRecordBean>();
							Iterator<Map.Entry<String, JsonElement>> iteratorType = result
									.entrySet().iterator();
							while (iteratorType.hasNext()) {
								Map.Entry<String, JsonElement> entry = iteratorType
										.next();

								JsonElement jsonElement = entry.getValue(); // 然后取出每个key对应的value

								Gson gson = new Gson(); // 创建gson对象
								PhysicalRecordBean pr = gson.fromJson(
										jsonElement, PhysicalRecordBean.class); // 利用gson的fromJson方法，将json转成指定类

								listBean.add(pr);
							}

							for (PhysicalRecordBean prb : listBean) {
								SimpleTableView stv = new SimpleTableView(
										PhysicalCompareActivity.this);

								ArrayList<PhysicalRecordBean.PhysicalRecordDetail> indexs = prb.indexs;
								List<CharSequence[]> listChar = new ArrayList<CharSequence[]>();
								for (PhysicalRecordBean.PhysicalRecordDetail prd : indexs) {
									String trend = "";

									// A trend is set only when both values pass checkNumberRules;
									// otherwise the trend cell stays empty.
									if (RegexUtils.checkNumberRules(prd.val1)
											&& RegexUtils
													.checkNumberRules(prd.val2)) {
										int compare = Float.compare(
												Float.valueOf(prd.val1),
												Float.valueOf(prd.val2));
										// The arrow shows the change from the older report to the
										// newer one. Example: with dateFlag true, val1 5.0 and
										// val2 6.2 give compare < 0, so the mark is ↑. With
										// dateFlag false, report 1 is the newer one, so the same
										// values give ↓.
										if (dateFlag) {
											if (compare == 0) {
												trend = "—";
											} else if (compare > 0) {
												trend = "↓";
											} else if (compare < 0) {
												trend = "↑";
											}
										} else {
											// 第一份报告的日期较晚
											if (compare == 0) {
												trend = "—";
											} else if (compare > 0) {
												trend = "↑";
											} else if (compare < 0) {
												trend = "↓";
											}
										}

									}
									// The six cells follow the header order and match
									// setColumnCount(6).
									String[] content = new String[] {
											prd.index_name,
											prd.val1,
											prd.val2,
											trend,
											prd.normal_reference,
											prd.unit };
									listChar.add(content);
								}
								String[] header = new String[] { "项目",
										sDate1, sDate2, "趋势", "参考范围", "单位" };
								stv.setColumnCount(6).addTitle(prb.typeName)
										.addHeader(header)
										.addContents(listChar);

								ll_record_table.addView(stv);
							}
							hideLoading();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoading();
							showInfo("网络不佳，请稍后重试！");
						}
					});
		}

	}

	@SuppressWarnings("unchecked")
	private void getRecordData() {

		list = (ArrayList<PhysicalRecordList>) getIntent()
				.getSerializableExtra("records");
		// With exactly one record no comparison is possible, so the commit button is hidden and
		// made unclickable, and no checkboxes are built.
		if (list != null && list.size() == 1) {
			iv_record_commit.setVisibility(View.INVISIBLE);
			iv_record_commit.setClickable(false);
			return;
		}
		// With a null or empty list nothing is built, and the commit button keeps its layout
		// state.
		if (list == null || list.size() < 1) {
			return;
		}

		iv_record_commit.setVisibility(View.VISIBLE);
		iv_record_commit.setClickable(true);
		ll_record_list.removeAllViews();

		Drawable noenable = getResources().getDrawable(
				R.drawable.checkbox_record_noenabled);
		Drawable checked = getResources().getDrawable(
				R.drawable.checkbox_record_checked);
		Drawable normal = getResources().getDrawable(
				R.drawable.checkbox_record_normal);

		// The float cast avoids integer division: 5 records give ceil(2.5) = 3 rows, and the last
		// row holds one box.
		int ll_count = (int) Math.ceil((float) list.size() / 2); // 向上取整
		for (int i = 0; i < ll_count; i++) {
			LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			lllp.topMargin = DisplayUtil.dip2px(this, 16);
			LinearLayout ll = new LinearLayout(this);
			ll.setLayoutParams(lllp);

			// Zero width with weight 1 shares each row equally between its boxes; a single box in
			// the last row fills the whole row.
			LinearLayout.LayoutParams cblp = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			// child view
			for (int j = i * 2; j < ((i + 1) * 2) && j < list.size(); j++) {
				CheckBox box = new CheckBox(this);
				box.setLayoutParams(cblp);

				PhysicalRecordList bean = list.get(j);
				box.setTextColor(Color.parseColor("#999999"));
				box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				box.setText(bean.physicalReportDate.replaceAll("-", "/"));
				box.setPadding(DisplayUtil.dip2px(this, 5), 0, 0, 0);
				box.setEnabled(true);
				// Each box gets its own selector built from the same normal, checked and disabled
				// drawables.
				box.setButtonDrawable(DrawableUtils.createCheckBoxSelector(
						normal, checked, noenable)); // 勾选的效果

				ll.addView(box);
				// Boxes are appended in record order, which keeps checkList indexes matching list
				// indexes.
				checkList.add(box);
				box.setOnCheckedChangeListener(this);
			}

			ll_record_list.addView(ll);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The checked boxes are counted again from scratch on every change; the loop stops early
		// once two are found.
		int count = 0;
		for (int i = 0; i < checkList.size(); i++) {
			CheckBox box = checkList.get(i);
			if (box.isChecked()) {
				count++;
			}
			if (count >= 2) {
				break;
			}
		}
		// At two checked, every unchecked box is disabled, so the user must uncheck one to pick
		// another. Below two, every box is enabled again.
		if (count >= 2) {
			for (int i = 0; i < checkList.size(); i++) {
				CheckBox box = checkList.get(i);
				if (!box.isChecked()) {
					box.setEnabled(false);
				}
			}
		} else {
			for (int i = 0; i < checkList.size(); i++) {
				CheckBox box = checkList.get(i);
				box.setEnabled(true);
			}
		}
	}

}
