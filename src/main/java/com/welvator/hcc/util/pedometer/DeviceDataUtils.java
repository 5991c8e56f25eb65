/*
 * Stores and reads per-user pedometer data: step records go to the database through StepDao, while
 * the daily step count, step and calorie goals, the chosen device and the band token, mac id and
 * token time are kept as preferences under a fixed key prefix plus the uid. Counts and goals are
 * saved as "date#value" strings. Their getters split on "#" and use the value only when the date
 * part matches today or a given date, and otherwise return a default. setMyDevice also starts or
 * stops StepService to match the chosen device, and the remaining helpers turn steps into distance
 * and calories from height and weight.
 */
package com.welvator.hcc.util.pedometer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.welvator.hcc.bean2.StepBean;
import com.welvator.hcc.db.dao.actual.StepDao;
import com.welvator.hcc.service.StepService;
import com.welvator.hcc.util.common.Constants;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.PedometerSettingUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/****
 * 设备数据存储/获取
 */
public class DeviceDataUtils {
	@SuppressLint("SimpleDateFormat")
	public static void SaveData(Context context, StepBean step) {
		// A bean with a null or empty date is stamped with today's date in yyyy-MM-dd form, so the
		// DAO always receives a dated record.
		if (step.date == null || "".equals(step.date)) {
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			String date = sf.format(new Date());
			step.date = date;
		}
		StepDao dao = new StepDao(context);
		dao.addOrUpdate(step);
	}

	public static int deleteExtraData(Context context) {
		StepDao dao = new StepDao(context);
		return dao.deleteBefore7dSteps();
	}
	
