/*
 * Shows the weight history as an expandable list by filling in the hooks of
 * ItemExpandListActivity: a fixed title, a BMIhistoryLoader that supplies the BMI records and a
 * HistoryBMIAdapter that renders them.
 */
package com.welvator.hcc.ui.activity.bmi;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.HistoryBMIAdapter;
import com.welvator.hcc.adapter.base.MySimpleExpandAdapter;
import com.welvator.hcc.bean.BMI;
import com.welvator.hcc.http.loader.BMIhistoryLoader;
import com.welvator.hcc.ui.activity.base.ItemExpandListActivity;

import java.util.List;

public class BMIHistoryActivity extends ItemExpandListActivity<BMI>{

	@Override
	protected void getData() {
	}

	@Override
	protected void updateTobar() {
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("体重历史记录");
	}
	
	@Override
	public Loader<List<BMI>> onCreateLoader(int arg0, Bundle arg1) {
		// Hands the inherited itemList and currPage to the loader, with null as the last argument;
		// a new loader is built each time the loader manager asks for one.
		return new BMIhistoryLoader(this, itemList, currPage, null);
	}
	@Override
	protected MySimpleExpandAdapter createAdapter(List<BMI> itemList) {
		return new HistoryBMIAdapter(this, itemList);
	}
	
	@Override
	protected void setListener() {
	}
	
	@Override
	public void onKeyEv(View v) {
	}

}
