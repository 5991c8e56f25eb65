/*
 * Finds a Bluetooth scale whose name contains "WT", pulls its stored weight readings, lists them
 * and uploads each one to a web endpoint. Tapping the collect image starts discovery, and
 * searchDevices hands each matching device to mChatService. m_mtbuf parses every incoming packet,
 * answers the scale and posts progress codes to handler, which updates the progress dialog and the
 * list. The save button posts one request per reading in mBeans. Their results meet through the
 * shared uploadFailed flag and the UPLOAD_DATA_DONE and UPLOAD_DATA_ERR messages.
 */
package com.welvator.hcc.ui.activity.bmi;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.contec.jar.wt100.DeviceCommand;
import cn.com.contec.jar.wt100.DevicePackManager;
import cn.com.contec.jar.wt100.WTDeviceDataJar;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MySimpleAdapter;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpClientException;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.exception.HttpNetException;
import com.welvator.hcc.http.exception.HttpServerException;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpExceptionHandler;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.notifier.CallBack;
import com.welvator.hcc.notifier.MtBuf;
import com.welvator.hcc.service.ContecChatService;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.common.Constants;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;

import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContecBMIDataCollectActivity extends BaseActivity {
	BluetoothAdapter btAdapt;

	private ImageView dataCollect;
	private TextView dataTips;

	private ProgressDialog showDialog;

	/**
	 * Readings from the current sync: cleared on each collect tap, filled by m_mtbuf when the
	 * scale reports completion, then read by the list adapter and the upload loop.
	 */
	private List<WTDeviceDataJar> mBeans = new ArrayList<WTDeviceDataJar>();
	private ListView data_lv;
	private LinearLayout title_ll;
	private ScrollView container_sv;
	private TextView tv_rights;
	/**
	 * A new instance is built in every onStart, and it is stopped whenever the progress dialog is
	 * dismissed.
	 */
	private ContecChatService mChatService;
	private CallBack call;
	private String userId;

	private String orgId;
	private CustomHttpClient client;

	private HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();

	/**
	 * Set to false before an upload batch; any failed request sets it so that later successes no
	 * longer schedule UPLOAD_DATA_DONE.
	 */
	private boolean uploadFailed;

	@Override
	protected int loadView() {
		return R.layout.act_contec_data_collect;
	}

	@Override
	protected void findViews() {

		dataCollect = (ImageView) findViewById(R.id.contec_collect_img);
		dataTips = (TextView) findViewById(R.id.contec_collect_tips);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("数据采集");
		dataTips.setVisibility(View.GONE);
		container_sv = (ScrollView) findViewById(R.id.data_collect_sv);
		data_lv = (ListView) findViewById(R.id.bp_collect_lv);
		tv_rights = (TextView) findViewById(R.id.tv_rights);
		tv_rights.setText("保存");
		tv_rights.setVisibility(View.GONE);

		showDialog = new ProgressDialog(this);
		// Every path that hides the dialog, including hideDialog, also stops the Bluetooth service
		// through this listener.
		showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mChatService != null) {
					mChatService.stop();
				}
			}
		});
		title_ll = (LinearLayout) findViewById(R.id.data_collect_title);
		// Both ids default to an empty string when unset and are sent to the server as they are.
		userId = SettingUtils.getSharedPreferences(getApplicationContext(), "userId", "");
		orgId = SettingUtils.getSharedPreferences(getApplicationContext(), "org_id", "");
		client = CustomHttpClient.getInstance(getApplicationContext());
		btAdapt = BluetoothAdapter.getDefaultAdapter();
		// m_mtbuf is a field initializer, so it already exists when findViews runs and can be
		// wrapped here.
		call = new CallBack(m_mtbuf, null);

		// 注册广播接收器
		IntentFilter intent = new IntentFilter();
		intent.addAction(BluetoothDevice.ACTION_FOUND);
		intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		intent.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks or unregistering throws.
		registerReceiver(searchDevices, intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mChatService = new ContecChatService(this, call);
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void setListener() {
		findViewById(R.id.iv_return).setOnClickListener(this);
		dataCollect.setOnClickListener(this);
		tv_rights.setOnClickListener(this);
	}

	/**
	 * 所有控件的点击事件
	 */
	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;
			case R.id.contec_collect_img:
				showDialog.setMessage("连接设备");
				showDialog.show();
				// The old readings are dropped before the Bluetooth check, so they are gone even
				// when the tap stops at the "turn on Bluetooth" toast.
				mBeans.clear();
				if (btAdapt.getState() == BluetoothAdapter.STATE_OFF) {
					Toast.makeText(ContecBMIDataCollectActivity.this, "请先打开蓝牙", Toast.LENGTH_SHORT).show();
					return;
				}
				// Discovery results come back asynchronously as ACTION_FOUND broadcasts to
				// searchDevices.
				btAdapt.startDiscovery();
				break;

			case R.id.tv_rights:
				if (mBeans != null && mBeans.size() > 0) {
					showLoading();
					uploadFailed = false;
					// The adapter sets m_saveDate only on rows it draws; every reading needs it.
					BMIDataAdapter dates = new BMIDataAdapter(ContecBMIDataCollectActivity.this, mBeans);
					for (WTDeviceDataJar bean : mBeans) {
						dates.getDateTime(bean);
						// The weight is two unsigned bytes, high then low, in hundredths; for
						// example H=26 and L=44 give 26*256+44=6700, which is 67.0.
						float weight = ((bean.mResult_H & 0xff) * 256 + (bean.mResult_L & 0xff)) / 100f;
						Request req = new Request("https://health-api.example/shark/p/weight/add").addParam("user_id", userId)
								.addParam("orga_id", orgId)
								.addParam("weight", String.valueOf(weight))
								.addParam("meas_date", bean.m_saveDate)
								.addParam("data_id", System.currentTimeMillis() + "")
								.addParam("data_source", Constants.FROM_CONTENTC);
						asyncExcutor.execute(client, req, new HttpResponseHandler() {
							@Override
							protected void onSuccess(Response res, HttpStatus status,
							                         NameValuePair[] headers) {
								LogUtil.e(TAG, "onSuccess---" + res.getString());
								// 上传成功的逻辑
								if (!uploadFailed) {
									// Removing and re-posting debounces the success message: it
									// fires once, 1.5 s after the last success arrives, provided
									// no failure came first.
									handler.removeMessages(UPLOAD_DATA_DONE);
									handler.sendEmptyMessageDelayed(UPLOAD_DATA_DONE, 1500);
								}
							}

							@Override
							protected void onFailure(Response res, HttpException e, int status) {
								// 失败的处理
								uploadFailed = true;
								// A failure cancels any pending success and reports the error at
								// once.
								handler.removeMessages(UPLOAD_DATA_DONE);
								handler.sendEmptyMessage(UPLOAD_DATA_ERR);
								// Each exception type is only logged; the user sees the
								// UPLOAD_DATA_ERR message alone.
								new HttpExceptionHandler() {
									@Override
									protected void onServerException(HttpServerException e,
									                                 HttpServerException.ServerException type, HttpStatus status) {
										LogUtil.e(TAG, "onServerException");
									}

									@Override
									protected void onNetException(HttpNetException e,
									                              HttpNetException.NetException type) {
										LogUtil.e(TAG, "onNetException");
									}

									@Override
									protected void onInfoException(int status) {
										// 信息问题，后台code错误
										LogUtil.e(TAG, "onInfoException--statusCode" + status);
									}

									@Override
									protected void onClientException(HttpClientException e,
									                                 HttpClientException.ClientException type) {
										LogUtil.e(TAG, "onClientException");
									}
								}.handleException(e);
							}
						});
					}
				} else {
					showInfo("没有需要上传的数据");
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(searchDevices);
	}

	private BroadcastReceiver searchDevices = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle b = intent.getExtras();
			// Logs every extra of the broadcast for debugging; getExtras can return null, so this
			// line assumes each of the registered actions carries extras.
			Object[] lstName = b.keySet().toArray();
			for (int i = 0; i < lstName.length; i++) {
				String keyName = lstName[i].toString();
				Log.e(keyName, String.valueOf(b.get(keyName)));
			}
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				Log.e("设备名称", device.getName() + "**************************" + device.getAddress());
				// Only devices whose name contains "WT" are used; each match shows the sync dialog
				// and asks the service to connect after 2000 ms.
				if (device.getName() != null && device.getName().contains("WT")) {
					handler.sendEmptyMessage(DATASYNC);
					mChatService.connectLater(device, handler, 2000);
				}
			} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				Log.e("testBlueTooth", device.getName() + "**************连接成功*************");
			}
		}
	};

	/**
	 * Message codes shared by m_mtbuf, the upload callbacks and handler; the values must stay
	 * distinct.
	 */
	private final int DATASYNC = 1;
	private final int DATAFAIL = 2;
	private final int DATAEMPTY = 3;
	private final int DATASUCC = 4;

	private final int UPLOAD_DATA_DONE = 17; //上传成功
	private final int UPLOAD_DATA_ERR = 18;//上传有误

	/**
	 * Delay in ms before the dialog closes, so its final message stays readable.
	 */
	private int DELAYTIME = 500;

	Handler handler = new Handler() {
		// Dismissing the dialog also stops mChatService through the dismiss listener set in
		// findViews.
		void hideDialog() {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					showDialog.dismiss();
				}
			}, DELAYTIME);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DATASYNC:
					showDialog.setMessage("数据同步中,请稍后");
					showDialog.show();
					break;
				case DATAFAIL:
					showDialog.setMessage("数同步失败!,请稍后重试");
					hideDialog();
					break;
				case DATAEMPTY:
					showDialog.setMessage("无数据需要同步,请测量后再同步数据");
					hideDialog();
					break;
				case DATASUCC:
					showDialog.setMessage("数据同步成功!");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The adapter wraps mBeans itself rather than a copy, so it shows what
							// the list holds when it draws.
							BMIDataAdapter adapter = new BMIDataAdapter(ContecBMIDataCollectActivity.this, mBeans);
							data_lv.setAdapter(adapter);
							title_ll.setVisibility(View.VISIBLE);
							data_lv.setVisibility(View.VISIBLE);
							container_sv.setVisibility(View.GONE);
							tv_rights.setVisibility(View.VISIBLE);
						}
					});

					hideDialog();
					break;
				case UPLOAD_DATA_DONE:
					showInfo("数据上传成功");
					hideLoading();
					// Gives the success message 500 ms on screen before the activity closes.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();//上传完成以后关闭页面
						}
					}, 500);
					break;
				case UPLOAD_DATA_ERR:
					showInfo("数据上传有误,请重试");
					hideLoading();
					break;
			}
		}
	};

	class BMIDataAdapter extends MySimpleAdapter<WTDeviceDataJar> {

		private Context context;
		private DecimalFormat df = new DecimalFormat("###.0");
		private List<WTDeviceDataJar> mDatas;

		public BMIDataAdapter(Context context, List<WTDeviceDataJar> data) {
			this.context = context;
			this.mDatas = data;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, and getItem then returns null.
			return mDatas == null ? 0 : mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas == null ? null : mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder h;
			if (convertView == null) {
				h = new ViewHolder();
				convertView = View.inflate(context, R.layout.contec_bmi_collect_data_item, null);
				h.mDate = (TextView) convertView.findViewById(R.id.bmi_data_item_date);
				h.mTime = (TextView) convertView.findViewById(R.id.bmi_data_item_time);
				h.weight = (TextView) convertView.findViewById(R.id.bmi_data_item_weight);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			WTDeviceDataJar bean = (WTDeviceDataJar) getItem(position);
			getDateTime(bean);
			// getDateTime always writes "date time" with one space between, so index 0 is the date
			// and index 1 the time.
			String[] datetime = bean.m_saveDate.split(" ");
			h.mDate.setText(datetime[0]);
			h.mTime.setText(datetime[1]);
			float weight = ((bean.mResult_H & 0xff) * 256 + (bean.mResult_L & 0xff)) / 100f;
			h.weight.setText(df.format(weight));
			return convertView;
		}

		/**
		 * Builds "20YY-MM-DD hh:mm:ss" from the reading's byte fields, stores it in m_saveDate and
		 * returns it; the upload loop calls it for the side effect.
		 */
		private String getDateTime(WTDeviceDataJar data) {
			StringBuilder sb = new StringBuilder();
			sb.append("20").append(getValue(data.m_iYear)).append("-")
					.append(getValue(data.m_iMonth)).append("-")
					.append(getValue(data.m_iDay)).append(" ")
					.append(getValue(data.m_iHour)).append(":")
					.append(getValue(data.m_iMinute)).append(":")
					.append(getValue(data.m_iSecond));
			data.m_saveDate = sb.toString();
			return sb.toString();
		}

		private String getValue(byte time) {
			// Pads values up to 9 with a leading zero, so 7 becomes "07" and 12 stays "12".
			return (time & 0xff) > 9 ? String.valueOf(time) : ("0" + time);
		}

		class ViewHolder {
			TextView mDate;
			TextView mTime;
			TextView weight;
		}
	}

	public MtBuf m_mtbuf = new MtBuf() {
		// Holds the parsed readings in m_DeviceDatas across write calls until the scale reports
		// completion.
		private DevicePackManager mPackManager = new DevicePackManager();

		@Override
		public byte[] firstCommand() {
			// The first packet sent to the scale is the time-verify command.
			return DeviceCommand.command_VerifyTime();
		}

		// Parses each received buffer into a result code and sends the matching reply; returns
		// false only for code 5, after closing the stream, and true otherwise, including for codes
		// it does not handle.
		@Override
		public synchronized boolean write(byte[] buf, int len, OutputStream output) throws Exception {
			HashMap<String, String> resultMap = mPackManager.arrangeMessage(buf, len);
			int resultNum = Integer.valueOf(resultMap.get("result"));
			Log.d("resultNum:", resultNum + "");
			switch (resultNum) {
				case 3:
					// 按设备版本请求数据
					String version = resultMap.get("version");
					output.write(DeviceCommand.command_requestData(version));
					break;
				case 2:
					// 数据接收完成，保存后删除设备中的数据
					mBeans.addAll(mPackManager.m_DeviceDatas);
					handler.sendEmptyMessage(DATASUCC);
					output.write(DeviceCommand.command_delData());
					break;
				case 5:
					// Closes the output stream and returns false, the only case that does.
					output.close();
					return false;
				case 6:
					// 设备中没有数据
					handler.sendEmptyMessage(DATAEMPTY);
					break;
			}
			return true;
		}
	};

}
