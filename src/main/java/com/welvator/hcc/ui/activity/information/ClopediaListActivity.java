/*
 * Lists question titles for one of five topics named by the "clopediaStr" extra and opens
 * ClopediaDetailActivity for the tapped title. getData picks a string-array resource by exact
 * match on the topic, binds it with ArrayAdapter.createFromResource using the clopedia_item row
 * layout, and passes the trimmed text of the row's clopedia_title view as "answerStr".
 */
package com.welvator.hcc.ui.activity.information;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.base.BaseActivity;

public class ClopediaListActivity extends BaseActivity {
	
	private ImageView mIvReturn;
	private TextView mTvTitle,mClopediaTitle;
	private ListView mLvClopedia;
	private String clopediaStr ,answerStr;
	/**
	 * Holds the string-array resource id chosen in getData; it stays 0 when the topic matches none
	 * of the five names.
	 */
	private int data;

	/*****
	 * 初始化View
	 *****/
	@Override
	protected void findViews() {
		mIvReturn = (ImageView) getView(R.id.iv_return);
		
		mTvTitle = (TextView) getView(R.id.tv_title);
		
		mLvClopedia = (ListView) getView(R.id.lv_clopedia);
	}

	/*****
	 * 设置事件监听器
	 *****/
	@Override
	protected void setListener() {
		mIvReturn.setOnClickListener( this);
	}

	/*****
	 * 获取数据
	 *****/
	@Override
	protected void getData() {
		
		if (getIntent() != null) {
			
			clopediaStr = getIntent().getStringExtra("clopediaStr");
			mTvTitle.setText(clopediaStr);
			
			// The checks are independent ifs, but the topic can equal at most one name, so at most
			// one of them assigns data.
			if (clopediaStr.equals("高血脂")) {
				data = R.array.gxzwenda;
			}
			if (clopediaStr.equals("高血压")) {
				data = R.array.gxywenda;
			}
			if (clopediaStr.equals("糖尿病")) {
				data = R.array.tnbwenda;
			}
			if (clopediaStr.equals("冠心病")) {
				data = R.array.gxbwenda;
			}
			if (clopediaStr.equals("脑卒中")) {
				data = R.array.nzzwenda;
			}
			
			ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource( this, 
					data, R.layout.clopedia_item);
			mLvClopedia.setAdapter( list);
			mLvClopedia.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mClopediaTitle = (TextView) view.findViewById(R.id.clopedia_title);
					// The title is read from the tapped row's text view rather than by position,
					// and it is trimmed so that it matches the exact strings compared in
					// ClopediaDetailActivity.
					answerStr = mClopediaTitle.getText().toString().trim();
					startActivity( new Intent(getApplicationContext(), ClopediaDetailActivity.class).putExtra("answerStr", answerStr));
				}
			});
		}
	}

	/*****
	 * 加载View
	 *****/
	@Override
	protected int loadView() {
		return R.layout.activity_clopedia_list;
	}

	/*****
	 * 点击事件处理
	 *****/
	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish(true);
			break;

		default:
			break;
		}

	}
}
