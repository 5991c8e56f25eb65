/*
 * Persists ReceiveMsgBean chat messages and reads them back for conversations and unread counts.
 * Saving skips a message when a row with the same type, fromid, chat_type, toid and sendtime
 * already exists, and conversation reads order by sendtime. The queries pair chat_type 1 with the
 * single-user branch and 2 with the group branch. ifread is cleared to 0 by updateRead, and
 * retriveUnreadMsg counts the rows that still hold 1.
 */
package com.welvator.hcc.db.dao.actual;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.welvator.hcc.bean2.FriendsBean;
import com.welvator.hcc.bean2.ReceiveMsgBean;
import com.welvator.hcc.db.dao.CommonDaoImpl;
import com.welvator.hcc.util.debug.LogUtil;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageDao extends CommonDaoImpl<ReceiveMsgBean> {
	
	public MessageDao(Context context) {
		super.init(context);
	}
	
	public void saveMessage(ReceiveMsgBean bean){
		QueryBuilder<ReceiveMsgBean, Serializable> queryBuilder = dao.queryBuilder();
		Where<ReceiveMsgBean, Serializable> where = queryBuilder.where();
		try {
			where.and(where.eq("type", bean.getType()), where.eq("fromid", bean.getFromid()),where.eq("chat_type", bean.getChat_type()),where.eq("toid", bean.getToid()),where.eq("sendtime", bean.getSendtime()));
			PreparedQuery<ReceiveMsgBean> preparedQuery = queryBuilder.prepare();
			List<ReceiveMsgBean> list = dao.query(preparedQuery);
			if (list == null || list.size() < 1) {
				super.insert(bean);
			}
		} catch (SQLException e) {
			// If the duplicate check throws SQLException, the message is inserted anyway rather
			// than dropped.
			super.insert(bean);
			e.printStackTrace();
		}
		
	}
	
	public void saveMessages(List<ReceiveMsgBean> beans){
		if(beans!=null && beans.size()>0){
			for(ReceiveMsgBean bean : beans){
				saveMessage(bean);
			}
		}
	}
	
	/**
	 * 更新阅读字段
	 * @param fromid
	 * @param me
	 * @param chat_type
	 */
	public void updateRead(String fromid,String me,int chat_type){
		Dao<ReceiveMsgBean, Serializable> dao = getDao();
		try {
			// UpdateBuilder 封装了对某个表进行更新的一些操作，代表的是：update tablename set
			UpdateBuilder<ReceiveMsgBean, Serializable> upBuilder = dao.updateBuilder();
			// 设置列值
			Where<ReceiveMsgBean, Serializable> where = upBuilder.updateColumnValue("ifread", 0).where();
			// The group branch clears every chat_type 2 row whose toid is me and ignores fromid;
			// otherwise only chat_type 1 rows sent from me to fromid are cleared.
			if(FriendsBean.USERTYPE_GROUP == chat_type){
				where.and(where.eq("toid", me), where.eq("chat_type", 2));
			}else{
				where.and(where.eq("fromid", me), where.eq("chat_type", 1),where.eq("toid", fromid));
			}
			upBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取聊天记录
	 * @param fromid
	 * @param toid
	 * @param chat_type
	 * @return
	 */
	public List<ReceiveMsgBean> retriveMessages(String fromid,String toid,int chat_type){
		QueryBuilder<ReceiveMsgBean, Serializable> queryBuilder = dao.queryBuilder();
		List<ReceiveMsgBean> list = new ArrayList<ReceiveMsgBean>();
		try {
			// true makes the order ascending, oldest message first.
			Where<ReceiveMsgBean, Serializable> where = queryBuilder.orderBy("sendtime", true).where();
			
			// One-to-one reads both directions between fromid and toid; otherwise every chat_type
			// 2 row addressed to toid matches, whoever sent it.
			if(chat_type== FriendsBean.USERTYPE_USER){
				where.or(where.and(where.eq("fromid", fromid), where.eq("chat_type", 1),where.eq("toid", toid)),where.and(where.eq("fromid", toid), where.eq("chat_type", 1),where.eq("toid", fromid)));
			}else{
				where.or(where.and(where.eq("fromid", fromid), where.eq("chat_type", 2),where.eq("toid", toid)),where.and(where.eq("chat_type", 2), where.eq("toid", toid))	);
			}
			
			PreparedQuery<ReceiveMsgBean> preparedQuery = queryBuilder.prepare();
			
			list = dao.query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Returns an empty list, not null, when the query throws.
		return list;
	}
	
	private List<ReceiveMsgBean> retriveGroupMessages(String groupid){
		QueryBuilder<ReceiveMsgBean, Serializable> queryBuilder = dao.queryBuilder();
		List<ReceiveMsgBean> list = new ArrayList<ReceiveMsgBean>();
		try {
			queryBuilder.orderBy("sendtime", true).where().eq("toid", groupid);
			PreparedQuery<ReceiveMsgBean> preparedQuery = queryBuilder.prepare();
			
			list = dao.query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 获取未读消息
	 * @param userid
	 * @return HashMap<String,Integer>
	 */
	public HashMap<String,Integer> retriveUnreadMsg(String userid){
		HashMap<String,Integer> results = new HashMap<String,Integer>();
		// 转义单引号，防止拼接的SQL被注入
		String safeUserid = String.valueOf(userid).replace("'", "''");
		// Counts unread one-to-one rows addressed to userid, grouped by sender; for example, three
		// unread rows from sender A give the entry A -> 3.
		String sel = "select fromid,count(_id) from message where chat_type=1 and ifread=1 and toid='"+safeUserid+"' group by fromid";
		List<String[]> res = super.query(sel);
		for(String[] strs : res){
			LogUtil.d("result length:"+strs.length);
			// A row needs exactly two non-empty columns; any other row is skipped rather than
			// parsed.
			if(strs.length==2 && !TextUtils.isEmpty(strs[0]) && !TextUtils.isEmpty(strs[1])){
				results.put(strs[0], Integer.parseInt(strs[1]));
			}
		}
		
		// Group counts are not limited to userid: every unread chat_type 2 row is counted, keyed
		// by the group toid.
		String sel2 = "select toid,count(_id) from message where chat_type=2 and ifread=1 group by toid";
		List<String[]> res2 = super.query(sel2);
		for(String[] strs : res2){
			LogUtil.d("result length:"+strs.length);
			if(strs.length==2 && !TextUtils.isEmpty(strs[0]) && !TextUtils.isEmpty(strs[1])){
				// Group entries are put after sender entries, so a group toid equal to a sender id
				// replaces that sender's count.
				results.put(strs[0], Integer.parseInt(strs[1]));
			}
		}
		
		
		return results;
	}
	
}
