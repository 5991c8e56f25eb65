/*
 * Stores HXUserInfo contacts keyed by the imname, attchto and usertype columns together. Saving
 * looks up that triple, then updates the first match or inserts. Contact lists are built from the
 * rows attached to a uid.
 */
package com.welvator.hcc.db.dao.actual;

import android.content.Context;

import com.welvator.hcc.bean2.HXUserInfo;
import com.welvator.hcc.db.dao.CommonDaoImpl;

import java.util.List;

public class HXUserInfoDao extends CommonDaoImpl<HXUserInfo> {
	
	public HXUserInfoDao(Context context) {
		super.init(context);
	}
	
	/**
	 * 批量添加或更新
	 * @param infos
	 */
	public void addOrUpdate(List<HXUserInfo> infos){
		for(HXUserInfo info:infos){
			addOrUpdate(info);
		}
	}
	
	/**
	 * 更新用户信息，如果用户不存在，则添加
	 * @param info
	 */
	public void addOrUpdate(HXUserInfo info){
		// Only the first matching row is used; type, localname and userid are copied onto it and
		// written only when the check below finds a difference, so otherwise nothing is written.
		List<HXUserInfo> tmpInfo = super.queryObject(new String[]{"imname","attchto","usertype"}, new Object[]{info.imname,info.attchto,info.usertype});
		if(null!=tmpInfo && tmpInfo.size()>0){
			HXUserInfo user = tmpInfo.get(0);
			if(user.type!=info.type||user.localname!=info.localname||user.userid!=info.userid){
				user.type = info.type;
				user.localname = info.localname;
				user.userid = info.userid;
				super.update(user);
			}

		}else{
			super.insert(info);
		}
	}
	
	public List<HXUserInfo> getContacts(String uid){
		List<HXUserInfo> tmpInfo,tmpInfo2;
		// Friend rows are queried first and group rows appended, so friends come before groups.
		tmpInfo = super.queryObject(new String[]{"attchto","usertype"}, new Object[]{uid,HXUserInfo.USERTYPE_FRIEND});
		tmpInfo2 = super.queryObject(new String[]{"attchto","usertype"}, new Object[]{uid,HXUserInfo.USERTYPE_GROUP});
		if(tmpInfo!=null){
			tmpInfo.addAll(tmpInfo2);
			return tmpInfo;
		}else{
			return tmpInfo2;
		}
	};
	
	public HXUserInfo getHXUserInfo(String imname){
		// Matches imname alone, so with several rows the first returned wins; null when none
		// match.
		List<HXUserInfo> lists = super.query("imname", imname);
		if(null!=lists && lists.size()>0){
			return lists.get(0);
		}else{
			return null;
		}
	}
	
}
