/*
 * Pairs DiseaseListBean with a fixed diseases endpoint; getURL ignores the intent and its
 * parameters, always returning the same URL.
 */
package com.welvator.hcc.processor.impl;

import android.content.Intent;

import com.welvator.hcc.bean.DiseaseListBean;
import com.welvator.hcc.processor.ResourceProcessor;

public class DepartmentDetailProcessor extends ResourceProcessor<DiseaseListBean> {

	@Override
	protected String getURL(Intent intent) {
		return "https://api.example/shark/p/intelligent/diseases";
	}

}
