/*
 * Pairs HealthSummaryHistoryBean with a fixed summary list endpoint; getURL ignores the intent,
 * returning one URL for every request.
 */
package com.welvator.hcc.processor.impl;

import android.content.Intent;

import com.welvator.hcc.bean.HealthSummaryHistoryBean;
import com.welvator.hcc.processor.ResourceProcessor;

public class HealthSummaryHistoryProcessor extends ResourceProcessor<HealthSummaryHistoryBean> {

	@Override
	protected String getURL(Intent intent) {
		return "https://api.example/shark/p/health/summary/list";
	}

}
