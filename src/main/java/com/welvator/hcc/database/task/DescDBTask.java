/*
 * Keeps one settings record per user in desc_table, holding introductions, image paths and a
 * version code. Every method is static and keys on userId: addOrUpdateDesc inserts or overwrites,
 * getDesc reads back, and removeDesc deletes.
 */
package com.welvator.hcc.database.task;

import android.content.ContentValues;
import android.database.Cursor;

import com.welvator.hcc.bean.DescBean;
import com.welvator.hcc.database.DatabaseOperation.DBResult;

public class DescDBTask extends DBTask {
	public static DBResult addOrUpdateDesc(DescBean desc){
		DBResult result;
		ContentValues cv = new ContentValues();
		cv.put("hospitalIntroduced",
				desc.getHospitalIntroduced());
		cv.put("logoImgPath", desc.getLogoImgPath());
		cv.put("serviceIntroduction",
				desc.getServiceIntroduction());
		cv.put("versionCode", desc.getVersionCode());
		cv.put("versionUpLogoImgPath",
				desc.getVersionUpLogoImgPath());
		cv.put("welcomeImgPath", desc.getWelcomeImgPath());
		cv.put("userId", desc.getUserId());

		//判断数据库中是否存在
		String whereStr = "userId=?";
		String[] whereStrArgs = new String[] { desc.getUserId() };
		Cursor c = getWsd().query("desc_table", null,
				whereStr, whereStrArgs, null, null, null);
		// Here an existing row is overwritten through update and the method returns
		// update_successfully. Only a missing row goes through insert, where -1 means
		// operate_fail.
		if (null != c && c.getCount() > 0) {
			String[] arg = { desc.getUserId() };
			long updateRes = getWsd().update("desc_table", cv, whereStr, arg);
			if (-1 == updateRes) {
				result = DBResult.operate_fail;
			} else {
				result = DBResult.update_successfully;
			}
		} else {
			// userId is given as the null-column hack, which applies only when cv is empty; cv
			// holds seven keys here, so it is not used.
			long code = getWsd().insert("desc_table", "userId", cv);
			if (-1 == code) {
				result = DBResult.operate_fail;
			} else {
				result = DBResult.add_successfuly;
			}
		}
		return result;
	}
	
	/**
	 * 通过用户ID获取该用户设置的数据
	 */
	public static DescBean getDesc(String userId){
		// Only the first matching row is read, and the result is null when the user has none. The
		// returned bean's userId is not filled in.
		DescBean desc = null;
		String sql = "select * from desc_table where userId = ?;";
		Cursor c = getRsd().rawQuery(sql, new String[] { String.valueOf(userId) });
		if (c.moveToNext()) {
			desc = new DescBean();
			int colid = c
					.getColumnIndex("hospitalIntroduced");
			desc.setHospitalIntroduced(c.getString(colid));

			colid = c.getColumnIndex("logoImgPath");
			desc.setLogoImgPath(c.getString(colid));

			colid = c.getColumnIndex("serviceIntroduction");
			desc.setServiceIntroduction(c.getString(colid));

			colid = c.getColumnIndex("versionCode");
			desc.setVersionCode(c.getString(colid));

			colid = c.getColumnIndex("versionUpLogoImgPath");
			desc.setVersionUpLogoImgPath(c.getString(colid));

			colid = c.getColumnIndex("welcomeImgPath");
			desc.setWelcomeImgPath(c.getString(colid));
		}
		return desc;
	}
	
	/**
	 * 通过用户ID删除数据
	 */
	public static void removeDesc(String userId){
		// Removes every row for this userId. String.valueOf turns a null id into the text "null",
		// and that text is what gets bound.
		String sql = "delete from desc_table where userId=?;";
		getWsd().execSQL(sql, new Object[] { String.valueOf(userId) });
	}
}
