/*
 * Pairs HealthFollowupBean with a fixed guide list endpoint; getURL ignores the intent and always
 * returns one URL.
 */
package com.welvator.hcc.processor.impl;

import android.content.Intent;

import com.welvator.hcc.bean.HealthFollowupBean;
import com.welvator.hcc.processor.ResourceProcessor;

public class HealthFollowupHistoryProcessor extends ResourceProcessor<HealthFollowupBean> {

	@Override
	protected String getURL(Intent intent) {
		return "https://api.example/shark/p/guide/guideList";
	}

}
