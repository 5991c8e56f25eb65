/*
 * Collects blood-oxygen readings from a Bluetooth oximeter and uploads them. A click on the
 * collect image starts discovery, and the searchDevices receiver has ContecChatService connect to
 * a device whose name contains SpO. The service gets m_mtbuf inside CallBack; m_mtbuf runs the
 * device exchange and fills mBeans. Progress reaches the UI as messages to handler, which sets the
 * dialog text and, once data arrives, shows the readings with a save button. Save posts one
 * request per reading; handler closes the activity after they all succeed or shows an error.
 */
package com.welvator.hcc.ui.activity.spo;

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

import com.contec.cms50dj_jar.DeviceCommand;
import com.contec.cms50dj_jar.DeviceData50DJ_Jar;
import com.contec.cms50dj_jar.DevicePackManager;
import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MySimpleAdapter;
import com.welvator.hcc.bean.SPO;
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

public class ContecSPODataCollectActivity extends BaseActivity {
	
	private ImageView dataCollect;
	private TextView dataTips;
	
	private ProgressDialog showDialog;
	
	private ScrollView container_sv;
	
	private LinearLayout title_ll;
	
	private ListView data_lv;

	private TextView tv_rights;
	
	/**
	 * Readings from the last sync: cleared on each collect click, replaced when the device
	 * finishes sending, then shown and uploaded from here.
	 */
	private List<SPO> mBeans = new ArrayList<SPO>();
	
	private HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();

	/**
	 * Reset on the UI thread when a save starts and set by failing HTTP callbacks; volatile so a
	 * write on one thread is seen by the others.
	 */
	private volatile boolean uploadFailed;

	private CustomHttpClient client;
	
	/**
	 * Message codes for the device exchange: sync started, package receive failed, no new data,
	 * and all data received.
	 */
	private final int DATASYNC = 0X01;
	
	private final int DATAFAIL = 0X02;
	
	private final int DATAEMPTY = 0X03;
	
	private final int DATASUCC = 0X04;

	private String userId;
	
	private String orgId;
	
	/**
	 * Upload outcome codes, kept apart from the sync codes so removeMessages can cancel a pending
	 * success alone.
	 */
	private final int UPLOAD_DATA_DONE = 0x11;
	private final int UPLOAD_DATA_ERR = 0x12;

