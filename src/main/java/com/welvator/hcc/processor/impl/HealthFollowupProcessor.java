/*
 * Chooses between two endpoints for HealthFollowupBean by whether the request parameters carry an
 * id.
 */
package com.welvator.hcc.processor.impl;

import android.content.Intent;
import android.os.Bundle;

import com.welvator.hcc.bean.HealthFollowupBean;
import com.welvator.hcc.processor.ResourceProcessor;

public class HealthFollowupProcessor extends ResourceProcessor<HealthFollowupBean> {

	@Override
	protected String getURL(Intent intent) {
		Bundle parameters = intent.getBundleExtra("EXTRA_REQUEST_PARAMETERS");
		// Only the presence of id matters, not its value; without the parameters bundle this
		// throws NullPointerException.
		if (parameters.keySet().contains("id")) {
			return "https://api.example/shark/p/guide/guideInfo";
		}else{
			return "https://api.example/shark/p/guide/listlastone";
		}
	}
}
