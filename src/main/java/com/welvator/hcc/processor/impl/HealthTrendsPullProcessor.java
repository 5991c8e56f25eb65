/*
 * Pairs ChannelListBean with a fixed news list endpoint; getURL ignores the intent and returns one
 * URL for all requests.
 */
package com.welvator.hcc.processor.impl;

import android.content.Intent;

import com.welvator.hcc.bean.ChannelListBean;
import com.welvator.hcc.processor.ResourceProcessor;

public class HealthTrendsPullProcessor extends ResourceProcessor<ChannelListBean> {

	@Override
	protected String getURL(Intent intent) {
		return "https://api.example/shark/p/news/list";
	}

}
