/*
 * Looks up stored Account rows by the user_id column through the inherited generic DAO, which is
 * set up with the Android context at construction.
 */
package com.welvator.hcc.db.dao.actual;

import android.content.Context;

import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.db.dao.CommonDaoImpl;

public class AccountDao extends CommonDaoImpl<Account> {
	
	public AccountDao(Context context) {
		super.init(context);
	}
	
	/**
	 * 根据用户id查询用户信息
	 * @param uid
	 * @return
	 */
	public Account getUserAccount(String uid){
		return super.queryObject("user_id", uid);
	}
}
