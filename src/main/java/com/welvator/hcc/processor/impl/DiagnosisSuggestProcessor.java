/*
 * Pairs DiagnosisInfoBean with a fixed submit endpoint; getURL never reads the intent, so the URL
 * is the same whatever is submitted.
 */
package com.welvator.hcc.processor.impl;

import android.content.Intent;

import com.welvator.hcc.bean.DiagnosisInfoBean;
import com.welvator.hcc.processor.ResourceProcessor;

/**
 * 分诊建议处理器【用于处理提交数据】
 */
public class DiagnosisSuggestProcessor extends ResourceProcessor<DiagnosisInfoBean> {

	@Override
	protected String getURL(Intent intent) {
		// 获取分诊建议结果
		return "https://api.example/shark/p/intelligent/submit";
	}

}
