/*
 * Keeps one FriendsBean row per userid: a single save looks up the userid and either merges into
 * the stored bean or inserts, and the list form repeats that for each item.
 */
package com.welvator.hcc.db.dao.actual;

import android.content.Context;

import com.welvator.hcc.bean2.FriendsBean;
import com.welvator.hcc.db.dao.CommonDaoImpl;

import java.util.List;

public class FriendsDao extends CommonDaoImpl<FriendsBean> {
	
	public FriendsDao(Context context) {
		super.init(context);
	}
	
	/**
	 * 更新朋友详细信息
	 * @param bean
	 */
	public void saveOrUpdate(FriendsBean bean){
		// The userid column is the match key, and fbean rather than bean is passed to update, so
		// the row found here is the one rewritten.
		FriendsBean fbean = super.queryObject("userid", bean.getUserid());
		if(null!=fbean){
			fbean.setBean(bean);
			super.update(fbean);
		}else{
			super.insert(bean);
		}
	}
	
	public void saveOrUpdate(List<FriendsBean> beans){
		if(beans!=null && beans.size()>0){
			for(FriendsBean bean : beans){
				saveOrUpdate(bean);
			}
		}
	}
	
	/**
	 * 根据id，获取朋友信息
	 * @param userid
	 * @return
	 */
	public FriendsBean getFriendById(String userid){
		return super.queryObject("userid", userid);
	}
	
}
