/*
 * Caches news list entries in the NewsTable table per user and organisation, under one of two keys
 * chosen by flag. With flag 0 the reqdate argument is stored as a request date; with any other
 * flag it is stored as a channel id. addorUpdateNewsInfo writes an entry only when no matching row
 * exists, and getNewsInfos reads entries back using the same column choice.
 */
package com.welvator.hcc.database.task;

import android.content.ContentValues;
import android.database.Cursor;

import com.welvator.hcc.bean.HealthZiXunBean;
import com.welvator.hcc.database.DatabaseOperation.DBResult;
import com.welvator.hcc.database.table.NewsTable;

import java.util.ArrayList;
import java.util.List;

public class NewsDBTask extends DBTask {
 
	public DBResult addorUpdateNewsInfo(String userid, String orgid,String reqdate,int flag, HealthZiXunBean bean) {
		DBResult result;
		ContentValues cv = new ContentValues();
		cv.put(NewsTable.USERID, userid);
		cv.put(NewsTable.ORGID, orgid);
		// Only one of REQDATE and CHANNEL_ID goes into cv. For example, flag 2 with reqdate "15"
		// stores 15 as CHANNEL_ID and leaves REQDATE out.
		if(flag==0){
			cv.put(NewsTable.REQDATE, reqdate);
		}else{
			cv.put(NewsTable.CHANNEL_ID, reqdate);
		}
		cv.put(NewsTable.FLAG, flag);
		cv.put(NewsTable._ID, bean.getId());
		cv.put(NewsTable.CHANNEL_NAME, bean.getChannel_name());
		cv.put(NewsTable.DATE, bean.getDate());
		cv.put(NewsTable.LOGO, bean.getLogo());
		cv.put(NewsTable.TITLE, bean.getTitle());
		
		// The existence check matches on whichever column flag stores reqdate in. A matching row is not
		// rewritten and still gives add_successfuly.
		String whereStr=(flag==0?NewsTable.REQDATE:NewsTable.CHANNEL_ID)+"=? and "+NewsTable.USERID
				+"=? and "+NewsTable.ORGID+"=? and "+NewsTable._ID+"=?";
		String[] whereStrArgs=new String[] {reqdate,userid,orgid,String.valueOf(bean.getId())};
		
		Cursor cs=getWsd().query(NewsTable.TABLE_NAME,null,whereStr, whereStrArgs, null, null, null);
		if(cs!=null && cs.getCount()>0){
			result=DBResult.add_successfuly;
		}else{
			// The second insert argument names the column left out of cv as the null-column hack.
			// Both branches map -1 to operate_fail.
			long code=0;
			if(flag==0){
				code=getWsd().insert(NewsTable.TABLE_NAME, NewsTable.CHANNEL_ID, cv);
				if(-1==code){
					result=DBResult.operate_fail;
				}else{
					result=DBResult.add_successfuly;
				}	
			}else{
				code=getWsd().insert(NewsTable.TABLE_NAME, NewsTable.REQDATE, cv);
				if(-1==code){
					result=DBResult.operate_fail;
				}else{
					result=DBResult.add_successfuly;
				}
			}

		}
		return result;
	}
	
	
	public  List<HealthZiXunBean> getNewsInfos(String userid,String orgid,String reqdate,int flag){
		List<HealthZiXunBean> zixunInfos=new  ArrayList<HealthZiXunBean>();
		String sql="";
		// Both queries use the same three arguments, and only the third column differs. flag is
		// spliced into the SQL as a number and must also match, which the insert's existence check
		// does not require. So an entry stored with flag 2 is not found when reading with flag 1
		// for the same channel id.
		String[] args=new String[] {String.valueOf(userid),String.valueOf(orgid),String.valueOf(reqdate)};
		if(flag==0){
			sql="select * from "+NewsTable.TABLE_NAME+" where "+NewsTable.USERID+"=? and "
					+NewsTable.ORGID+"=? and "+NewsTable.REQDATE+"=? and "+NewsTable.FLAG+"="+flag;
		}else{
			sql="select * from "+NewsTable.TABLE_NAME+" where "+NewsTable.USERID+"=? and "
					+NewsTable.ORGID+"=? and "+NewsTable.CHANNEL_ID+"=? and "+NewsTable.FLAG+"="+flag;
		}
 
		Cursor cs=getRsd().rawQuery(sql, args);
		while(cs.moveToNext()){
			HealthZiXunBean zixunInfo=new HealthZiXunBean();
			int colid=cs.getColumnIndex(NewsTable.DATE);
			zixunInfo.setDate(cs.getString(colid));
			
			colid=cs.getColumnIndex(NewsTable.CHANNEL_NAME);
			zixunInfo.setChannel_name(cs.getString(colid));
			
			colid=cs.getColumnIndex(NewsTable._ID);
			zixunInfo.setId(cs.getInt(colid));
			
			colid=cs.getColumnIndex(NewsTable.LOGO);
			zixunInfo.setLogo(cs.getString(colid));
			colid=cs.getColumnIndex(NewsTable.TITLE);
			zixunInfo.setTitle(cs.getString(colid));
			zixunInfos.add(zixunInfo);
		}
		return zixunInfos;
	}
	
}
