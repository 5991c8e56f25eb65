/*
 * Fetches the assessment report from a fixed endpoint and overrides success handling so that an
 * empty body is reported as a failure instead of being parsed.
 */
package com.welvator.hcc.processor.impl;

import android.content.Intent;

import com.lidroid.xutils.http.ResponseInfo;
import com.welvator.hcc.bean.HealthAssessBean;
import com.welvator.hcc.processor.ResourceProcessor;

import java.io.Serializable;

public class HealthAssessProcessor extends ResourceProcessor<HealthAssessBean> {

	@Override
	protected String getURL(Intent intent) {
		return "https://api.example/shark/p/assessment/viewAssessReport";
	}

	@Override
	protected void handleSuccess(ResponseInfo<String> info) {

		// A null or empty body sends code -1 with a message; otherwise code 0 is sent even when
		// parseJson yields null, just without EXTRA_RETURN_DATA.
		if (info.result != null && !info.result.isEmpty()) {
			Serializable object = parseJson(info.result);
			if (object != null) {
				requestIntent.putExtra("EXTRA_RETURN_DATA", object);
			}
			callback.sendResult("0", requestIntent);
		} else {

			requestIntent.putExtra("EXTRA_RESULT_MSG", "当前没有生成评估结果");
			callback.sendResult("-1", requestIntent);
		}
	};
}
