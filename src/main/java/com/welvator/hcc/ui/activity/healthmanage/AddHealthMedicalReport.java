/*
 * Screen for creating or editing a medical detection report. The user picks a category and a date,
 * types an organization and a manager, attaches image or document files, and submits everything to
 * the server. The list formFiles backs the grid adapter and holds an add-placeholder entry. New
 * entries are inserted at size()-1, which keeps the placeholder last. Files come from two places:
 * an existing report loaded when the "id" extra is above 0, and uploads that go through
 * showUploadDialog, onActivityResult, judgeSize, UploadUtil and onUploadDone. A broadcast removes
 * entries by id, and submit sends the ids of every non-placeholder entry.
 */
package com.welvator.hcc.ui.activity.healthmanage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvator.hcc.DataCenter;
import com.welvator.hcc.R;
import com.welvator.hcc.bean.FormFile;
import com.welvator.hcc.bean.MedicalReportBean;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.ui.view.select.BaseSelectPopupWindow;
import com.welvator.hcc.ui.view.select.SelectBirthday;
import com.welvator.hcc.util.common.CustomUtils;
import com.welvator.hcc.util.common.FileTypeUtils;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;
import com.welvator.hcc.util.view.FileUtils;
import com.welvator.hcc.util.view.UploadUtil;
import com.welvator.hcc.view.dialog.SingleChoicAdapter;
import com.welvator.hcc.view.dialog.SingleChoiceDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddHealthMedicalReport extends BaseActivity implements
		UploadUtil.OnUploadProcessListener, BaseSelectPopupWindow.SelectResult {

	/**
	 * Used only to log the submit request parameters.
	 */
	private static final String TAG = AddHealthMedicalReport.class
			.getSimpleName();

	// 标题
	private TextView mTvTitle;
	// 返回按钮
	private ImageView mIvReturn;

	/**
	 * Reads formFiles directly by index, so every change to formFiles must be followed by
	 * notifyDataSetChanged.
	 */
	private ReportPicAdapter adapter;

	// 提交按钮
	private Button mBtnSubmit;

	private GridView mGvMedicalReportPic;

	private EditText mEtType;
	private EditText mEtDoctor;
	private EditText mEtTime;
	private EditText mEtOrga;

	/**
	 * Date picker popup, created anew on each tap of the time field; its choice comes back through
	 * result().
	 */
	private SelectBirthday birth;

	/**
	 * Read from SharedPreferences in getData, with an empty string when absent, and sent with both
	 * uploads and submit.
	 */
	private String userId;
	/**
	 * Grid content: uploaded or loaded report files followed by the add-placeholder, which is
	 * recognized by getImageType() == 1.
	 */
	private List<FormFile> formFiles = new ArrayList<FormFile>();
	/**
	 * Registered in getData and unregistered in onDestroy.
	 */
	private RefreshFormFiles receiver;

	private HttpUtils httpUtils;

	// 工具类
	private UploadUtil uploadUtil;

	/**
	 * Report id from the "id" extra. The default 0 means create mode. A value above 0 loads the
	 * existing report, tags uploads with drId and sends submit to the update URL.
	 */
	private int id;

	/**
	 * 获取绑定的组件
	 * 
	 * @return_type void
	 */
	@Override
	protected void findViews() {

		mGvMedicalReportPic = (GridView) getView(R.id.gv_medical_report_pic);

		mTvTitle = (TextView) getView(R.id.tv_title);
		mTvTitle.setText("检测报告");

		mBtnSubmit = (Button) getView(R.id.btn_submit);
		mBtnSubmit.setVisibility(View.VISIBLE);
		mIvReturn = (ImageView) getView(R.id.iv_return);
		mEtType = (EditText) getView(R.id.et_type);
		mEtTime = (EditText) getView(R.id.et_time);
		mEtDoctor = (EditText) getView(R.id.et_doctor);
		mEtOrga = (EditText) getView(R.id.et_orga);

	}

	@Override
	protected void setListener() {

		mBtnSubmit.setOnClickListener(this);
		mIvReturn.setOnClickListener(this);
		mEtTime.setOnClickListener(this);
		// The time and type fields are tapped rather than typed into: onKeyEv opens the date popup
		// or the category dialog.
		mEtType.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		userId = SettingUtils.getSharedPreferences(CTX, "userId", "");

		adapter = new ReportPicAdapter(CTX);
		mGvMedicalReportPic.setAdapter(adapter);

		fileUtils = FileUtils.newInstance();

		uploadUtil = UploadUtil.getInstance();

		receiver = new RefreshFormFiles();
		IntentFilter filter = new IntentFilter();
		filter.addAction("RefreshFromFiles");
		registerReceiver(receiver, filter);

		httpUtils = new HttpUtils();
		// 这句是设置不用缓存
		httpUtils.configCurrentHttpCacheExpiry(0L);

		// 末尾的“添加”按钮
		FormFile formFile = new FormFile("", "",
				R.drawable.iv_medical_add_report, 1, 1);
		// The placeholder is added before getMedicalReport runs, so loaded files inserted at
		// size()-1 end up ahead of it.
		formFiles.add(formFile);

		id = getIntent().getIntExtra("id", 0);
		if (id > 0) {
			getMedicalReport();
		}

		// 上传状态监听
		uploadUtil.setOnUploadProcessListener(this);

		mGvMedicalReportPic
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The last position is the placeholder. For example, with two files the
						// list has three entries and position 2 opens the upload dialog.
						if (position == (formFiles.size() - 1)) {
							fileUtils.showUploadDialog(CTX);
						} else {
							Intent intent = new Intent(
									AddHealthMedicalReport.this,
									MedicalReportReview.class);
							// The whole list, placeholder included, is passed as JSON together
							// with the tapped position.
							String json = JSON.toJSONString(formFiles);
							intent.putExtra("formFile", json);
							intent.putExtra("position", position);
							startActivity(intent);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Fetches the report by drId, fills the four fields and inserts its files before the
	 * placeholder.
	 */
	private void getMedicalReport() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("drId", id + "");
		showLoading();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"https://api.example/shark/p/mm/viewDetectionReport", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException ex, String message) {
						hideLoading();
						showInfo("网络故障，请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoading();
						String result = responseInfo.result;
						JSONObject jsonObj = JSON.parseObject(result);
						// A status of 0 means success; any other status shows the server's msg.
						if (jsonObj.getIntValue("status") == 0) {
							MedicalReportBean report = JSON.parseObject(
									jsonObj.getString("data"),
									MedicalReportBean.class);

							// A value of 1 maps to 化验单 and any other value to 医学影像; submit maps
							// the text back to 1 or 2.
							mEtType.setText(report.detectionReportType == 1 ? "化验单"
									: "医学影像");

							// Only values longer than 11 characters are cut to their first 11. For
							// example, a 19-character value keeps characters 0 to 10, and a value
							// of 11 or fewer characters leaves the field empty.
							if (report.detectionTime != null
									&& report.detectionTime.length() > 11) {
								mEtTime.setText(report.detectionTime.substring(
										0, 11));
							}

							mEtOrga.setText(report.detectionOrgName);
							mEtDoctor.setText(report.healthManagerDoctor);

							ArrayList<MedicalReportBean.DetectionReportFile> detectionReportFiles = report.detectionReportFile;
							for (MedicalReportBean.DetectionReportFile file : detectionReportFiles) {
								FormFile ff;
								// Images and other documents get different type codes, and
								// judgeSize counts these codes separately.
								if (CustomUtils.isImage(file.filePath)) {
									ff = new FormFile(file.filePath,
											file.drfId + "", 0, 2, 1);

								} else {
									ff = new FormFile(file.filePath,
											file.drfId + "", 0, 0, 2);
								}
								// Inserting at size()-1 keeps the placeholder as the last grid
								// cell.
								formFiles.add(formFiles.size() - 1, ff);
							}
							adapter.notifyDataSetChanged();
						} else {
							showInfo(jsonObj.getString("msg"));
						}

					}
				});

	}

	/**
	 * 获取布局文件ID
	 * 
	 * @return_type int
	 */
	@Override
	protected int loadView() {

		return R.layout.activity_addhealthmedicalreport;
	}

	@Override
	public void onKeyEv(View v) {

		switch (v.getId()) {

		case R.id.iv_return:
			finish();
			break;
		case R.id.et_time:
			birth = new SelectBirthday(this, null);
			birth.setSelectResult(this);
			// The popup is anchored to the bottom of the root view.
			birth.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.et_type:
			// The tag "et_type" tells showDialog to write the chosen option into mEtType.
			showDialog(this.getResources().getStringArray(R.array.medical_type),
					"et_type");
			break;

		case R.id.btn_submit:
			submit();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks the four fields in order and shows only the first missing one. It then requires at
	 * least one attached file before sending an add or update request.
	 */
	private void submit() {
		if (CustomUtils.isEmpty(mEtType)) {
			showInfo("请选择检测类别");
		} else if (CustomUtils.isEmpty(mEtTime)) {
			showInfo("请选择检测时间");
		} else if (CustomUtils.isEmpty(mEtOrga)) {
			showInfo("请填写检测机构");
		} else if (CustomUtils.isEmpty(mEtDoctor)) {
			showInfo("请填写健康管理师");
		}
		else {
			// Builds a comma-separated id list with a trailing comma that skips the placeholder.
			// For example, ids 5 and 8 give "5,8,"; with only the placeholder the string stays
			// empty and submit stops.
			String ids = "";
			for (FormFile ff : formFiles) {
				// 跳过“添加”按钮
				if (ff.getImageType() != 1) {
					ids += ff.getId() + ",";
				}
			}
			if(TextUtils.isEmpty(ids)){
				showInfo("请先上传报告文件");
				return;
			}
			 
			RequestParams params = new RequestParams("utf-8");

			String url;
			// Edit mode sends the report id and uses the update endpoint; otherwise a new report
			// is added.
			if (id > 0) {
				params.addQueryStringParameter("id", id + "");
				url = "https://api.example/shark/p/mm/updateDetectionReport";
			} else {
				url = "https://api.example/shark/p/mm/addDetectionReport";
			}

			params.addQueryStringParameter("userId", userId);
			// Exactly 化验单 becomes "1"; any other text becomes "2".
			params.addQueryStringParameter("detectionReportType_", mEtType
					.getText().toString().trim().equals("化验单") ? "1" : "2");
			// The picked date is sent with a midnight time appended.
			params.addQueryStringParameter("detectionTime_",
					mEtTime.getText().toString().trim() + " 00:00:00");
			params.addQueryStringParameter("detectionOrgName", mEtOrga.getText()
					.toString().trim());
			params.addQueryStringParameter("healthManagerDoctor", mEtDoctor
					.getText().toString().trim());
			params.addQueryStringParameter("drfId", ids);

			LogUtil.d(TAG, "params:" + params.toString());

			showLoading();

			httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException ex, String message) {
							hideLoading();
							showInfo("网络故障，请检查网络");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							hideLoading();
							String result = responseInfo.result;
							JSONObject jsonObj = JSON.parseObject(result);
							if (jsonObj.getIntValue("status") == 0) {
								// The activity stays open after success; this broadcast is the
								// only signal sent out.
								sendBroadcast(new Intent(
										"GET_DATA_FROMSERVER_RECORT"));
								if (id > 0) {
									showInfo("修改成功");
								} else {
									showInfo("添加成功");
								}
							} else {
								showInfo(jsonObj.getString("msg"));
							}
						}
					});

		}
	}

	/**
	 * Shows a single-choice dialog over colls and dismisses it on selection. Only the "et_type"
	 * tag writes a value; any other tag just closes the dialog.
	 */
	private void showDialog(final String[] colls, final String type) {
		final SingleChoicAdapter<String> mSingleChoicAdapter = new SingleChoicAdapter<String>(
				this, colls, R.drawable.selector_checkbox1);
		final SingleChoiceDialog mSingleChoiceDialog = new SingleChoiceDialog(
				this, colls, mSingleChoicAdapter, 1);
		mSingleChoiceDialog.setTitle("请选择");
		// 设置Adapter的 OnitemClick接口
		mSingleChoicAdapter
				.setMyOnClickListener(new SingleChoicAdapter.myOnItemClickListener() {
					public void onMyClick(int pos) {
						mSingleChoiceDialog.dismiss();
						switch (type) {
						case "et_type":
							mEtType.setText(colls[pos]);
							break;

						default:
							break;
						}
					}
				});
		mSingleChoiceDialog.show();
	}

	/**
	 * Upload callbacks post messages here, so the loading indicator is toggled on the thread the
	 * activity was created on (the main looper).
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == INIT_UNLOAD) {
				showLoading();
			}
			if (msg.what == FINISH_UPLOAD) {
				hideLoading();
			}
		};
	};

	/**
	 * Message codes: INIT_UNLOAD shows loading and FINISH_UPLOAD hides it.
	 */
	private final int INIT_UNLOAD = 10001;
	private final int FINISH_UPLOAD = 10002;

	/**
	 * Set in getData; used for the upload dialog and for turning a picker result into a Uri.
	 */
	private FileUtils fileUtils;

	/**
	 * Renders each formFiles entry as either an image cell or a document title cell.
	 */
	private class ReportPicAdapter extends BaseAdapter {
		private Context mContext;

		public ReportPicAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return formFiles.size();
		}

		@Override
		public FormFile getItem(int position) {
			return formFiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new cell on every call; convertView is not reused.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_gridview, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_pic);
			TextView textView = (TextView) view.findViewById(R.id.tv_file);

			FormFile formFile = getItem(position);

			// Type 1 cells show an image. The placeholder (imageType 1) uses its drawable, and
			// other images are loaded from their URL.
			if (formFile.getType() == 1) {
				imageView.setVisibility(View.VISIBLE);
				textView.setVisibility(View.GONE);
				if (formFile.getImageType() == 1) {
					imageView.setImageResource(R.drawable.iv_medical_add_report);
				} else {
					DataCenter.loadImage(getItem(position).getFileUrl(),
							imageView, null);
				}
			} else {
				imageView.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);

				// Documents show a title derived from their URL, drawn large at the bottom center.
				textView.setText(CustomUtils.getDocTitle(formFile.getFileUrl()));
				textView.setTextSize(20);
				textView.setGravity(Gravity.BOTTOM | Gravity.CENTER);
			}

			return view;
		}

	}

	/**
	 * Receives a FormFile in the "formfile" extra and drops every entry whose id equals its id.
	 */
	private class RefreshFormFiles extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			FormFile ff = (FormFile) intent.getSerializableExtra("formfile");
			List<FormFile> ffs = new ArrayList<FormFile>();
			for (FormFile file : formFiles) {
				if (!file.getId().equals(ff.getId())) {
					ffs.add(file);
				}
			}
			// Swaps in a new list rather than editing in place; the adapter reads the field on
			// each call, so it sees the new list.
			formFiles = ffs;
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * @param type
	 *            1图片 2其它
	 */
	private boolean judgeSize(int type) {
		// Returns true when the limit for the given kind is already reached: 9 images (type 1,
		// imageType 2) or 2 documents (type 2). For example, with 9 images attached, picking
		// another image is refused.
		int imageSize = 0;
		int fileSize = 0;

		for (FormFile ff : formFiles) {
			if (ff.getType() == 1
					&& ff.getImageType() == 2) {
				imageSize++;
			}
			if (ff.getType() == 2) {
				fileSize++;
			}
		}

		if (type == 1) {
			return imageSize >= 9;
		} else {
			return fileSize >= 2;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A null result, such as a cancelled picker, is ignored.
		if (data != null) {
			// 调用自定义方法处理返回的图片数据
			Uri uri = fileUtils.handlePictureData(requestCode, data);
			String path = FileTypeUtils.getPathByUri(this, uri);
			if (TextUtils.isEmpty(path)) {
				showInfo("请重新选择文件");
				return;
			}

			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			// In edit mode the upload is tied to the existing report through drId.
			if (id > 0) {
				params.put("drId", id + "");
			}

			String contentPath;
			int type;
			// A file that decodes as a bitmap counts as an image (type 1); anything else is a
			// document (type 2), matching judgeSize's codes.
			if (BitmapFactory.decodeFile(path) != null) {
				contentPath = "image/pjpeg";
				type = 1;
			} else {
				contentPath = "application/octet-stream";
				type = 2;
			}

			if (judgeSize(type)) {
				showInfo("最多只能上传9张图片，2份报告！");
			} else {
				// 上传文件到自己的服务器
				uploadUtil.uploadFile(path, "file",
						"https://api.example/shark/p/mm/uploadReportFile",
						params, contentPath);
			}
		}
	}

	@Override
	public void result(int type, String result) {

		// Receives the date popup's choice; the type argument is ignored.
		mEtTime.setText(result);
	}

	@Override
	public void onUploadDone(int responseCode, String message) {

		// Loading is hidden before parsing, so it also clears when the response is an error.
		handler.sendEmptyMessage(FINISH_UPLOAD);

		JSONObject jsonObj = JSON.parseObject(message);
		if (jsonObj.getIntValue("status") == 0) {
			try {
				String dataStr = jsonObj.getString("data");
				JSONArray dataObj = JSON.parseArray(dataStr);
				// Only the first element of the returned data array is used.
				String drfId = dataObj.getJSONObject(0).getString("drfId");
				String fileUrl = dataObj.getJSONObject(0).getString("fileUrl");
				FormFile formFile;
				if (CustomUtils.isImage(fileUrl)) {
					// The server returns a relative path, which is prefixed with the base URL so
					// the grid can load it.
					formFile = new FormFile("https://api.example/shark/"
							+ fileUrl, drfId, 0, 2, 1);

				} else {
					formFile = new FormFile("https://api.example/shark/"
							+ fileUrl, drfId, 0, 0, 2);
				}

				formFiles.add(formFiles.size() - 1, formFile);
				// The adapter refresh is posted to the UI thread because this callback's thread is
				// not assumed.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			} catch (Exception e) {
				// A malformed success response is only logged; the grid is left unchanged.
				e.printStackTrace();
			}
		} else {
			showInfo("上传错误，请重新上传");
		}

	}

	@Override
	public void onUploadProcess(int uploadSize) {

	}

	@Override
	public void initUpload(int fileSize) {

		// Shows loading through the handler when an upload starts.
		handler.sendEmptyMessage(INIT_UNLOAD);
	}

}
