/*
 * Selects one of two endpoints for TCMIndentifyBean according to whether the request parameters
 * carry an id key.
 */
package com.welvator.hcc.processor.impl;

import android.content.Intent;
import android.os.Bundle;

import com.welvator.hcc.bean.TCMIndentifyBean;
import com.welvator.hcc.processor.ResourceProcessor;

public class TCMIndentifyProcessor extends ResourceProcessor<TCMIndentifyBean> {

	@Override
	protected String getURL(Intent intent) {

		Bundle parameters = intent.getBundleExtra("EXTRA_REQUEST_PARAMETERS");
		// The id key's presence alone decides; its value is not read, and an absent parameters
		// bundle throws NullPointerException.
		if (parameters.keySet().contains("id")) {
			return "https://api.example/shark/p/medicine/medicine_id";
		} else {
			return "https://api.example/shark/p/medicine/medicine_news";
		}
	}

}
