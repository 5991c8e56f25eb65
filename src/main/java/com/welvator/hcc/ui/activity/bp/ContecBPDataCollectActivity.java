/*
 * Collects blood-pressure readings from a Bluetooth device whose name contains "NIBP", lists them,
 * and uploads each one over HTTP. Tapping the collect image clears mBeans and starts discovery.
 * searchDevices reacts to a found device by posting DATASYNC and asking ContecChatService to
 * connect. Incoming bytes reach m_mtbuf.write, which steps through handshake, time correction and
 * data request, parses the returned records into mBeans and posts DATASUCC. The save button then
 * sends one request per bean, and the handler either closes the activity with RESULT_OK or reports
 * an error; mBeans is the list shared by parsing, display and upload.
 */
package com.welvator.hcc.ui.activity.bp;

import android.annotation.SuppressLint;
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

import com.contec.jar.contec08a.DeviceCommand;
import com.contec.jar.contec08a.DevicePackManager;
import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MySimpleAdapter;
import com.welvator.hcc.bean.BloodPressureBean;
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
import com.welvator.hcc.util.common.DateUtils;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 血压仪数据采集
 * 
 */
public class ContecBPDataCollectActivity extends BaseActivity {
	private ImageView dataCollect;
	private TextView dataTips;
	private ScrollView container_sv;
	private ListView data_lv;
	private TextView tv_rights;
	private CallBack call;
	private ProgressDialog showDialog;
	/**
	 * Filled by m_mtbuf.write, read by the upload loop, and handed by reference to BPDataAdapter,
	 * so all three see the same instance; it is cleared on every collect tap and again before each
	 * parsed batch.
	 */
	private List<BloodPressureBean> mBeans = new ArrayList<BloodPressureBean>();
	private LinearLayout title_ll;
	private CustomHttpClient client;
	private HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
	private String userId;
	private String orgId;
	/**
	 * Message codes handled by handler; DATASYNC comes from the receiver, DATASUCC from write, and
	 * the two upload codes from the HTTP callbacks.
	 */
	private final int DATASYNC = 1;
	private final int DATAFAIL = 2;
	private final int DATAEMPTY = 3;
	private final int DATASUCC = 4;
	private final int UPLOAD_DATA_DONE = 17;
	private final int UPLOAD_DATA_ERR = 18;
	/**
	 * Milliseconds hideDialog waits before dismissing, so the dialog's final message stays visible
	 * briefly.
	 */
	private int DELAYTIME = 500;
	/**
	 * Reset to false at the start of each upload round; any single failure sets it and blocks
	 * later success messages in that round.
	 */
	private boolean uploadFailed;

