/*
 * Binds ArticleDetailBean to the base resource processor and supplies a fixed endpoint from
 * getURL, ignoring the intent.
 */
package com.welvator.hcc.processor.impl;

import android.content.Intent;

import com.welvator.hcc.bean.ArticleDetailBean;
import com.welvator.hcc.processor.ResourceProcessor;

public class ArticleDetailProcessor extends ResourceProcessor<ArticleDetailBean> {
	
	@Override
	protected String getURL(Intent intent) {
		return "https://api.example/shark/p/news/details";
	}

}
