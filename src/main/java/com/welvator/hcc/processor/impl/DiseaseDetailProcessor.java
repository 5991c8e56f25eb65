/*
 * Pairs DiseaseDetailBean with a fixed endpoint; getURL ignores the intent, so the URL never
 * varies between requests.
 */
package com.welvator.hcc.processor.impl;

import android.content.Intent;

import com.welvator.hcc.bean.DiseaseDetailBean;
import com.welvator.hcc.processor.ResourceProcessor;

/**
 * 病症详情处理器
 */
public class DiseaseDetailProcessor extends ResourceProcessor<DiseaseDetailBean> {

	@Override
	protected String getURL(Intent intent) {
		return "https://api.example/shark/p/intelligent/clinlcalsymptom";
	}

}