	/**
	 * Delay in ms before hideDialog dismisses the dialog, so its last message stays readable for
	 * half a second.
	 */
	private int DELAYTIME = 500;
	
	
	@Override
	protected void findViews() {
		this.dataCollect = (ImageView) findViewById(R.id.contec_collect_img);
		this.dataTips = (TextView) findViewById(R.id.contec_collect_tips);
		TextView titleTv = (TextView) findViewById(R.id.tv_title);
		titleTv.setText("数据采集");
		dataTips.setVisibility(View.GONE);
		container_sv = (ScrollView) findViewById(R.id.data_collect_sv);
		data_lv = (ListView) findViewById(R.id.bp_collect_lv);
		tv_rights = (TextView) findViewById(R.id.tv_rights);
		tv_rights.setText("保存");
		tv_rights.setVisibility(View.GONE);
		
		
		showDialog = new ProgressDialog(this);
		// Dismissing the dialog, whether done by hideDialog or by the user, also stops the
		// Bluetooth session.
		showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mChatService!=null) {
					mChatService.stop();
				}
			}
		});
		
		title_ll = (LinearLayout) findViewById(R.id.data_collect_title);
		// Empty strings are the defaults when nothing is stored, and they are sent as they are
		// with every upload.
		userId = SettingUtils.getSharedPreferences(getApplicationContext(), "userId", "");
		orgId = SettingUtils.getSharedPreferences(getApplicationContext(), "org_id", "");
		client = CustomHttpClient.getInstance(getApplicationContext());
		
		
		btAdapt = BluetoothAdapter.getDefaultAdapter();
		
		// The CallBack wrapping m_mtbuf is handed to each ContecChatService created in onStart.
		call = new CallBack(m_mtbuf, null);
		
		IntentFilter intent = new IntentFilter();
		intent.addAction(BluetoothDevice.ACTION_FOUND);
		intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED); // 绑定状态
		intent.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED); // 本地蓝牙状态
		intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED); // 连接上设备时
		// Paired with unregisterReceiver in onDestroy.
		this.registerReceiver(searchDevices, intent);
		
	}
	
	//	一进入页面就初始化蓝牙连接
	@Override
	protected void onStart() {
		super.onStart();
		// Built anew on each start, reusing the same CallBack.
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
	public void onKeyEv(View view) {
		switch (view.getId()) {
		case R.id.contec_collect_img:
			showDialog.setMessage("连接设备");
			showDialog.show();
			mBeans.clear();
			
			// With Bluetooth off only a toast appears and no discovery starts, so no device is
			// found; the dialog stays up until it is dismissed.
			if (btAdapt.getState() == BluetoothAdapter.STATE_OFF) {
				Toast.makeText(this, "请先打开蓝牙", Toast.LENGTH_SHORT).show();
			}else {
				btAdapt.startDiscovery();
			}
			
			
			break;
			
		case R.id.iv_return:
			finish();
			break;
			
		case R.id.tv_rights:
			if (mBeans!=null && mBeans.size() > 0) {
				
				showLoading();
				// Reset before any request is sent, so a failure from an earlier save cannot block
				// the done message of this one.
				uploadFailed = false;
				
				for (SPO bean : mBeans) {
					// One request per reading, all sent together; their callbacks coordinate only
					// through uploadFailed and handler messages. meas_date is parsed from the
					// stored yyyy-MM-dd HH:mm:ss text and sent as yyyyMMddHHmmss, and data_id is
					// the current millisecond count.
					Request req = new Request("https://api.example/shark/p/bloodoximete/add")
					.addParam("user_id",userId)
					.addParam("orga_id",orgId)
					.addParam("pr",bean.getPr())
					.addParam("spo2",bean.getSpo2())
					.addParam("meas_date", DateUtils.getDate(DateUtils.getDateForFormat(bean.getMeas_date(), "yyyy-MM-dd HH:mm:ss"), "yyyyMMddHHmmss"))
					.addParam("content","")
					.addParam("data_id", System.currentTimeMillis()+"")
					.addParam("fromWhere",Constants.FROM_CONTENTC);
					
					asyncExcutor.execute(client, req,new HttpResponseHandler() {
						
						@Override
						protected void onSuccess(Response res, HttpStatus status,
								NameValuePair[] headers) {
							LogUtil.e(TAG, "onSuccess---"+res.getString());
							// Each success restarts a 1500 ms timer, unless a request of this upload
							// has failed, so "done" fires once, 1500 ms after the last success.
							handler.removeMessages(UPLOAD_DATA_DONE);
							if (!uploadFailed)
								handler.sendEmptyMessageDelayed(UPLOAD_DATA_DONE, 1500);
						}
						
						@Override
						protected void onFailure(Response res, HttpException e,
								int retry_count) {
							// A failure cancels any pending "done" and marks the upload failed, so
							// a later success does not re-arm it.
							uploadFailed = true;
							handler.removeMessages(UPLOAD_DATA_DONE);
							handler.sendEmptyMessage(UPLOAD_DATA_ERR);
							// Only logs which kind of exception occurred; the user already gets
							// the error toast through UPLOAD_DATA_ERR.
							new HttpExceptionHandler() {
								@Override
								protected void onServerException(
										HttpServerException e,
										HttpServerException.ServerException type, HttpStatus status) {
									LogUtil.e(TAG,"onServerException");
								}

								@Override
								protected void onNetException(
										HttpNetException e, HttpNetException.NetException type) {
									LogUtil.e(TAG,"onNetException");

								}

								@Override
								protected void onInfoException(int what) {
									LogUtil.e(TAG,"onInfoException--statusCode"+what);

								}

								@Override
								protected void onClientException(
										HttpClientException e,
										HttpClientException.ClientException type) {
									LogUtil.e(TAG,"onClientException");

								}
							}.handleException(e);
						}
					});
				}
				
			}else {
				showInfo("没有需要上传的数据");
			}
			break;
		default:
			break;
		}
	}
	
	private CallBack call;
	
	private ContecChatService mChatService = null;
	
	/** 获取蓝牙适配器实例 */
	BluetoothAdapter btAdapt;
	
	/**
	 * A no-argument Handler is bound to the looper of the thread that builds the activity, so
	 * messages sent from Bluetooth and HTTP callbacks are handled there.
	 */
	Handler handler = new Handler() {

		// Dismisses after DELAYTIME rather than at once, so the final status can be read; the
		// dismiss then stops the chat service through the listener.
		void hideDialog() {
			this.postDelayed(new Runnable() {

				@Override
				public void run() {
					showDialog.dismiss();
				}
			}, DELAYTIME);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent when a matching device is found, before the delayed connect.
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

			// Rebuilds the list from the current mBeans, hides the collect view and shows the save
			// button; if the device sent no readings, the list is empty.
			case DATASUCC:
				showDialog.setMessage("数据同步成功!");
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						SPODataAdapter adapter = new SPODataAdapter(getApplicationContext(), mBeans);
						data_lv.setAdapter(adapter);
						title_ll.setVisibility(View.VISIBLE);
						data_lv.setVisibility(View.VISIBLE);
						container_sv.setVisibility(View.GONE);
						tv_rights.setVisibility(View.VISIBLE);
					}
				});
				
				hideDialog();
				
				break;
				
			// Arrives only 1500 ms after the last success with no failure; the activity closes 500
			// ms after the toast.
			case UPLOAD_DATA_DONE:
				showInfo("数据上传成功");
				hideLoading();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						finish();
					}
				}, 500);
				break;
			// Sent once for each failed request, so several failures give several toasts.
			case UPLOAD_DATA_ERR:
				showInfo("数据上传有误,请重试");
				hideLoading();
				break;
			}

		};

		

	};
	
	/**
	 * Runs the device protocol: firstCommand gives the first bytes to send, and write takes
	 * incoming bytes at an offset, lets DevicePackManager assemble them and answers on the output
	 * stream according to the returned state. Synchronized so two chunks are never parsed at once;
	 * returns true unless a stream write throws.
	 */
	public MtBuf m_mtbuf = new MtBuf() {
		DevicePackManager mPackManager = new DevicePackManager();

		public byte[] firstCommand() {
			return DeviceCommand.deviceConfirmCommand();
		}

		public synchronized boolean write(byte[] buf, int nOffset,
				OutputStream pOutputStream) throws Exception {
			// The exchange order: confirm command, then state 1 sends the clock correction, state
			// 2 the pedometer settings, states 8, 9 and 20 request the data, state 6 acknowledges
			// each package and state 5 delivers the full set.
			int state = mPackManager.arrangeMessage(buf, nOffset);
			LogUtil.d("SPO", buf+"  state:"+state);
				switch (state) {
				case 1:// 索要设备号成功
					pOutputStream.write(DeviceCommand.correctionDateTime());
					log("索要设备号成功");
					break;

				case 2:// 校对时间成功
					pOutputStream.write(DeviceCommand.setPedometerInfo("180",
							"60", 0, 23, 5000, 1, 1));
					log("校对时间成功");
					break;

				// A failed clock correction is only logged, and no further command is written for
				// it.
				case 3:// 校对时间失败
					log("校对时间失败");
					break;

				case 4:// 无新数据
					log("无新数据");
					handler.sendEmptyMessage(DATAEMPTY);
					break;
				case 5:// 血氧数据接收完
					log("分析血氧数据");
					DeviceData50DJ_Jar contecData = mPackManager.getDeviceData50dj();
					// Each entry is a byte array read as year after 20, month, day, hour, minute,
					// second, then hongyang into spo2 and maibo into pr; masking with 0xff turns
					// signed bytes into 0 to 255.
					if (contecData.getmSp02DataList().size() > 0) {
						// A fresh list replaces mBeans, so an adapter built earlier keeps the old
						// list.
						mBeans = new ArrayList<SPO>();
						for (int i = 0; i < contecData.getmSp02DataList().size(); i++) {
							
							
							byte[] bytes = (byte[]) contecData.getmSp02DataList().get(i);
							for (byte b : bytes) {
								log("data:"+b);
							} 
							int year = bytes[0]&0xff;
							int month = bytes[1]&0xff;
							int day = bytes[2]&0xff;
							int hour = bytes[3]&0xff;
							int min = bytes[4]&0xff;
							int sec = bytes[5]&0xff;
							int hongyang = bytes[6]&0xff;
							int maibo = bytes[7]&0xff;
							
							log("时间:20"+year+"-"+month+"-"+day+" "+hour+":"+min);
							log("血氧"+hongyang+"脉率"+maibo);
							
							String pr = maibo+"";
							String spo = hongyang+"";
							// Zero-padded by getTime into the yyyy-MM-dd HH:mm:ss form that the
							// upload parses and the list adapter splits at its space.
							String meas_date = "20"+year+"-"+getTime(month)+"-"+getTime(day)+" "+getTime(hour)+":"+getTime(min)+":"+getTime(sec);
							
							
							SPO spoBean = new SPO();
							spoBean.setMeas_date(meas_date);
							spoBean.setPr(pr);
							spoBean.setSpo2(spo);
							mBeans.add(spoBean);
							log("time:"+meas_date+"血氧:"+spo+" 脉率"+pr);
						}
					}
					// Sent even when no readings arrived, so the list and save button appear with
					// no rows.
					handler.sendEmptyMessage(DATASUCC);
					break;
					
				case 6:// 正确接收到一包血氧数据
					log("接收一包成功");
					pOutputStream.write(DeviceCommand.dataUploadSuccessCommand());
					
					break;

				case 7:// 接收一包血氧数据错误
					log("receive Data failed");
					handler.sendEmptyMessage(DATAFAIL);
					break;

				// States 8 and 9 have no break and fall through to 20, so settings success,
				// settings failure and state 20 all request the stored data.
				case 8:
					log("设置设备信息成功8");
				case 9:
					log("设置设备信息失败9");
				case 20:
					pOutputStream.write(DeviceCommand.getDataFromDevice());

					break;
				}
			return true;
		};
	};
	
	/**
	 * Pads to two digits: 7 gives 07 and 12 stays 12; values of 100 or more come back whole.
	 */
	private String getTime(int m) {
		if (m < 10) {
			return "0"+m;
		}
		return m+"";
	}
	
	private void log(String str) {
		
		LogUtil.d(TAG, str);
	}
	
	// 搜索可用的蓝牙
	private BroadcastReceiver searchDevices = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			Bundle b = intent.getExtras();
			// Every extra of the broadcast is logged by key before the action is handled.
			Object[] lstName = b.keySet().toArray();

			for (int i = 0; i < lstName.length; i++) {
				String keyName = lstName[i].toString();
				Log.e(keyName, String.valueOf(b.get(keyName)));
			}
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			if (BluetoothDevice.ACTION_FOUND.equals(action)) { // 搜索到蓝牙设备

				Log.e("设备名称", device.getName() + "**************************"+device.getAddress());
				// Only names containing SpO count, and a device with a null name is skipped; each
				// matching ACTION_FOUND starts its own connect.
				if (device.getName()!=null && device.getName().contains("SpO")) {
					handler.sendEmptyMessage(DATASYNC);
					// Stops discovery and connects 2 s later, without blocking the receiver's thread.
					mChatService.connectLater(device, handler, 2000);
				}

			} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) { // 设备连接上了
				Log.e("testBlueTooth",
						device.getName() + "**************连接成功*************");
			}
		}
	};
	
	/**
	 * Keeps the list reference it is given, so it shows whatever mBeans held when handler built
	 * it.
	 */
	class SPODataAdapter extends MySimpleAdapter<SPO>{

		private Context context;
		
		private List<SPO> mDatas;
		
		public SPODataAdapter(Context c,List<SPO> data) {
			this.context = c;
			this.mDatas = data;
		}
		
		
		@Override
		public int getCount() {
			// A null list counts as empty, and getItem then returns null instead of indexing.
			return mDatas  == null ? 0 : mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas  == null ? null : mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
			// Row recycling: the four text views are looked up once per inflated row and kept in
			// its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				
				convertView = View.inflate(context, R.layout.contec_spo_collect_data_item, null);
				viewHolder.mDate = (TextView) convertView.findViewById(R.id.spo_data_item_date);
				viewHolder.mTime = (TextView) convertView.findViewById(R.id.spo_data_item_time);
				viewHolder.mPr = (TextView) convertView.findViewById(R.id.spo_data_item_pr);
				viewHolder.mSpo = (TextView) convertView.findViewById(R.id.spo_data_item_spo);
				convertView.setTag(viewHolder);
				
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			SPO bean = (SPO) getItem(position);
			// Relies on meas_date being a date and a time joined by one space, as built in write;
			// the first part fills the date column and the second the time column.
			String[] datetime = bean.getMeas_date().split(" ");
			viewHolder.mDate.setText(datetime[0]);
			viewHolder.mTime.setText(datetime[1]);
			viewHolder.mPr.setText(bean.getPr());
			viewHolder.mSpo.setText(bean.getSpo2());
			
			return convertView;
		}
		
		
		class ViewHolder {
			TextView mDate;
			TextView mTime;
			TextView mPr;
			TextView mSpo;
		}
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The chat service itself is stopped only through the dialog's dismiss listener, not here.
		this.unregisterReceiver(searchDevices);
	}
}
