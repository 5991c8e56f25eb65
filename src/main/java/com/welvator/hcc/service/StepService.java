/*
 * Counts steps from the accelerometer while running as an Android service, keeps the running total
 * in per-user storage, and pushes each new count to a bound client through a callback.
 * onStartCommand starts counting on a new thread, but only when the user's device value is 1 and
 * the static flag shows counting is not already on. registerSensor chains accelerometer events
 * through StepDetector and StepNotifier into stepListener. It also registers a receiver for
 * refresh, upload and save broadcasts and sets a repeating alarm. The receiver resets the count
 * for a new day, saves snapshots, and uploads the total with derived distance and calories on a
 * cached thread pool.
 */
package com.welvator.hcc.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import com.alibaba.fastjson.JSON;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.bean2.StepBean;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.http.util.NetworkUtils;
import com.welvator.hcc.notifier.StepNotifier;
import com.welvator.hcc.receiver.ExerciseAutoRefreshReceiver;
import com.welvator.hcc.util.common.Constants;
import com.welvator.hcc.util.common.Utils;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.pedometer.DeviceDataUtils;
import com.welvator.hcc.util.pedometer.StepDetector;
import com.welvator.hcc.util.setting.PedometerSettingUtils;
import com.welvator.hcc.util.setting.SettingUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 计步器 
 * 核心类
 * 
 *
 */
public class StepService extends Service{
	private String TAG = StepService.class.getSimpleName();
	/**
	 * Static, so it is shared by every instance: registerSensor sets it to true and onDestroy sets
	 * it back to false. onStartCommand checks it so that a repeated start command does not
	 * register the sensor and receiver a second time.
	 */
	public static boolean flag = false;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private ExecutorService cachedThreadPool;   // 线程池
	private StepDetector mStepDetector;
	private StepSerivceCallback mCallBack;
	private PowerManager.WakeLock wakelock;
	private AlarmManager alarmManager;
	
	// 状态信息
	private SimpleDateFormat sdf;
	private SimpleDateFormat sdf2;
	/**
	 * Formats the distance in kilometres to two decimals, e.g. 2500 m * 0.001 gives "2.50".
	 */
	private DecimalFormat df;
	private PendingIntent pendingIntent;   // 闹钟请求
	/**
	 * Last count reported by the notifier; stepListener forwards it to the callback.
	 */
	private int mStep;
	private String uid;
	/**
	 * Day stamp in yyyy-MM-dd form, set at creation and on each refresh broadcast, and sent as
	 * meas_date in the upload.
	 */
	private String mdate;
	/**
	 * Body metrics loaded by getInfo. While height or weight is 0, uploadStepInfo skips the
	 * request and reloads them instead.
	 */
	private int height = 0, weight = 0, age = 0, sex = 0;
	
	// http相关
	private CustomHttpClient client;
	private HttpAsyncExcutor asyncExcutor;

