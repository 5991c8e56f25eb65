/*
 * Process-wide singleton that starts DispatchTaskService for a request and can stop it or
 * broadcast a cancel. sendRequest wraps the Bundle and processor name in a service intent tagged
 * with a new UUID. The last intent and UUID are kept, so stopService and getTag always refer to
 * the most recent request.
 */
package com.welvator.hcc.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.litesuits.android.log.Log;
import com.welvator.hcc.util.debug.LogUtil;

import java.util.UUID;

/**
 * 服务处理执行帮助类
 * 
 */
public class ServiceHelper {

	private static ServiceHelper sInstance; 
	
	private Context mContext; 
	private Intent mIntent;
	private UUID uuid;
	private String TAG = ServiceHelper.class.getSimpleName();
	
	/**
	 * 私构器，获取服务调用上下文
	 * @param context
	 */
	private ServiceHelper(Context context){
		// Keeps the application context so the singleton does not hold an Activity.
		mContext = context.getApplicationContext();
	}
	
	/**
	 * 获取帮助服务实例
	 * @param context
	 * @return
	 */
	public static ServiceHelper getInstance(Context context){
		// Only the context from the first call is used, and later arguments are ignored.
		if(sInstance == null){
			synchronized (ServiceHelper.class) {
				if(sInstance == null){
					sInstance = new ServiceHelper(context);
				}
			}
		}
		return sInstance;
	}
	/**
	 * 关闭当前发出的服务
	 */
	public void stopService(){
		if(mIntent!=null){
			mContext.stopService(mIntent);
		}
	}
	
	/**
	 * 关闭网络
	 */
	public void stopNetwork(){
		Log.e("++++++", "发出广播");
		Intent intent = new Intent();
		// Same action that DispatchTaskService's receiver listens for, which cancels its current
		// processor.
		intent.setAction("com.action.STOP_NETWORK");
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * 方法; 发送资源请求
	 * @param bundle 请求参数Bundle实例
	 * @param processorName   处理资源请求者名称
	 * */
	public UUID sendRequest(Bundle bundle, String processorName) {
		// On invalid input nothing is started, and the previous request's UUID, or null, is
		// returned.
		if(TextUtils.isEmpty(processorName) || bundle==null || bundle.isEmpty()){
			LogUtil.e(TAG, "请求参数或请求码异常");
		}else{
			mIntent = new Intent(mContext, DispatchTaskService.class); 
			uuid = UUID.randomUUID();
			mIntent.putExtra(ServiceContract.EXTRA_REQUEST_PARAMETERS, bundle);
			mIntent.putExtra(ServiceContract.EXTRA_REQUEST_CODE, processorName);
			mIntent.putExtra(ServiceContract.EXTRA_REQUEST_TAG, uuid);
			// The bundle's entries are also copied to the top level, so processors can read
			// parameters either from the nested bundle or directly.
			mIntent.putExtras(bundle);
			mContext.startService(mIntent);			
		}
		return uuid;
	}
	
	/**
	 * 获取请求标记
	 * @return
	 */
	public UUID getTag(){
		return uuid;
	}
	
}
