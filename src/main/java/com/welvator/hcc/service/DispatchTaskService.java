/*
 * Runs one named request per start command. The processor named in the intent comes from
 * ProcessorFactory and receives a callback together with the intent. Its result is posted on
 * EventBus under EXTRA_RESULT_EVENT, and then that start id is stopped. A STOP_NETWORK broadcast
 * cancels the processor currently held.
 */
package com.welvator.hcc.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.welvator.hcc.processor.Processor;
import com.welvator.hcc.processor.ProcessorCallback;
import com.welvator.hcc.processor.ProcessorFactory;

import org.simple.eventbus.EventBus;

/**
 * 分发服务任务
 */
public class DispatchTaskService extends Service {

	/**
	 * Only the most recently started processor is kept, so when requests overlap a cancel reaches
	 * only that one.
	 */
	private Processor<?> processor;
	private Receiver mReceiver;						// 停止网络广播接收器  
	
	@Override
	public void onCreate() {
		mReceiver = new Receiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.action.STOP_NETWORK");
		registerReceiver(mReceiver,mFilter);
	    super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	 
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent,startId);
		// START_REDELIVER_INTENT makes the system restart the service with the same intent if it
		// is killed before stopSelf for that start.
		return START_REDELIVER_INTENT;
	}
	
	@Override
	public void onStart(Intent requestIntent, int startId) {
		String processorName = requestIntent.getStringExtra(ServiceContract.EXTRA_REQUEST_CODE);
		processor = ProcessorFactory.newInstance().getProcessor(processorName);
		
		ProcessorCallback processorCallback = makeResourceProcessorCallback(startId);
		processor.requestResource(processorCallback, requestIntent);
	}

	/**
	 * 创建资源处理器回调
	 */
	private ProcessorCallback makeResourceProcessorCallback(final int startId) {
		 ProcessorCallback callback = new ProcessorCallback() {
	            @Override
	            public void sendResult(String resultCode, Intent resultData) {
	            	// resultCode must be a numeric string, because it is parsed to an int before
	            	// posting.
	            	resultData.putExtra(ServiceContract.EXTRA_RESULT_CODE,Integer.parseInt(resultCode));
	            	EventBus.getDefault().post(resultData,ServiceContract.EXTRA_RESULT_EVENT);
	                // stopSelf(startId) ends the service only when this is the latest start, so
	                // overlapping requests keep it running.
	                stopSelf(startId);
	            }
	        };
		return callback;
	}
	
	public void requestCancel(){
		if(processor!=null){
			 processor.requestCancel();
			 processor = null;
		 }
	}

	@Override
	public void onDestroy() {
	  if(mReceiver!=null){
		  unregisterReceiver(mReceiver);
		  mReceiver = null;
	  }
	  super.onDestroy();
	}
	
	public class Receiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			DispatchTaskService.this.requestCancel();
		}
	}
}
