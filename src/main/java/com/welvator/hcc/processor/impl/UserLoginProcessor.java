/*
 * Logs a user in through a fixed endpoint sent as POST, and overrides parsing so the response body
 * is bound directly onto an Account, returned as the Serializable result.
 */
package com.welvator.hcc.processor.impl;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.processor.ResourceProcessor;

import java.io.Serializable;

public class UserLoginProcessor extends ResourceProcessor<Serializable> {

	{
		// The password goes in the form body, not the URL.
		requestMethod = "POST";
	}
	
	@Override
	protected String getURL(Intent intent) {
		return "https://api.example/shark/p/user/login";
	}

	@Override
	protected Serializable parseJson(String json) {
		
		Log.e("UserLoginProcessor", "执行onHandleResponseData");
		
		Bundle bundle = new Bundle();

		// fastjson maps the JSON fields onto Account by name; malformed JSON throws JSONException.
		Account account = JSON.parseObject(json,Account.class);
		
		return account;
	}
	
}
