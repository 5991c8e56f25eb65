/*
 * Caches one article's detail in newsdetailtable under its news id and reads it back as an
 * ArticleDetailBean. addorUpdateStepInfo writes a row only when none with that _id exists.
 * getStepInfos rebuilds the bean from the first matching row. Both reach the database through the
 * helper held by DBTask.
 */
package com.welvator.hcc.database.task;

import android.content.ContentValues;
import android.database.Cursor;

import com.welvator.hcc.bean.ArticleDetailBean;
import com.welvator.hcc.database.DatabaseOperation.DBResult;

public class ArticleDetailDBTask extends DBTask{
	
	/**
	 * An existing row is left untouched: the query finds it and the method reports add_successfuly
	 * without writing cv. Only a missing row is inserted, and an insert that returns -1 maps to
	 * operate_fail.
	 */
	public DBResult addorUpdateStepInfo(int newsid,ArticleDetailBean bean) {
		DBResult result;
		ContentValues cv=new ContentValues();
		cv.put("author", bean.author);
		// The key comes from the newsid argument, not from the bean, so getStepInfos must be given
		// the same id to find the row.
		cv.put("_id", newsid);
		cv.put("collects", bean.collects);
		cv.put("channel_name",bean.channel_name);
		cv.put("date",bean.date);
		cv.put("comments", bean.comments);
		cv.put("content", bean.content);
		cv.put("goods", bean.goods);
		cv.put("shares", bean.shares);
		cv.put("subtitle", bean.subtitle);
		cv.put("title", bean.title);
 
		String whereStr="_id=? ";
		String[] whereStrArgs=new String[] {newsid+""};
		
		Cursor cs=getWsd().query("newsdetailtable", null, 
											whereStr, whereStrArgs, null, null, null);
		if(cs!=null && cs.getCount()>0){
			result=DBResult.add_successfuly;
		}else{
			long code=getWsd().insert("newsdetailtable", null, cv);
			if(-1==code){
				result=DBResult.operate_fail;
			}else{
				result=DBResult.add_successfuly;
			}
		}
		return result;
	}
	
	public ArticleDetailBean getStepInfos(int newsid){
		// This stays null when no row has this id, so callers get null rather than an empty bean.
		ArticleDetailBean newsDetailInfo=null;
		String sql="select * from newsdetailtable where _id=\""+newsid+"\"";
		Cursor cs=getRsd().rawQuery(sql, null);
		if(cs.moveToNext()){
			newsDetailInfo=new ArticleDetailBean();
			int colid=cs.getColumnIndex("author");
			newsDetailInfo.author=cs.getString(colid);
			
			colid=cs.getColumnIndex("channel_name");
			newsDetailInfo.channel_name= cs.getString(colid);
			
			colid=cs.getColumnIndex("collects");
			newsDetailInfo.collects= cs.getInt(colid);
			
			colid=cs.getColumnIndex("title");
			newsDetailInfo.title=cs.getString(colid);
			
			colid=cs.getColumnIndex("comments");
			newsDetailInfo.comments=cs.getInt(colid);
			
			colid=cs.getColumnIndex("content");
			newsDetailInfo.content=cs.getString(colid);
			
			colid=cs.getColumnIndex("date");
			newsDetailInfo.date=cs.getString(colid);
			
			colid=cs.getColumnIndex("goods");
			newsDetailInfo.goods=cs.getInt(colid);
			
			colid=cs.getColumnIndex("shares");
			newsDetailInfo.shares=cs.getInt(colid);
			
			colid=cs.getColumnIndex("subtitle");
			newsDetailInfo.subtitle=cs.getString(colid);		
			
		}
		return newsDetailInfo;
	}

}