	@Override
	protected void findViews() {
		// Besides binding views, this reads the user and organisation ids from preferences with ""
		// as the default, builds the progress dialog and registers searchDevices, which onDestroy
		// unregisters.
		dataCollect = (ImageView) findViewById(R.id.contec_collect_img);
		dataTips = (TextView) findViewById(R.id.contec_collect_tips);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("数据采集");
		dataTips.setVisibility(View.GONE);
		title_ll = (LinearLayout) findViewById(R.id.data_collect_title);
		client = CustomHttpClient.getInstance(getApplicationContext());
		userId = SettingUtils
				.getSharedPreferences(getApplicationContext(), "userId", "");
		orgId = SettingUtils
				.getSharedPreferences(getApplicationContext(), "org_id", "");
		container_sv = (ScrollView) findViewById(R.id.data_collect_sv);
		data_lv = (ListView) findViewById(R.id.bp_collect_lv);
		tv_rights = (TextView) findViewById(R.id.tv_rights);
		tv_rights.setText("保存");
		tv_rights.setVisibility(View.GONE);
		showDialog = new ProgressDialog(this);
		// Whenever the progress dialog closes, whether through hideDialog or by the user, the
		// Bluetooth session is stopped with it.
		showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mChatService != null) {
					mChatService.stop();
				}
			}
		});
		btAdapt = BluetoothAdapter.getDefaultAdapter();
		// m_mtbuf is a field initializer, so it already exists here; the service later receives
		// this CallBack in onStart.
		call = new CallBack(m_mtbuf, null);
        // Found devices drive the connection; the other actions only reach the logging in
        // onReceive.
        IntentFilter intent=new IntentFilter();
        intent.addAction(BluetoothDevice.ACTION_FOUND);
        intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intent.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);  
        intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        registerReceiver(searchDevices, intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A fresh service is built on each onStart, holding call, so incoming device bytes are
		// routed to m_mtbuf.
		mChatService = new ContecChatService(this, call);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.iv_return).setOnClickListener(this);
		dataCollect.setOnClickListener(this);
		tv_rights.setOnClickListener(this);
	}

	@Override
	protected void getData() {

	}

	@Override
	protected int loadView() {

		return R.layout.act_contec_data_collect;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();

			break;
		case R.id.contec_collect_img:

			// The dialog is shown before the adapter check, and the readings are cleared so each
			// session starts with an empty list.
			showDialog.setMessage("连接设备");
			showDialog.show();
			mBeans.clear();
			if (btAdapt.getState() == BluetoothAdapter.STATE_OFF) {
				Toast.makeText(this, "请先打开蓝牙", Toast.LENGTH_SHORT).show();
				return;
			}
			// Discovery results arrive asynchronously through searchDevices, not as a return
			// value.
			btAdapt.startDiscovery();

			break;
		case R.id.tv_rights:
			// Upload runs only when there are readings; the save button becomes visible only after
			// DATASUCC.
			if (mBeans != null && mBeans.size() > 0) {
				showLoading();
				uploadFailed = false;
				// 循环上传数据
				for (int i = 0; i < mBeans.size(); i++) {
					BloodPressureBean bean = mBeans.get(i);
					// meas_date is stored as yyyy-MM-dd HH:mm:ss; it is parsed with that pattern,
					// the result read as a long, then formatted again as yyyyMMddHHmmss with no
					// separators.
					Request req = new Request(
							"https://bp-upload.example/shark/p/bloodpressure/add")
							.addParam("user_id", userId)
							.addParam("orga_id", orgId)
							.addParam("systolic", bean.getSystolic())
							.addParam("diastolic", bean.getDiastolic())
							.addParam("heart_rate", bean.getHeartrate())
							.addParam(
									"meas_date",
									DateUtils.getDate(
											Long.valueOf(DateUtils.getDateForFormat(bean
													.getMeas_date(),
													"yyyy-MM-dd HH:mm:ss")),
											"yyyyMMddHHmmss"))
							.addParam("content", "")
							.addParam("data_source", Constants.FROM_CONTENTC).addParam("data_id", System.currentTimeMillis()+"");
					// Each request runs asynchronously, so responses can come back in any order;
					// the callbacks coordinate only through uploadFailed and the handler's queue.
					asyncExcutor.execute(client, req,
							new HttpResponseHandler() {

								protected void onSuccess(Response res,
										HttpStatus status, NameValuePair[] headers) {
									LogUtil.e(TAG,
											"onSuccess---" + res.getString());
									// Each success pushes UPLOAD_DATA_DONE back by 1500 ms, unless a
									// request of this upload has failed. With several beans, the
									// finish screen comes 1.5 s after the last success to arrive.
									if (!uploadFailed) {
										handler.removeMessages(UPLOAD_DATA_DONE);
										handler.sendEmptyMessageDelayed(UPLOAD_DATA_DONE,
												1500);
									}
								}
								protected void onFailure(Response res,
										HttpException e, int statusCode) {
									// A failure cancels any pending done message and marks the
									// upload failed, so the activity is not closed after an error.
									uploadFailed = true;
									handler.removeMessages(UPLOAD_DATA_DONE);
									handler.sendEmptyMessage(UPLOAD_DATA_ERR);
									// This handler only logs the failure category; the user sees
									// the generic UPLOAD_DATA_ERR toast in every case.
									new HttpExceptionHandler() {
										@Override
										protected void onServerException(
												HttpServerException e,
												HttpServerException.ServerException type,
												HttpStatus status) {
											LogUtil.e(TAG, "onServerException");
										}

										@Override
										protected void onClientException(
												HttpClientException e,
												HttpClientException.ClientException type) {
											LogUtil.e(TAG, "onClientException");
										}

										@Override
										protected void onNetException(
												HttpNetException e,
												HttpNetException.NetException type) {
											LogUtil.e(TAG, "onNetException");
										}

										@Override
										protected void onInfoException(
												int statusCode) {
											LogUtil.e(TAG,
													"onInfoException--statusCode"
															+ statusCode);
										}

									}.handleException(e);
								}
							});
				}
			} else {
				// Reached when nothing has been collected yet, or the last collection yielded no
				// records.
				showInfo("没有需要上传的数据");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Set in findViews from the default adapter and used both for the state check and to start
	 * discovery.
	 */
	BluetoothAdapter btAdapt;// 蓝牙适配器
	/**
	 * Member object for the ContecChatService
	 */
	private ContecChatService mChatService = null;
	/**
	 * 处理与血压仪之间的通信数据
	 */
	public MtBuf m_mtbuf = new MtBuf() {
		// Returns the handshake request; write resends the same command after the time correction
		// succeeds.
		@Override
		public byte[] firstCommand() {
			return DeviceCommand.REQUEST_HANDSHAKE();
		};

		// Values of arrangeMessage's result that write compares against.
		static final int e_pack_pressure_back = 70;
		static final int e_pack_oxygen_back = 71;
		static final int e_pack_hand_back = 72;
		DevicePackManager mPackManager = new DevicePackManager();
		// Protocol step passed to arrangeMessage: 0 before the first handshake, 3 after the time
		// notice, then 1 or 7 once blood pressure has been requested.
		private int mType = 0;

		// Synchronized, so two byte chunks never advance mType at once; returns false only after
		// blood-pressure data has been handled and the stream closed, and true on every other
		// path.
		@SuppressLint("NewApi")
		@Override
		public synchronized boolean write(byte[] buf, int count, OutputStream mOut)
				throws Exception {

			// Parsing depends on mType, so the same bytes can yield a different state at a
			// different step.
			int state = mPackManager.arrangeMessage(buf, count, mType);// 解析接收到的协议层
			// Read once per call; its value decides whether the step after the second handshake is
			// 7 or 1.
			int x = DevicePackManager.Flag_User;
			switch (state) {
			case 48:// 校正时间
				LogUtil.d("校正时间");
				mOut.write(DeviceCommand.Correct_Time());
				break;
			case 64:// 校正时间成功后再次握手
				LogUtil.d("校正时间正确");
				mOut.write(DeviceCommand.REQUEST_HANDSHAKE());
				break;
			// Trace: the first handback moves 0 to 3 and sends the time notice; the device then
			// drives states 48 and 64, and the next handback, with mType 3, requests the stored
			// readings.
			case e_pack_hand_back:// 处理握手状态
				LogUtil.d("handback");
				switch (mType) {
				case 0: // 第一次握手，发送校时通知
					mType = 3;
					mOut.write(DeviceCommand.correct_time_notice);
					return true;
				case 3: // 第二次握手的时候，发送请求血压
					mType = 1;
					if (x == 17) {
						mType = 7;
					} else {
						mType = 1;
					}
					mOut.write(DeviceCommand.REQUEST_BLOOD_PRESSURE());
					return true;
				case 9: // 删除设备中的血压数据
					mType = 5;
					mOut.write(DeviceCommand.DELETE_BP());
					break;
				}
				return true;

			case e_pack_pressure_back:// 处理血压返回
				LogUtil.d("接收数据");
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Each entry is one stored record, read from the pack manager after arrangeMessage
				// has filled it.
				ArrayList<byte[]> _dataList = mPackManager.mDeviceData.mData_blood;
				int _size = _dataList.size();
				// With no records, mBeans is left as it is, yet the reply, close and DATASUCC
				// still follow, so an empty list is shown.
				if (_size > 0) {
					mBeans.clear();
					for (int i = 0; i < _size; i++) {
						byte[] _byte = _dataList.get(i);
						Log.d("data length", _byte.length + "--last:" + _byte[0]);
						for (int j = 0; j < _byte.length; j++) {
							Log.d("data:", _byte[j] + "");
						}

						// Each record needs at least 11 bytes: 0 and 1 hold systolic with the high
						// byte first, 2 diastolic, 3 pulse, 4 the mean (logged only), and 5 to 10
						// year, month, day, hour, minute, second. Example: bytes 0x01 and 0x04
						// give 1<<8|4 = 260.
						int hiPre = _byte[0] << 8 | _byte[1] & 0xff;
						// A negative first byte sign-extends on the shift; masking keeps 16 bits,
						// so 0xFF and 0x00 give 0xFF00 rather than a negative number.
						hiPre = hiPre & 0xffff;
						int lowPre = _byte[2] & 0xff;
						int ml = _byte[3] & 0xff;
						int avaya = _byte[4] & 0xff;

						int year = _byte[5] & 0xff;
						int month = _byte[6] & 0xff;
						int day = _byte[7] & 0xff;
						int hour = _byte[8] & 0xff;
						int minute = _byte[9] & 0xff;
						int second = _byte[10] & 0xff;
						BloodPressureBean bean = new BloodPressureBean();
						bean.setDiastolic(lowPre + "");
						bean.setSystolic(hiPre + "");
						bean.setHeartrate(ml+"");
						// The year byte is prefixed with "20" as is, while the other parts go
						// through getTime, which pads them to two digits.
						String meas_date = "20" + year + "-" + getTime(month) + "-"
								+ getTime(day) + " " + getTime(hour) + ":"
								+ getTime(minute) + ":" + getTime(second);
						bean.setMeas_date(meas_date);
						// The flag is 1 only when 90 < systolic < 140, both bounds excluded, so
						// 140 and 90 give 0; the adapter paints 0 red and 1 green.
						if (hiPre < 140 && hiPre > 90) {
							bean.setSystolic_is_alarm(1);
						} else {
							bean.setSystolic_is_alarm(0);
						}
						// Same rule for diastolic, with 60 and 90 as excluded bounds.
						if (lowPre < 90 && lowPre > 60) {
							bean.setDiastolic_is_alarm(1);
						} else {
							bean.setDiastolic_is_alarm(0);
						}
						mBeans.add(bean);

						Log.d("result", "高压:" + hiPre + "低压" + lowPre + "脉率:"
								+ ml + "均压:" + avaya);

						Log.d("result time", meas_date);
					}
				}
				// The acknowledgement is sent before the stream is closed; the false return then
				// tells the caller this exchange is over.
				mOut.write(DeviceCommand.REPLAY_CONTEC08A());
				mOut.close();
				handler.sendEmptyMessage(DATASUCC);

				return false;

			default:
				break;
			}
			return true;

		}
	};

	/**
	 * 将数字格式化为两位，一位数前面补0
	 */
	private String getTime(int time) {
		// Pads single digits only: 7 gives "07", 12 stays "12". Inputs here come from & 0xff, so
		// they are never negative.
		return time < 10 ? "0" + time : time + "";
	}

	/**
	 * 通过动态广播注册机制，注册BroadcastReceiver,接收搜索到的设备
	 */
	private BroadcastReceiver searchDevices = new BroadcastReceiver() {
		// Every extra of every action is logged first; the device extra is read for every action
		// but used only in the two branches below.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle b = intent.getExtras();
			Object[] lstName = b.keySet().toArray();
			// 显示所有收到的消息及其细节
			for (int i = 0; i < lstName.length; i++) {
				String keyName = lstName[i].toString();
				Log.e(keyName, String.valueOf(b.get(keyName)));
			}
			BluetoothDevice device;
			// 搜索发现设备时，取得设备的信息；注意，这里有可能重复搜索同一设备
			device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				Log.e("设备名称", device.getName() + "**************************"
						+ device.getAddress());
				// Unnamed devices are skipped. Each matching ACTION_FOUND posts DATASYNC and
				// schedules a connection 2000 ms later.
				if (device.getName() != null) {
					if (device.getName().contains("NIBP")) {
						handler.sendEmptyMessage(DATASYNC);
						mChatService.connectLater(device, handler, 2000); // 链接蓝牙...

					}
				}
			} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				Log.e("testBlueTooth", device.getName() + "**************连接成功*************");
			}
		}

	};
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case DATASYNC:
				showDialog.setMessage("数据同步中,请稍后");
				showDialog.show();

				break;
			case DATAFAIL:
				// The message is set, then dismissal follows after DELAYTIME, and the dismissal
				// stops the chat service.
				showDialog.setMessage("数同步失败!,请稍后重试");
				hideDialog();
				break;
			case DATAEMPTY:
				showDialog.setMessage("无数据需要同步,请测量后再同步数据");
				hideDialog();
				break;

			case DATASUCC:
				showDialog.setMessage("数据同步成功!");
				// handleMessage already runs on the UI thread, so this runnable executes at once;
				// the adapter wraps the live mBeans list.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BPDataAdapter adapter = new BPDataAdapter(
								getApplicationContext(), mBeans);
						title_ll.setVisibility(View.VISIBLE);
						data_lv.setAdapter(adapter);
						data_lv.setVisibility(View.VISIBLE);
						container_sv.setVisibility(View.GONE);
						tv_rights.setVisibility(View.VISIBLE);
					}
				});
				hideDialog();
				break;
			// Reached only when no failure occurred; the activity closes with RESULT_OK 500 ms
			// after the toast.
			case UPLOAD_DATA_DONE:
				showInfo("数据上传成功");
				hideLoading();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						setResult(RESULT_OK);
						finish();
					}
				}, 500);

				break;
			case UPLOAD_DATA_ERR:
				showInfo("数据上传有误,请重试");
				hideLoading();
				break;
			}
		}

		// Dismissal is delayed by DELAYTIME and fires the dismiss listener set in findViews.
		void hideDialog() {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					showDialog.dismiss();
				}
			}, DELAYTIME);
		}
	};

	/**
	 * Shows each reading with date, time, both pressures and pulse, using the alarm flags to
	 * choose colours.
	 */
	class BPDataAdapter extends MySimpleAdapter<BloodPressureBean> {
		private Context context;
		private List<BloodPressureBean> mData;

		/**
		 * 
		 * @param context
		 * @param data
		 */
		public BPDataAdapter(Context context, List<BloodPressureBean> data) {
			this.context = context;
			this.mData = data;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData == null ? null : mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are recycled: a new row is inflated only when none is offered, and its views
			// are cached in the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.contec_bp_collect_data_item, null);
				viewHolder.mDiastolic = (TextView) convertView
						.findViewById(R.id.bp_data_item_diastolic);
				viewHolder.mSystolic = (TextView) convertView
						.findViewById(R.id.bp_data_item_systolic);
				viewHolder.mHeartRate = (TextView) convertView
						.findViewById(R.id.bp_data_item_heartrate);
				viewHolder.mTime = (TextView) convertView
						.findViewById(R.id.bp_data_item_time);
				viewHolder.mDate = (TextView) convertView
						.findViewById(R.id.bp_data_item_date);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			BloodPressureBean bean = (BloodPressureBean) getItem(position);
			// Relies on the "date time" format built in write: the part before the space goes to
			// mDate, the part after it to mTime.
			String[] datetime = bean.getMeas_date().split(" ");
			viewHolder.mDate.setText(datetime[0]);
			viewHolder.mTime.setText(datetime[1]);
			viewHolder.mSystolic.setText(bean.getSystolic());
			if (bean.getSystolic_is_alarm() == 0) {
				viewHolder.mSystolic.setTextColor(getResources().getColor(
						R.color.red));
			} else {
				viewHolder.mSystolic.setTextColor(getResources().getColor(
						R.color.green));
			}
			viewHolder.mDiastolic.setText(bean.getDiastolic());
			if (bean.getDiastolic_is_alarm() == 0) {
				viewHolder.mDiastolic.setTextColor(getResources().getColor(
						R.color.red));
			} else {
				viewHolder.mDiastolic.setTextColor(getResources().getColor(
						R.color.green));
			}
			viewHolder.mHeartRate.setText(bean.getHeartrate());
			return convertView;
		}

		/**
		 * Caches the row's text views so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView mDate;
			TextView mTime;
			TextView mSystolic;
			TextView mDiastolic;
			TextView mHeartRate;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in findViews.
		unregisterReceiver(searchDevices);
	}
}
