/*
 * Turns one timed broadcast into one of two step-data broadcasts. At exactly 00:00 it asks for a
 * refresh, and at any other minute it asks for an upload.
 */
package com.welvator.hcc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvator.hcc.util.common.Constants;

import java.util.Calendar;

/**通过定时广播，调用运动数据上传、刷新
 * */
public class ExerciseAutoRefreshReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Hour and minute are compared as unpadded strings, so only the minute 00:00 gives "0" for
		// both.
		String hour = String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		String minute = String.valueOf(Calendar.getInstance().get(Calendar.MINUTE));
		// 零点刷新，其余时间上传
		if("0".equals(hour)&&"0".equals(minute)){
			context.sendBroadcast(new Intent(Constants.STEP_AUTO_REFRESH));
		}else{
			context.sendBroadcast(new Intent(Constants.STEP_AUTO_UPLOAD));
		}
	}
}
