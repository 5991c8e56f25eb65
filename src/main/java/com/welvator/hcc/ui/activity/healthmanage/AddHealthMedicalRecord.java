/*
 * Shows a form that creates a new medical treatment record or edits an existing one. getData reads
 * the user id from shared preferences and a record id from the launching intent. A positive id
 * triggers a GET that fills the six fields, and it later makes submit post to the update endpoint
 * with the id attached. The time field opens a date popup whose result callback writes back into
 * it, and the type field opens a single-choice dialog. Submit checks the fields in order, posts
 * them, and on status 0 sends a broadcast and shows a message.
 */
package com.welvator.hcc.ui.activity.healthmanage;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvator.hcc.R;
import com.welvator.hcc.bean.MedicalRecordBean;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.ui.view.select.BaseSelectPopupWindow;
import com.welvator.hcc.ui.view.select.SelectBirthday;
import com.welvator.hcc.util.common.CustomUtils;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;
import com.welvator.hcc.view.dialog.SingleChoicAdapter;
import com.welvator.hcc.view.dialog.SingleChoiceDialog;

public class AddHealthMedicalRecord extends BaseActivity implements BaseSelectPopupWindow.SelectResult{
	
	private static final String TAG = AddHealthMedicalRecord.class.getSimpleName();
	
	private EditText mEtTime, mEtOrga, mEtType, mEtDepart, mEtDoctor, mEtDesc;
	private Button mBtnSubmit;
	private ImageView mIvReturn;
	private TextView mTvTitle;
	
	private HttpUtils hu;
	
	/**
	 * Zero, the getIntExtra default when no extra is passed, means a new record; any positive
	 * value means editing that record.
	 */
	private int id;
	
	private String userId;
	
	private SelectBirthday birth;

	@Override
	protected void findViews() {
		mEtTime = (EditText)this.getView(R.id.et_time);
		mEtOrga = (EditText)this.getView(R.id.et_orga);
		mEtType = (EditText)this.getView(R.id.et_type);
		mEtDepart = (EditText)this.getView(R.id.et_depart);
		mEtDoctor = (EditText)this.getView(R.id.et_doctor);
		mEtDesc = (EditText)this.getView(R.id.et_desc);
		mIvReturn = (ImageView)this.getView(R.id.iv_return);
		mTvTitle = (TextView)this.getView(R.id.tv_title);
		mBtnSubmit = (Button)this.getView(R.id.btn_submit);
		
		mBtnSubmit.setVisibility(View.VISIBLE);
		mTvTitle.setText("诊疗记录");
	}

	@Override
	protected void setListener() {
		mIvReturn.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		mEtTime.setOnClickListener(this);
		mEtType.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		hu = new HttpUtils();
		// An expiry of 0 keeps xUtils from answering repeated GETs of the same record URL from its
		// cache, so reopening a record fetches it again.
		hu.configCurrentHttpCacheExpiry(0);
		
		userId = SettingUtils.getSharedPreferences(this, "userId", "");
		id = this.getIntent().getIntExtra("id", 0);
		
		// Only an edit loads existing data; a new record starts with empty fields.
		if (id > 0)
		getMedicalRecord();
	}
	
