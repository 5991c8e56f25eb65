/*
 * Shows a fading splash screen, then sends the user to the main screen or to login. onCreate
 * checks for a network and, without one, shows a settings dialog instead of the splash. onResume
 * builds the splash, loads any welcome image saved for a stored account, and starts the fade; when
 * the fade ends it runs redirectTo. redirectTo first registers for push or reuses a stored device
 * token, then opens MainActivity only when the stored user id is non-empty and its account row
 * exists locally. getSelfCheckData asks the server whether the user has filled in the self-check
 * form and records the answer in isSelfChecked.
 */
package com.welvator.hcc.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.DataCenter;
import com.welvator.hcc.R;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.common.BackendHost;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpClientException;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.exception.HttpNetException;
import com.welvator.hcc.http.exception.HttpServerException;
import com.welvator.hcc.http.param.HttpMethod;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpExceptionHandler;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.notification.ToastUtils;
import com.welvator.hcc.util.setting.SettingUtils;
import com.welvator.hcc.view.MyWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class SplashActivity extends Activity {

	private static final  int sleepTime = 2000;
	private ImageView iv_splash ; 		//启动画面的背景
	private DisplayImageOptions option ;
	private CustomHttpClient client;
	private Dialog mDialog;
	String uid;
	View view = null;
	/**
	 * Self-check state set by getSelfCheckData: -1 not yet known, 0 request failed, 1 form
	 * answered, 2 never answered or the reply could not be parsed.
	 */
	private int isSelfChecked = -1;
	/**
	 * Read once in onCreate. The dialog's buttons set it to true whatever the real network state
	 * is, so that onResume can go on.
	 */
	private boolean isConnected = false;
	/**
	 * Set when the fade finishes; getSelfCheckData only opens MainActivity itself once this is
	 * true.
	 */
	private boolean isAnimationEnd = false;
	private AlphaAnimation startAnima;
	private static final String TAG = SplashActivity.class.getSimpleName();
	private HttpAsyncExcutor asyncExecutor;
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		asyncExecutor = new HttpAsyncExcutor();
		client = CustomHttpClient.getInstance(getApplicationContext());
		// Without a network no layout is set here, and onResume also returns early, so only the
		// dialog shows until it changes isConnected.
		isConnected = isConn(getApplicationContext());
		if (!isConnected) {
			setNetworkMethod(SplashActivity.this);
			return;
		}
	}
	@Override protected void onResume() {
		super.onResume();
		if (!isConnected)
			return;
		// Each pass through onResume inflates a fresh view and starts a new fade, and the end of
		// that fade runs redirectTo again.
		view = View.inflate(this, R.layout.splash, null);
		iv_splash = (ImageView) view.findViewById(R.id.iv_splash);
		option = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.splash_default)
				.showImageForEmptyUri(R.drawable.splash_default)
				.showImageOnFail(R.drawable.splash_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		uid = SettingUtils.getSharedPreferences(getApplicationContext(), "userId", "");
		// The welcome image is only tried for a stored user id whose account row exists and has a
		// non-empty path; otherwise iv_splash is left as inflated.
		if(!TextUtils.isEmpty(uid)){
		    //查找数据库
		    AccountDao accountDao=new AccountDao(this);
		    Account acc=accountDao.getUserAccount(uid);
		    if (acc!=null) {
				String welcome_img_path=acc.welcome_img_path;
				LogUtil.d("welcom_img_path", welcome_img_path);
				if (welcome_img_path!=null&&!"".equals(welcome_img_path)) {
					ImageLoader.getInstance().displayImage(BackendHost.url(welcome_img_path), iv_splash, option); // 加载最新的启动画面图片
				}
			}
		}
		setContentView(view);
		initData();
	}

	public void initData() {
		
		// Fades from 30% to full opacity over 3000 ms. Its end callback is what moves the user on.
		startAnima = new AlphaAnimation(0.3f, 1.0f);
		startAnima.setDuration(3000);//设置动画显示时间  
		view.startAnimation(startAnima);
		startAnima.setAnimationListener(new Animation.AnimationListener(){  
			       
            @Override  
            public void onAnimationStart(Animation animation) {  
            	if (uid != null) {
            		"".equals(uid);
				}
            }  
                
            @Override  
            public void onAnimationRepeat(Animation animation) {  
                  
            }  
                  
            @Override  
            public void onAnimationEnd(Animation animation) {  
            	// Recorded before redirecting so that a later self-check reply knows the fade is
            	// over.
            	isAnimationEnd = true;
            	redirectTo();
            }});
	}
	
    @Override protected void onStart() {
    	super.onStart();
    }
	
	/**
	 * 跳转
	 */
	protected void redirectTo(){
		//开启推送
		initPush();
		// Every branch finishes the splash, so back does not return to it. An account missing from
		// the local database sends the user to login even when a user id is stored.
		if(TextUtils.isEmpty(uid)){
			startActivity(new Intent(this,LoginActivity.class));
			finish();
		} else {
			AccountDao accountDao = new AccountDao(this);
			Account acc = accountDao.getUserAccount(uid);
			if (acc != null) {
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
				finish();
			} else {
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			}
		}
	}
	
	/**
	 * Registers with the push service only when no device token is stored. The callback then saves
	 * the registration id to preferences and DataCenter on a posted Runnable. The log line runs
	 * right away, so on a first run it can print the token before the callback has stored one.
	 */
	private void initPush(){
		//本地没有保存token时才去注册获取，已有时直接存入DataCenter
		String deviceToken = SettingUtils.getSharedPreferences(this, "device_token", "");
		if (TextUtils.isEmpty(deviceToken)) {
			PushAgent mPushAgent = PushAgent.getInstance(this);
			mPushAgent.enable();
			mPushAgent.enable(new IUmengRegisterCallback() {
				@Override public void onRegistered(String registrationId) {
					new Handler().post(new Runnable() {
						@Override public void run() {
							String deviceToken = UmengRegistrar.getRegistrationId(SplashActivity.this);
							SettingUtils.setEditor(SplashActivity.this, "device_token", deviceToken);
							DataCenter.get().setDeviceToken(deviceToken);
						}
					});
				}
			});
			
		} else {
			DataCenter.get().setDeviceToken(deviceToken);
		}
		LogUtil.d(TAG, "token:"+DataCenter.get().getDeviceToken());
	}
	
	/**
	 * 查询用户是否填写过自查表
	 */
	protected void getSelfCheckData() {
		
		if(mDialog!= null) {
			mDialog.isShowing();
		}

		String userId = SettingUtils.getSharedPreferences(this, "userId", "");
		// Posts the stored user id. Only status 0 with non-null data is read, and a firstHm of "1"
		// means the form was never answered.
		Request req=new Request("https://engine.example/App_Engine/newhm/getHmManage.action").setMethod(HttpMethod.Post)
				.addParam("userId", userId) ; 
	asyncExecutor.execute(client, req, new HttpResponseHandler(){
		@Override protected void onSuccess(Response res, HttpStatus status,
				NameValuePair[] headers) {
		if(mDialog!=null){
			mDialog.cancel();
		}
			String jsonStr = res.getString();
			LogUtil.i("text","json==="+jsonStr);
			if (jsonStr != null) {
				JSONObject json = JSON.parseObject(jsonStr);
				int statusCode = json.getIntValue("status");
				String data = json.getString("data"); 
				if(statusCode == 0 && data != null) {

					// 对data数据进行解析
					try {
						JSONObject obj= (JSONObject) JSON.parse(data);
						if ("1".equals(obj.getString("firstHm"))) {	//没有填写自查表
							LogUtil.i("从来没有答过");
							isSelfChecked = 2;
						} else {	//答过
							LogUtil.i("已经答过");
							// Opens MainActivity only when the fade has ended; before that only
							// isSelfChecked is recorded.
							if (isAnimationEnd) {
				            	startActivity(new Intent(getApplicationContext(), MainActivity.class));
				            	finish();
							}
							isSelfChecked = 1;
						}
					} catch (Exception e) {
						LogUtil.e("SelfCheck",e.getMessage());
						isSelfChecked = 2;
					}
				}
			}
		}
		@Override protected void onFailure(Response res, HttpException e, int status) {
			if(mDialog!=null){
				mDialog.cancel();
			}
			// A failed request counts as state 0 and, once the fade has ended, still opens
			// MainActivity. The handler below then picks a toast by exception type.
			isSelfChecked = 0;
			if (isAnimationEnd) {
            	startActivity(new Intent(getApplicationContext(), MainActivity.class));
            	finish();
			}
			LogUtil.e("获取失败");
			new HttpExceptionHandler(){
				private String TAG = "SplashActivity";
				@Override protected void onServerException(HttpServerException e, HttpServerException.ServerException type, HttpStatus status) {
					LogUtil.e(TAG, "onServerException");
					showInfo("服务暂时不可用");
				}
				@Override protected void onNetException(HttpNetException e, HttpNetException.NetException type) {
					LogUtil.e(TAG, "onNetException");
					if (type == HttpNetException.NetException.NetworkError) {
						showInfo("无可用网络");

					} else if (type == HttpNetException.NetException.UnReachable) {
						showInfo("服务器不可访问(或网络不稳定)");

					} else if (type == HttpNetException.NetException.NetworkDisabled) {
						showInfo("该网络类型已被设置禁用");
					}
				}
				@Override protected void onInfoException(int status) {
					LogUtil.e(TAG, "onInfoException--statusCode"+status);
					if (isAnimationEnd) {
						showInfo("请联系医生，开启疗程");
					}
				}
				@Override protected void onClientException(HttpClientException e, HttpClientException.ClientException type) {
					LogUtil.e(TAG, "onClientException");
				}
			}.handleException(e);
		}});
	}

	protected void showInfo(String errorMessage) {
		ToastUtils.showShort(this,errorMessage);
	}
	
	/**
	 * 功能描述：检查网络是否连接
	 **/
	public boolean isConn(Context context) {
		// 先判断网络连接
		boolean bisConnFlag = false;

		// Returns false when there is no active network; otherwise returns whether the active
		// network reports itself available.
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conManager.getActiveNetworkInfo();
		if (network != null) {
			bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
		}
		return bisConnFlag;
	}
	
	/**
	 * 功能描述：如果网络不可用，跳到设置界面手动设置联网(ACTION_SETTINGS)
	 */
	public void setNetworkMethod(final Context context) {
		final MyWindow win = new MyWindow(context);
		win.setMessage("您的设备没有连接网络，是否去设置？");
		win.setTitle("温馨提示");
		// Choosing not to set up a network marks the device as connected and calls onResume
		// directly, so the splash runs even with no network.
		win.setNegativeButton("暂不设置", new View.OnClickListener() {
			@Override public void onClick(View v) {
				isConnected = true;
				win.dismiss();
				onResume();
			}
		});
		win.setPositiveButton("去设置", new View.OnClickListener() {
			@Override public void onClick(View v) {
				// isConnected is set before leaving, so when the user comes back from settings the
				// normal onResume shows the splash instead of returning early.
				isConnected = true;
				Intent intent;
				// 提示用户设置网络
				if (Build.VERSION.SDK_INT > 10) {
					intent = new Intent(Settings.ACTION_SETTINGS);
				} else {
					intent = new Intent();
					ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
					intent.setComponent(component);
					intent.setAction("android.intent.action.VIEW");
				}
				context.startActivity(intent);
				win.dismiss();
			}
		});
		win.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface dialog) {
				// Both buttons set isConnected before dismissing, so this branch only runs for
				// other dismissals. For the buttons, the check keeps this listener from calling
				// onResume a second time.
				if (!isConnected) {
					isConnected = true;
					onResume();
				}
			}
		});
		win.show();
	}
}
