/*
 * Shows saved blood pressure readings in an expandable list whose paging and loading are driven by
 * ItemExpandListActivity. This subclass supplies only three things: the loader for the current
 * page, the adapter that renders each BloodPressureBean, and the title text.
 */
package com.welvator.hcc.ui.activity.bp;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.HistoryBloodPressureAdapter;
import com.welvator.hcc.adapter.base.MySimpleExpandAdapter;
import com.welvator.hcc.bean.BloodPressureBean;
import com.welvator.hcc.http.loader.BPhistoryLoader;
import com.welvator.hcc.ui.activity.base.ItemExpandListActivity;
import com.welvator.hcc.util.debug.LogUtil;

import java.util.List;

public class BPHistoryActivity extends ItemExpandListActivity<BloodPressureBean>{

	
	@Override
	public Loader<List<BloodPressureBean>> onCreateLoader(int arg0, Bundle arg1) {
		LogUtil.d("newloader:"+currPage);
		// The loader gets the inherited itemList and currPage, so each new loader works on the
		// page the base class is currently asking for.
		return new BPhistoryLoader(this, itemList, currPage, null);
	}
	
	
	

	@Override
	protected void updateTobar() {
		TextView tvTitle=(TextView) findViewById(R.id.tv_title);
		tvTitle.setText("血压历史记录");
		
		
	}

	@Override
	protected MySimpleExpandAdapter createAdapter(List<BloodPressureBean> itemList) {
		
		MySimpleExpandAdapter adapter=new HistoryBloodPressureAdapter(this, itemList);
		return adapter;
	}


	@Override
	protected void setListener() {
		
		
		
	}

	@Override
	protected void getData() {
		
		
	}


	@Override
	public void onKeyEv(View v) {
		
		
	}

}