	@Override
	public void onCreate() {
		super.onCreate();
		asyncExcutor = new HttpAsyncExcutor();
		client = CustomHttpClient.getInstance(getApplicationContext());
		cachedThreadPool = Executors.newCachedThreadPool();
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf2 = new SimpleDateFormat("yyyy-MM-dd HHmmss");
		df = new DecimalFormat("0.00");
		// uid must be read before getInfo, because getInfo looks up the account by it.
		uid = SettingUtils.getSharedPreferences(getApplicationContext(),
				"userId", "");
		getInfo();                   // userId即可
		mdate = sdf.format(new Date());       // 获取当前系统日期
		
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);      // alarm的管理
		Intent intent = new Intent(this, ExerciseAutoRefreshReceiver.class);    // receiver的类初始化一个请求
		// The same PendingIntent (request code 0) is passed to setRepeating and to cancel, so
		// unregisterSensor cancels exactly the alarm that registerSensor set.
		pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);     // 生成PendingInt(响应)
	}
	
	
	/**
	 * 获取相关用户信息
	 */	
	private void getInfo(){
		AccountDao dao = new AccountDao(getApplication());
		Account account = dao.getUserAccount(uid);
		height = (int) account.height;
		weight = (int) account.weight;
		age = account.age;
		sex = account.sex;
	}
	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Read on the calling thread and kept final so the worker thread below can capture it.
		final boolean ifuse = (1==DeviceDataUtils.getMyDevice(getApplicationContext(),uid, 1));
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (ifuse && !flag) {
					registerSensor();
				}
			}
		}).start();
		return super.onStartCommand(intent, flags, startId);
	}

	
	public void setStepServiceCallback(StepSerivceCallback callback) {
		mCallBack = callback;
	}

	/**
	 * Hands the running instance to a bound client, which can then call setStepServiceCallback or
	 * unregisterSensor on it directly.
	 */
	public class StepBinder extends Binder {
		public StepService getService() {
			return StepService.this;
		}
	}

	/**
	 * 开始计步
	 */
	private void registerSensor() {
		LogUtil.d("service Started");
		StepService.flag = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.STEP_AUTO_UPLOAD);
		filter.addAction(Constants.STEP_AUTO_REFRESH);
		filter.addAction(Constants.STEP_AUTO_SAVE);
		registerReceiver(stepRefresh,filter);
		// A first trigger time of 0 is already past, so the alarm fires at once and then every
		// 1*30*60*1000 = 1,800,000 ms (30 min); it goes to ExerciseAutoRefreshReceiver, not to
		// stepRefresh.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 0, 1*30*60*1000, pendingIntent); // 每30min存储步数;
		mStepDetector = new StepDetector();
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Seeds the new notifier with the stored total, so counting continues from the saved value
		// instead of 0.
		int step_count = DeviceDataUtils.getSteps(getApplicationContext(), uid);
		StepNotifier mStepNotifier = new StepNotifier();
		mStepNotifier.setMStepCount(step_count);
		mStepNotifier.addListener(stepListener);
		// Completes the chain: sensor -> StepDetector -> StepNotifier -> stepListener.
		mStepDetector.addStepListener(mStepNotifier);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(mStepDetector, mSensor,
				SensorManager.SENSOR_DELAY_FASTEST);
		DeviceDataUtils.deleteExtraData(getApplication());
	}

	/**
	 * 结束计步
	 */
	public void unregisterSensor() {
		// Undoes the three registrations made in registerSensor.
		alarmManager.cancel(pendingIntent);
		unregisterReceiver(stepRefresh);
		mSensorManager.unregisterListener(mStepDetector); 
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		StepService.flag = false;
		// mStepDetector is only set by registerSensor, so this check skips unregistering when
		// counting never started.
		if (null != mStepDetector) {
			unregisterSensor();
		}
	}

	private final IBinder mBinder = new StepBinder();

	public interface StepSerivceCallback {
		void stepsChanged(int value);
	}

	// 构造监听
	StepNotifier.Listener stepListener = new StepNotifier.Listener() {
		public void stepChanged(int step) {
			// Each step is persisted first, then passed on to any client callback.
			mStep = step;
			DeviceDataUtils.setSteps(getApplicationContext(),uid, mStep);
			passValue();
		}

		public void passValue() {
			// Does nothing until a client has called setStepServiceCallback.
			if (mCallBack != null) {
				mCallBack.stepsChanged(mStep);
			}
		}
	};
	
	// 定义Broadcast
	private StepRefreshReceiver stepRefresh = new StepRefreshReceiver();
	private class StepRefreshReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(Constants.STEP_AUTO_REFRESH.equals(intent.getAction())){  // 自动刷新
				// Day rollover: it stores 0 under today's date and re-registers, so registerSensor
				// reads 0 from getSteps and the new notifier starts from zero; the alarm is also
				// set again.
				mdate = sdf.format(new Date());   
				DeviceDataUtils.setSteps(getApplicationContext(),uid, 0, mdate);       // steps = 0, date = today;
				unregisterSensor();
				registerSensor();
			}else if(Constants.STEP_AUTO_UPLOAD.equals(intent.getAction())){  // 自动上传
				cachedThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						uploadStepInfo(); 
					}
				});
			}else if(Constants.STEP_AUTO_SAVE.equals(intent.getAction())){
				// Saves a snapshot built from the stored "pedometer_steps" value, then uploads;
				// uploadStepInfo saves its own bean as well.
				StepBean step = getStepInfo();
				DeviceDataUtils.SaveData(getApplication(),step);
				cachedThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						uploadStepInfo();
					}
				});
			}
		}
	}

	
	/**
	 * 上传计步数据
	 */
	private void uploadStepInfo(){  
		int deviceid = DeviceDataUtils.getMyDevice(getApplicationContext(),uid, 1);
		// Uses the same device-value-equals-1 test as onStartCommand.
		if (deviceid == 1) {
			StepBean step = new StepBean();
			// The target is basic metabolism times 0.28, truncated, e.g. 1500 -> 420.
			int exercise_aim = (int) (Utils.getBasicMetabolism(sex, weight,
					height, age) * 0.28); // 运动消耗目标值
			step.uid = uid;
			step.exercise_aim = exercise_aim;
			step.steps = DeviceDataUtils.getSteps(getApplication(), uid);
			// Saved locally before the network check, so the total is still recorded when offline.
			DeviceDataUtils.SaveData(getApplication(), step);		
			// Distance and calories both need height and weight, so the request is sent only when
			// both are nonzero and a network is available; otherwise the profile is reloaded for
			// the next run.
			if(NetworkUtils.isAvailable(getApplication()) && height!=0 && weight != 0){
				int steps = DeviceDataUtils.getSteps(getApplication(), uid);
				float length = DeviceDataUtils.getDistance(steps, height);
				int calarie = (int) DeviceDataUtils.getCalorie(length, weight);
				Request req = new Request("https://health-api.example/shark/p/pedometer/add")
				.addParam("userId", uid)
				.addParam("steps", steps + "")
				.addParam("distance", df.format(length*0.001)) // 公里为单位
				.addParam("energy_consumption", calarie + "")      // 热量消耗
				.addParam("meas_date", mdate)
				.addParam("content", exercise_aim + "")
				.addParam("step_type", "1");   // 1-自动提交
				asyncExcutor.execute(client, req, new HttpResponseHandler() {
					
					@Override
					protected void onSuccess(Response res, HttpStatus status,
							NameValuePair[] headers) {
						String response = res.getString();
						int rescode = JSON.parseObject(response).getIntValue(
								"status");
						// Status 0 means success; any other value only skips the log line.
						if (rescode == 0) {
							LogUtil.d("数据上传成功 30min/p");
						}
					}

					@Override
					protected void onFailure(Response res, HttpException e,
							int status) {
						LogUtil.d("数据上传失败 30min/p");
					}
				});
			
			}else{
				getInfo();
			}
		}
	}
	
	/**
	 * 获取计步数据
	 */
	private StepBean getStepInfo(){
		// The stored value has the form date#steps. When it is empty, the returned bean has no
		// fields set. A missing or non-numeric steps part leaves steps at 0 but keeps uid and
		// date. exercise_aim is always 0 here.
		String mtmp = PedometerSettingUtils.getSharedPreferences(getApplication(), "pedometer_steps"+uid, "");
		StepBean step = new StepBean();
		int exercise_aim = 0;
		if(!"".equals(mtmp)){
			String[] tmps = mtmp.split("#");
			try {
				step.uid = uid;
				step.exercise_aim = exercise_aim;
				step.date = tmps[0];
				step.steps = Integer.parseInt(tmps[1]);
			} catch (Exception e) {
				step.steps = 0;
				e.printStackTrace();
			}
		}
		return step;
	}

}
