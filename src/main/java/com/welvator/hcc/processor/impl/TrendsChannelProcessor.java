/*
 * Supplies ChannelBean results from a fixed channel list endpoint; getURL ignores the intent
 * entirely.
 */
package com.welvator.hcc.processor.impl;

import android.content.Intent;

import com.welvator.hcc.bean.ChannelBean;
import com.welvator.hcc.processor.ResourceProcessor;

public class TrendsChannelProcessor extends ResourceProcessor<ChannelBean> {

	@Override
	protected String getURL(Intent intent) {
		return "https://api.example/shark/p/channel/list";
	}

}
