/*
 * Stores channel entries in channeltable for each user, organisation and type, and lists them back
 * as ChannelBean objects. A row is identified by all four of userid, orgid, type and channel id,
 * so the same channel can appear once under each owner and type.
 */
package com.welvator.hcc.database.task;

import android.content.ContentValues;
import android.database.Cursor;

import com.welvator.hcc.bean.ChannelBean;
import com.welvator.hcc.database.DatabaseOperation.DBResult;

import java.util.ArrayList;
import java.util.List;

public class ChannelDBTask extends DBTask {

	public DBResult addorUpdateChannelInfo(String userid, String orgid,
			String type, ChannelBean bean) {
		DBResult result;
		ContentValues cv = new ContentValues();
		cv.put("userid", userid);
		cv.put("orgid", orgid);
		cv.put("type", type);
		cv.put("name", bean.name);
		cv.put("_id", bean.id);
		cv.put("flag", bean.flag);
		cv.put("not_reading", bean.not_reading);
		cv.put("logo", bean.logo);
		
		// A row counts as present only if all four key values match. A present row is not
		// rewritten and still yields add_successfuly, so a changed name, logo or unread count is
		// not stored.
		String whereStr="userid=? and orgid=? and type=? and _id=?";
		String[] whereStrArgs=new String[] {userid,orgid,type,String.valueOf(bean.id)};
		Cursor cs=getWsd().query("channeltable", null, 
											whereStr, whereStrArgs, null, null, null);
		if(cs!=null && cs.getCount()>0){
			result=DBResult.add_successfuly;
		}else{
			long code=getWsd().insert("channeltable", "_id", cv);
			if(-1==code){
				result=DBResult.operate_fail;
			}else{
				result=DBResult.add_successfuly;
			}
		}
		return result;
	}

	public List<ChannelBean> getChannelInfos(String userid, String orgid,
			String type) {
		// The result is an empty list, not null, when nothing matches. userid, orgid and type are
		// not copied back into the beans.
		List<ChannelBean> channelInfos = new ArrayList<ChannelBean>();
		String sql = "select * from channeltable where userid=? and orgid=? and type=?";
		String[] args = new String[] { String.valueOf(userid),
				String.valueOf(orgid), String.valueOf(type) };
		Cursor cs = getRsd().rawQuery(sql, args);
		while (cs.moveToNext()) {
			ChannelBean channelInfo = new ChannelBean();
			int colid = cs.getColumnIndex("_id");
			channelInfo.id = cs.getInt(colid);

			colid = cs.getColumnIndex("flag");
			channelInfo.flag = cs.getInt(colid);

			colid = cs.getColumnIndex("logo");
			channelInfo.logo = cs.getString(colid);

			colid = cs.getColumnIndex("name");
			channelInfo.name = cs.getString(colid);

			colid = cs.getColumnIndex("not_reading");
			channelInfo.not_reading = cs.getInt(colid);
			channelInfos.add(channelInfo);
		}
		return channelInfos;
	}

}