	private void getMedicalRecord () {
		RequestParams p = new RequestParams();
		p.addQueryStringParameter("recordId", String.valueOf(id));
		
		this.showLoading();
		hu.send(HttpRequest.HttpMethod.GET, "https://service.example/shark/p/mm/viewDiagnosisTreatRecord", p, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException ex, String message) {
				hideLoading();
				showInfo("网络故障，请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideLoading();
				String result = responseInfo.result;
				LogUtil.d(TAG, "result:" + result);
				JSONObject js = JSON.parseObject(result);
				if (js.getIntValue("status") == 0) {
					MedicalRecordBean m = JSON.parseObject(js.getString("data"), MedicalRecordBean.class);
					// Keeps the first 11 characters of the server time string; a value shorter
					// than 11 characters makes substring throw here.
					mEtTime.setText(m.diagnosisRreatTime.substring(0, 11));
					mEtOrga.setText(m.hospitalName);
					// A type of 1 shows as outpatient (门诊) and every other value as inpatient
					// (住院); submit reverses this mapping.
					mEtType.setText(m.diagnosisRreatType==1?"门诊":"住院");
					mEtDepart.setText(m.departmentName);
					mEtDoctor.setText(m.doctorName);
					mEtDesc.setText(m.diagnosisRreatContent);
				} else {
					showInfo(js.getString("msg"));
				}
			}
		});
	}

	@Override
	protected int loadView() {
		return R.layout.activity_addhealthmedicalrecord;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.et_time:
			// A fresh popup is built on every tap, and it is anchored to the root view at the
			// bottom.
			birth = new SelectBirthday(this, null);
			birth.setSelectResult(this);
			birth.showAtLocation((View) AddHealthMedicalRecord.this.findViewById(R.id.root),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.et_type:
			showDialog(getResources().getStringArray(R.array.medical_record_type), "et_type");
			break;
		case R.id.iv_return:
			this.finish();
			break;
		case R.id.btn_submit:
			submit();
			break;
		default:
			break;
		}
	}
	
	private void submit () {
		// Checks run top to bottom and stop at the first empty field, so only one prompt shows per
		// tap.
		if (CustomUtils.isEmpty(mEtTime)) {
			showInfo("请选择就诊时间");
		} else if (CustomUtils.isEmpty(mEtOrga)) {
			showInfo("请填写就诊机构");
		} else if (CustomUtils.isEmpty(mEtType)) {
			showInfo("请选择就诊类别");
		} else if (CustomUtils.isEmpty(mEtDepart)) {
			showInfo("请填写就诊科室");
		} else if (CustomUtils.isEmpty(mEtDoctor)) {
			showInfo("请填写诊疗医生");
		} else if (CustomUtils.isEmpty(mEtDesc)) {
			showInfo("请填写病情描述");
		} else {
			RequestParams p = new RequestParams("utf-8");
			p.addBodyParameter("userId", userId);
			// The form holds only a date, so a midnight time is appended, for example "D" becomes
			// "D 00:00:00".
			p.addBodyParameter("diagnosisRreatTime_", mEtTime.getText().toString().trim()+" 00:00:00");
			// Text equal to 门诊 sends "1" and anything else sends "2", matching the load mapping
			// where 1 means outpatient.
			p.addBodyParameter("diagnosisRreatType", mEtType.getText().toString().trim().equals("门诊") ? "1":"2");
			p.addBodyParameter("hospitalName", mEtOrga.getText().toString().trim());
			p.addBodyParameter("departmentName", mEtDepart.getText().toString().trim());
			p.addBodyParameter("doctorName", mEtDoctor.getText().toString().trim());
			p.addBodyParameter("diagnosisRreatContent", mEtDesc.getText().toString().trim());
		
			
			String u;
			// The same parameters serve both endpoints; only an edit adds the record id and
			// switches to the update URL.
			if (id > 0) {
				p.addBodyParameter("id", String.valueOf(id));
				u = "https://service.example/shark/p/mm/updateDiagnosisTreatRecord";
			} else {
				u = "https://service.example/shark/p/mm/addDiagnosisTreatRecord";
			}
			
			this.showLoading();
			hu.send(HttpRequest.HttpMethod.POST, u, p, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException ex, String msg) {
					hideLoading();
					showInfo("网络故障，请检查网络");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					hideLoading();
					String result = responseInfo.result;
					JSONObject js = JSON.parseObject(result);
					if (js.getIntValue("status") == 0) {
						// Sent before the message on every successful save; the activity stays
						// open afterwards.
						sendBroadcast(new Intent("GET_DATA_FROMSERVER_RECORD"));
						if (id > 0) {
							showInfo("修改成功");
						} else {
							showInfo("添加成功");
						}
					} else {
						showInfo(js.getString("msg"));
					}
				}
			});
		}
	}

	@Override
	public void result(int type, String result) {
		// The type argument is ignored because the date popup is the only source registered for
		// results.
		mEtTime.setText(result);
	}

	/**
	 * The type key picks which field receives the chosen item; only "et_type" is handled, and
	 * other keys just close the dialog.
	 */
	private void showDialog(final String[] colls, final String type) {
		SingleChoicAdapter<String> mSingleChoicAdapter = new SingleChoicAdapter<String>(
				AddHealthMedicalRecord.this, colls,
				R.drawable.selector_checkbox1);
		final SingleChoiceDialog mSingleChoiceDialog = new SingleChoiceDialog(
				AddHealthMedicalRecord.this, colls, mSingleChoicAdapter,1);
		mSingleChoiceDialog.setTitle("请选择");

		mSingleChoicAdapter
				.setMyOnClickListener(new SingleChoicAdapter.myOnItemClickListener() {

					@Override
					public void onMyClick(int which) {
						// Dismisses first, then copies the chosen entry, for example which = 0
						// writes colls[0] into the type field.
						mSingleChoiceDialog.dismiss();
						switch (type) {
						case "et_type":
							mEtType.setText(colls[which]);
							break;

						default:
							break;
						}
					}
				});
		mSingleChoiceDialog.show();
	}
}
