/*
 * Pairs TCMIndentifyHistoryBean with a fixed list endpoint; getURL never reads the intent, so
 * every request uses the same URL.
 */
package com.welvator.hcc.processor.impl;

import android.content.Intent;

import com.welvator.hcc.bean.TCMIndentifyHistoryBean;
import com.welvator.hcc.processor.ResourceProcessor;

public class TCMIndentifyHistoryProcessor extends ResourceProcessor<TCMIndentifyHistoryBean> {

	@Override
	protected String getURL(Intent intent) {
		return "https://api.example/shark/p/medicine/medicine_list";
	}

}