	/**
	 * Returns the date part of the stored "date#steps" string without comparing it to today, or ""
	 * when nothing is stored.
	 */
	public static String getStepDate(Context context, String uid) {
		String mtmp = PedometerSettingUtils.getSharedPreferences(
				context, "pedometer_steps" + uid, "");
		
		LogUtil.d("str:" + mtmp);
		
		String date = "";
		if (mtmp != null && !"".equals(mtmp)) {
			try {
				// A stored value of just "#" splits to an empty array, so tmps[0] throws and the
				// catch leaves date as "".
				String[] tmps = mtmp.split("#");
				date = tmps[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return date;
	}

	@SuppressLint("SimpleDateFormat")
	public static int getSteps(Context context, String uid) {
		// The count is keyed per uid, so each user has a separate daily count.
		String mtmp = PedometerSettingUtils.getSharedPreferences(
				context, "pedometer_steps" + uid, "");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Today's date is formatted in the device's default time zone, so a stored count stops
		// matching once the local date changes.
		String date = sdf.format(new Date());
		int steps = 0;
		if (!"".equals(mtmp)) {
			try {
				String[] tmps = mtmp.split("#");
				// A count stored under an earlier date gives 0, which resets the count each day; a
				// value without "#" or with a non-numeric count is caught and also gives 0.
				if (date.equals(tmps[0])) {
					steps = Integer.parseInt(tmps[1]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return steps;
	}

	@SuppressLint("SimpleDateFormat")
	public static void setSteps(Context context, String uid, int steps) {
		// Stamped with today, so getSteps reads the value back only on the same day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date());
		PedometerSettingUtils.setEditor(context, "pedometer_steps"
				+ uid, date + "#" + steps);
	}

	/**
	 * getSteps returns this count only while the given date equals today.
	 */
	public static void setSteps(Context context, String uid, int steps,
			String date) {
		PedometerSettingUtils.setEditor(context, "pedometer_steps"
				+ uid, date + "#" + steps);
	}

	@Deprecated
	@SuppressLint("SimpleDateFormat")
	public static int getAimSteps(Context context, String uid) {
		String mtmp = PedometerSettingUtils.getSharedPreferences(context,
				"exercise_aim_steps" + uid, "");
		// 10000 is returned when nothing is stored, the stored date is not today, or parsing
		// fails.
		int stepAim = 10000;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date());
		if (!"".equals(mtmp)) {
			try {
				String[] tmps = mtmp.split("#");
				if (date.equals(tmps[0])) {
					stepAim = Integer.parseInt(tmps[1]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return stepAim;
	}

	@Deprecated
	public static int getAimSteps(Context context, String uid, String date) {
		String mtmp = PedometerSettingUtils.getSharedPreferences(context,
				"exercise_aim_steps" + uid, "");
		int stepAim = 10000;
		if (!"".equals(mtmp)) {
			try {
				String[] tmps = mtmp.split("#");
				// A null date throws inside the try and is caught, so the default 10000 is
				// returned.
				if (date.equals(tmps[0])) {
					stepAim = Integer.parseInt(tmps[1]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return stepAim;
	}

	@Deprecated
	@SuppressLint("SimpleDateFormat")
	public static void setAimSteps(Context context, String uid, int aim) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date());
		PedometerSettingUtils.setEditor(context, "exercise_aim_steps"
				+ uid, date + "#" + aim);
	}

	@Deprecated
	public static void setAimSteps(Context context, String uid, int aim,
			String date) {
		PedometerSettingUtils.setEditor(context, "exercise_aim_steps"
				+ uid, date + "#" + aim);
	}

	@SuppressLint("SimpleDateFormat")
	public static void setAimCalorie(Context context, String uid, int aim) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date());
		PedometerSettingUtils.setEditor(context, "exercise_aim_calorie"
				+ uid, date + "#" + aim);
	}

	public static void setAimCalorie(Context context, String uid, int aim,
			String date) {
		PedometerSettingUtils.setEditor(context, "exercise_aim_calorie"
				+ uid, date + "#" + aim);
	}

	@SuppressLint("SimpleDateFormat")
	public static int getAimCalorie(Context context, String uid) {
		String mtmp = PedometerSettingUtils.getSharedPreferences(context,
				"exercise_aim_calorie" + uid, "");
		// The calorie goal defaults to 0, unlike the step goal's 10000.
		int stepCalorie = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date());
		if (!"".equals(mtmp)) {
			try {
				String[] tmps = mtmp.split("#");
				if (date.equals(tmps[0])) {
					stepCalorie = Integer.parseInt(tmps[1]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return stepCalorie;
	}

	/**
	 * Same parsing as the no-date variant, but it matches the caller's date instead of today.
	 */
	public static int getAimCalorie(Context context, String uid, String date) {
		String mtmp = PedometerSettingUtils.getSharedPreferences(context,
				"exercise_aim_calorie" + uid, "");
		int stepCalorie = 0;
		if (!"".equals(mtmp)) {
			try {
				String[] tmps = mtmp.split("#");
				if (date.equals(tmps[0])) {
					stepCalorie = Integer.parseInt(tmps[1]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return stepCalorie;
	}

	/**
	 * Linear search of Constants.DEVS, returning true on the first equal id.
	 */
	private static boolean checkDevice(int deviceid) {
		boolean b = false;
		for (int dev : Constants.DEVS) {
			if (deviceid == dev) {
				b = true;
				break;
			}
		}
		return b;
	}

	public static void setMyDevice(Context context, String uid, int deviceid) {
		// Ids not listed in Constants.DEVS fall back to 1, phone step counting.
		if (!checkDevice(deviceid)) {
			deviceid = 1;
		}

		// 1: 手机计步
		if (1 == deviceid) {
			// The service is started only when StepService.flag is false and stopped only when it
			// is true.
			if (!StepService.flag) {
				context.startService(new Intent(context, StepService.class));
			}
		} else {
			if (StepService.flag) {
				context.stopService(new Intent(context, StepService.class));
			}
		}

		// The id saved here is the one after the fallback, so an unknown id is stored as 1.
		PedometerSettingUtils.setEditor(context,
				"mydevices" + uid, deviceid);
	}

	public static int getMyDevice(Context context, String uid, int devid) {
		// The stored id is returned only if it is listed in DEVS; otherwise the caller's devid is
		// returned unchecked.
		int deviceid = PedometerSettingUtils.getSharedPreferences(
				context, "mydevices" + uid, devid);

		if (checkDevice(deviceid)) {
			devid = deviceid;
		}

		return devid;
	}

	public static float getDistance(int steps, int height) {
		// Distance is height × 0.0037 × steps; height 170 with 1000 steps gives 629.0.
		return (float) (height * 0.01 * 0.37 * steps);
	}

	public static int getCalorie(int steps, int height, int weight) {
		// This is the distance above × weight × 0.00078, truncated; height 170, 1000 steps and
		// weight 60 give 629 × 60 × 0.00078 = 29.44, returned as 29.
		return (int) (height * 0.01 * 0.37 * steps * weight * 0.78 * 0.001);
	}

	public static int getCalorie(int length, int weight) {
		// Same factor applied to a known length; 629 and 60 give 29.
		return (int) (length * weight * 0.78 * 0.001);
	}

	public static float getCalorie(float length, int weight) {
		// The float variant keeps the fraction, so 629 and 60 give about 29.44.
		return (float) (weight * length * 0.78 * 0.001);
	}

	public static void setMiBongAccessToken(Context context, String uid,
			String accesstoken) {
		// Each band value is kept under its own prefix plus the uid, so users do not share tokens.
		PedometerSettingUtils.setEditor(context,
				"mibongaccesstoken" + uid, accesstoken);
	}

	public static void setMiBongMacId(Context context, String uid, String mac) {
		PedometerSettingUtils.setEditor(context,
				"mibongmackid" + uid, mac);
	}

	public static void setAccessTokenDate(Context context, String uid,
			long gettingtime) {
		// The token time is stored as a long next to the token, under a separate key.
		PedometerSettingUtils.setEditor(context,
				"mibongaccesstokendate" + uid, gettingtime);
	}

	public static String getMiBongAccessToken(Context context, String uid,
			String defaultToken) {
		// defaultToken is passed through as the fallback for a missing key.
		String myToken = PedometerSettingUtils.getSharedPreferences(context,
				"mibongaccesstoken" + uid, defaultToken);

		return myToken;
	}

	public static String getMiBongMackId(Context context, String uid,
			String defaultToken) {
		String mymackId = PedometerSettingUtils.getSharedPreferences(context,
				"mibongmackid" + uid, defaultToken);

		return mymackId;
	}

	public static long getAccessTokenDate(Context context, String uid,
			long defaultToken) {
		long myToken = PedometerSettingUtils.getSharedPreferences(context,
				"mibongaccesstokendate" + uid, defaultToken);

		return myToken;
	}
}
