/*
 * Runs one glucose-meter session: it finds a paired meter over Bluetooth, reads its stored
 * readings, lists them so each can be given a measurement type, and uploads them. Tapping the
 * collect image clears the reading list and starts discovery. When the broadcast receiver sees a
 * device whose name matches, it asks the chat service to connect. The service is built with a
 * callback wrapping m_mtbuf. Bytes from the meter go through m_mtbuf.write, which answers each
 * reply code with the next command and appends readings to mBeans. The main-thread handler turns
 * message codes into dialog text, the list display and the upload results; the save button sends
 * one request per reading.
 */
package com.welvator.hcc.ui.activity.bg;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.contec.jar.cmssxt.CmssxtDataJar;
import cn.com.contec.jar.cmssxt.DeviceCommand;
import cn.com.contec.jar.cmssxt.DevicePackManager;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MySimpleAdapter;
import com.welvator.hcc.bean.BloodGlucoseBean;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ContecBGDataCollectActivity extends BaseActivity {
    private ImageView dataCollect;
    private TextView dataTips;
    private ScrollView container_sv;
    private ListView data_lv;
    private TextView tv_rights;
    private LinearLayout title_ll;
    private ProgressDialog showDialog;
    private String userId;
    private CustomHttpClient client;
    /**
     * A single executor that every upload request of the save action goes through.
     */
    private HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
    private String orgId;
    /**
     * The readings of the current session, shared by three users: the device callback appends to
     * it, the list adapter shows and edits it, and the save action uploads it. The collect click
     * clears it.
     */
    private List<BloodGlucoseBean> mBeans = new ArrayList<BloodGlucoseBean>();
    /**
     * Volatile because HTTP callbacks set and read it; it is reset before each upload batch so
     * that one failed request stops any later success from scheduling UPLOAD_DATA_DONE.
     */
    private volatile boolean uploadFailed;
    //蓝牙连接需要的变量
    BluetoothAdapter btAdapt;
    private CallBack call;                    // 回调
    /**
     * A new instance is made in every onStart. The receiver and the dismiss listener use whichever
     * instance is current.
     */
    private ContecChatService mChatService;

    @Override
    protected void findViews() {
        dataCollect = (ImageView) findViewById(R.id.contec_collect_img);
        dataTips = (TextView) findViewById(R.id.contec_collect_tips);
        ((TextView) findViewById(R.id.tv_title)).setText("数据采集");
        dataTips.setVisibility(View.GONE);

        container_sv = (ScrollView) findViewById(R.id.data_collect_sv);
        data_lv = (ListView) findViewById(R.id.bp_collect_lv);
        tv_rights = (TextView) findViewById(R.id.tv_rights);
        tv_rights.setText("保存");
        // Hidden until the DATASUCC message shows the readings, so the save action only becomes
        // reachable after a session has read data.
        tv_rights.setVisibility(View.GONE);

        showDialog = new ProgressDialog(this);
        // Any dismissal stops the Bluetooth session, including the delayed dismiss from the
        // handler's hideDialog after success, failure or empty results. This listener is what ends
        // the connection.
        showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mChatService != null)
                    mChatService.stop();
            }
        });
        title_ll = (LinearLayout) findViewById(R.id.data_collect_title);
        // An empty string is stored when no id was saved, and it is sent unchanged as user_id; the
        // same goes for org_id below.
        userId = SettingUtils.getSharedPreferences(
                getApplicationContext(), "userId", "");
        orgId = SettingUtils.getSharedPreferences(getApplicationContext(), "org_id", "");
        client = CustomHttpClient.getInstance(getApplicationContext());

        btAdapt = BluetoothAdapter.getDefaultAdapter();
        // Wraps m_mtbuf, so the connection service created in onStart reaches the device parser
        // and command sequence through this object.
        call = new CallBack(m_mtbuf, null);
        // 注册Receiver来获取蓝牙设备相关的结果
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothDevice.ACTION_FOUND); // 用BroadcastReceiver来取得搜索结果
        intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intent.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        // Registered here and unregistered in onDestroy; the two must stay paired across the
        // lifecycle.
        registerReceiver(searchDevices, intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Built in onStart, so the receiver's connectLater call depends on onStart having run
        // before a device is found.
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
        // Handles the three views registered in setListener, chosen by view id.
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_rights:
                // The save path; an empty list only shows a notice and sends no requests.
                if (mBeans == null || mBeans.size() <= 0) {
                    showInfo("没有需要上传的数据");
                } else {
                    showLoading();
                    // Cleared before the loop so that a failure from an earlier batch does not
                    // stop this batch's success message.
                    uploadFailed = false;
                    for (BloodGlucoseBean bean : mBeans) {
                        // meas_date is re-encoded from the stored "yyyy-MM-dd HH:mm:ss" text into
                        // the compact "yyyyMMddHHmmss" pattern through DateUtils, with a numeric
                        // value passed through Long.valueOf in between. glu_type carries whatever
                        // the row spinner last set.
                        Request req = new Request("https://health.example/shark/p/bloodglucose/add")
                                .addParam("user_id", userId)
                                .addParam("orga_id", orgId)
                                .addParam("glu", bean.getGlu())
                                .addParam("glu_type", bean.getGlu_type() + "")
                                .addParam("meas_date", DateUtils.getDate(Long.valueOf(DateUtils.getDateForFormat(bean.getMeas_date(),
                                        "yyyy-MM-dd HH:mm:ss")),"yyyyMMddHHmmss"))
                                .addParam("content", "")
                                .addParam("data_id", System.currentTimeMillis() + "")
                                .addParam("data_source", Constants.FROM_CONTENTC);
                        // One request per reading. Each success, unless a request of this upload
                        // has failed, cancels any pending UPLOAD_DATA_DONE and posts it again
                        // NETWORKDELAY later, so it fires only once, 2 s after the last success.
                        // Any failure cancels it and reports UPLOAD_DATA_ERR instead.
                        asyncExcutor.execute(client, req, new HttpResponseHandler() {
                            @Override
                            protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
                                handler.removeMessages(UPLOAD_DATA_DONE);
                                if (!uploadFailed)
                                    handler.sendEmptyMessageDelayed(UPLOAD_DATA_DONE, NETWORKDELAY);
                                LogUtil.e(TAG, "onSuccess---" + res.getString());
                                setResult(Activity.RESULT_OK);
                            }

                            @Override
                            protected void onFailure(Response res, HttpException e, int status) {
                                LogUtil.e(TAG, "onFailure");
                                uploadFailed = true;
                                handler.removeMessages(UPLOAD_DATA_DONE);
                                handler.sendEmptyMessage(UPLOAD_DATA_ERR);
                                // All four exception kinds show the same failure toast; only the
                                // log line differs.
                                new HttpExceptionHandler() {
                                    @Override
                                    protected void onServerException(HttpServerException e,
                                                                     HttpServerException.ServerException type, HttpStatus status) {
                                        LogUtil.e(TAG, "onServerException");
                                        showInfo("保存失败");
                                    }

                                    @Override
                                    protected void onNetException(HttpNetException e,
                                                                  HttpNetException.NetException type) {
                                        LogUtil.e(TAG, "onNetException=====type====" + type + "e=====" + e);
                                        showInfo("保存失败");
                                    }

                                    @Override
                                    protected void onInfoException(int status) {
                                        LogUtil.e(TAG, "onInfoException--statusCode" + status);
                                        showInfo("保存失败");
                                    }

                                    @Override
                                    protected void onClientException(HttpClientException e,
                                                                     HttpClientException.ClientException type) {
                                        LogUtil.e(TAG, "onClientException");
                                        showInfo("保存失败");
                                    }
                                }.handleException(e);
                            }
                        });
                    }

                }

                break;
            case R.id.contec_collect_img:
                showDialog.setMessage("连接设备");
                showDialog.show();
                // Cleared before discovery so that readings from an earlier session are not shown
                // or uploaded with the new ones.
                mBeans.clear();
                // Discovery starts only when the adapter is not off; in the off case only a toast
                // is shown.
                if (btAdapt.getState() == BluetoothAdapter.STATE_OFF) {
                    Toast.makeText(ContecBGDataCollectActivity.this, "请先打开蓝牙", Toast.LENGTH_SHORT).show();
                } else {
                    btAdapt.startDiscovery();
                }

                break;
            default:
                break;
        }
    }

    public MtBuf m_mtbuf = new MtBuf() {
        // Holds the parser state across calls to write, so a reply split over several byte chunks
        // can be assembled before a code is returned.
        private DevicePackManager m_DevicePackManager = new DevicePackManager();
        // One decimal place with no forced integer digit, using DecimalFormat's default half-even
        // rounding; for example 7.25 becomes "7.2" and 6.0 becomes "6.0".
        private DecimalFormat df = new DecimalFormat("###.0");

        // 连接后首先发送给设备的命令：读取设备ID
        @Override
        public byte[] firstCommand() {
            return DeviceCommand.command_ReadID();
        }

        @Override
        public synchronized boolean write(byte[] buf, int count,// 调用来jar包处理返回回来的信息
                                          OutputStream pOutputStream) throws Exception {
            boolean result = false;
            // Feeds the first count bytes of buf to the parser, which returns a code for the reply
            // it recognised. Codes outside 1 to 9 fall to the default branch and do nothing.
            int receiveNum = m_DevicePackManager.arrangeMessage(buf, count);
            Log.i(TAG, "jar包返回的信息：" + receiveNum);
            // The exchange the code drives: after the time-verification commands sent for codes 8
            // and 9, code 3 requests data, code 1 delivers readings and triggers a delete command,
            // and codes 5 and 6 close the stream. Codes 2, 4 and 7 report failure or an empty
            // device to the handler.
            switch (receiveNum) {
                case 1:
                    // Each parsed record becomes a bean with type 0, the first spinner entry,
                    // which the user can change later in the list.
                    for (int i = 0; i < m_DevicePackManager.m_DeviceDatas.size(); i++) {
                        CmssxtDataJar bean = m_DevicePackManager.m_DeviceDatas.get(i);
                        Log.i("data", "测量时间:" + bean.m_saveDate + "   测量结果" + bean.m_data);
                        BloodGlucoseBean bgBean = new BloodGlucoseBean();
                        bgBean.setGlu(df.format(bean.m_data));
                        bgBean.setMeas_date(bean.m_saveDate);
                        bgBean.setGlu_type(0);
                        mBeans.add(bgBean);
                    }
                    // Emptied after copying, so a later code 1 on this parser does not add the
                    // same records to mBeans again.
                    m_DevicePackManager.m_DeviceDatas.clear();
                    // Waits 500 ms on a separate thread, then sends the delete command so the
                    // meter drops the readings already copied. DATASUCC is posted only 1000 ms
                    // after that write. If the write throws, the trace is printed and DATASUCC is
                    // never sent.
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(500);
                                Log.i(TAG, "成功接收数据 发送删除命令");
                                pOutputStream.write(DeviceCommand.command_delData());
                                handler.sendEmptyMessageDelayed(DATASUCC, DELAYTIME);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();


                    break;
                case 2:
                    handler.sendEmptyMessage(DATAFAIL);
                    Log.i(TAG, "接收数据失败");
                    break;
                // Time sync succeeded, so data is requested after a 1 s pause. Doing this on its
                // own thread lets write return without blocking.
                case 3:
                    Log.i(TAG, "对时间成功");
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                pOutputStream.write(DeviceCommand.command_requestData());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;
                case 4:
                    Log.i(TAG, "对时间失败");
                    handler.sendEmptyMessage(DATAFAIL);
                    // Returns false for code 4, and for code 5 below; every other path reaches the
                    // final return true.
                    return result;
                case 5:
                    Log.i(TAG, "删除成功");
                    // Deletion was confirmed, so closing the stream ends the exchange; code 6
                    // closes it the same way but returns true.
                    pOutputStream.close();
                    return result;
                case 6:
                    Log.i(TAG, "删除失败");
                    pOutputStream.close();
                    break;
                case 7:
                    Log.i(TAG, "设备无数据");
                    handler.sendEmptyMessage(DATAEMPTY);
                    break;
                // Codes 8 and 9 each send a time-verification command after 1 s on a worker
                // thread; they differ only in which command of the library they send.
                case 8:
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                pOutputStream.write(DeviceCommand.command_VerifyTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;
                case 9:
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                pOutputStream.write(DeviceCommand.command_VerifyTimeSS());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * These must stay final with constant initializers, because handleMessage uses them as switch
     * case labels.
     */
    private final int DATASYNC = 1;
    private final int DATAFAIL = 2;
    private final int DATAEMPTY = 3;
    private final int DATASUCC = 4;
    private final int UPLOAD_DATA_DONE = 17;
    private final int UPLOAD_DATA_ERR = 18;
    private int DELAYTIME = 1000;
    /**
     * Must be declared after DELAYTIME to read it in its initializer; it works out to 2 × 1000 =
     * 2000 ms, the upload settle time and the delay before finish.
     */
    private int NETWORKDELAY = DELAYTIME * 2;
    /**
     * Created while the activity is constructed on the main thread, so its messages run on the UI
     * thread even when sent from Bluetooth, worker or HTTP threads.
     */
    Handler handler = new Handler() {
        // Leaves the final message on screen for DELAYTIME (1 s) before dismissing, and the
        // dismissal then stops the chat service.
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
                // Binds the adapter to mBeans itself, not a copy, so spinner choices change the
                // beans the save action later uploads. It then swaps the instructions view for the
                // list and shows the save button.
                case DATASUCC:
                    showDialog.setMessage("数据同步成功!");
                    // This handler already runs on the main thread, so the block runs at once,
                    // before hideDialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BGDataAdapter adapter = new BGDataAdapter(ContecBGDataCollectActivity.this, mBeans);
                            title_ll.setVisibility(View.VISIBLE);
                            data_lv.setAdapter(adapter);
                            data_lv.setVisibility(View.VISIBLE);
                            container_sv.setVisibility(View.GONE);
                            tv_rights.setVisibility(View.VISIBLE);
                        }
                    });

                    hideDialog();
                    break;
                // Arrives only once per batch, by the debounce in the upload callbacks. It shows
                // success and then closes the activity with RESULT_OK after another 2000 ms.
                case UPLOAD_DATA_DONE:
                    showInfo("数据上传成功");
                    hideLoading();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }, NETWORKDELAY);
                    break;
                case UPLOAD_DATA_ERR:
                    showInfo("数据上传有误,请重试");
                    hideLoading();
                    break;
            }
        }
    };


    //蓝牙状态广播
    private BroadcastReceiver searchDevices = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            // Logs every extra of each broadcast before the action is inspected.
            Object[] lstName = extras.keySet().toArray();
            for (int i = 0; i < lstName.length; i++) {
                String keyName = lstName[i].toString();
                Log.e(keyName, String.valueOf(extras.get(keyName)));
            }
            // 从intent中获取设备
            BluetoothDevice device = (BluetoothDevice) intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Discovery has found a device. Get the BluetoothDevice
                // object and its info from the Intent.

                Log.e("设备名称",
                        device.getName() + "**************************"
                                + device.getAddress());
                // Only devices whose reported name contains the filter text start a session. A
                // device with a null name, which discovery can report, is skipped.
                if (device.getName()!=null && device.getName().contains("BG01")) {
                    handler.sendEmptyMessage(DATASYNC);
                    // The handler and the 2000 value are passed to the service. The progress
                    // dialog was switched to the syncing message just before this.
                    mChatService.connectLater(device, handler, 2000);
                }


            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                Log.e("testBlueTooth", device.getName()
                        + "**************连接成功*************");

            }
        }
    };

    /**
     * Removes the receiver registered in findViews; the chat service is only stopped through the
     * dialog's dismiss listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(searchDevices);
    }
    /**
     * Shows one row per reading with date, time and value, plus a spinner whose position is
     * written back into the reading as its glu_type.
     */
    class BGDataAdapter extends MySimpleAdapter<BloodGlucoseBean> {
        private List<BloodGlucoseBean> mDatas;
        private Context context;

        public BGDataAdapter(Context context, List<BloodGlucoseBean> data) {
            this.context = context;
            mDatas = data;
        }

        @Override
        public int getCount() {
            // A null list counts as empty; otherwise the count follows the shared list as it
            // grows.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new view is inflated only when none is offered, and its child
            // views are cached in a ViewHolder tag so later calls skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.contec_bg_collect_data_item, null);
                viewHolder.mDate = (TextView) convertView.findViewById(R.id.bg_data_item_date);
                viewHolder.mTime = (TextView) convertView.findViewById(R.id.bg_data_item_time);
                viewHolder.mValue = (TextView) convertView.findViewById(R.id.bg_data_item_bg);
                viewHolder.mType = (Spinner) convertView.findViewById(R.id.bg_data_item_type);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final BloodGlucoseBean bean = (BloodGlucoseBean) getItem(position);
            // Assumes meas_date holds a date and a time separated by a space; index 1 below needs
            // at least one space.
            String[] datetime = bean.getMeas_date().split(" ");
            // The listener is replaced before setSelection on every bind, so a recycled row's
            // spinner writes only to the bean it now shows, never to the bean it showed before.
            viewHolder.mType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    bean.setGlu_type(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    bean.setGlu_type(0);
                }
            });
            // Restores the stored type; glu_type must be a valid spinner position, and 0 is the
            // default given to every new reading.
            viewHolder.mType.setSelection(bean.getGlu_type());
            viewHolder.mDate.setText(datetime[0]);
            viewHolder.mTime.setText(datetime[1]);
            viewHolder.mValue.setText(bean.getGlu());
            return convertView;
        }

        class ViewHolder {
            TextView mDate;
            TextView mTime;
            TextView mValue;
            Spinner mType;
        }

    }
}
