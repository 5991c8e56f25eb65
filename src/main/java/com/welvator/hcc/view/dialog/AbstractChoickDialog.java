/*
 * Base dialog with a titleless window that loads a layout holding a title, OK and Cancel buttons,
 * a right-hand text view and a list view, which subclasses fill. initView runs inside the
 * constructor, so every view field is ready once a subclass constructor's super call returns.
 * Clicking OK or the right-hand text dismisses the dialog and then notifies the OK listener;
 * Cancel only dismisses.
 */
package com.welvator.hcc.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvator.hcc.R;

public abstract class AbstractChoickDialog extends Dialog implements View.OnClickListener{
	
	protected Context mContext;
	protected View mRootView,mParentView;
	protected Button mButtonOK;
	private TextView tv_right;
	protected Button mButtonCancel;
	protected ListView mListView;
	protected TextView mTVTitle;
	protected ScrollView mScrollView;

	/**
	 * The array passed to the constructor, stored as given.
	 */
	protected String[] mList;
	
	protected DialogInterface.OnClickListener mOkClickListener;
	
	protected OnMyClickListener myClickListener;

	public AbstractChoickDialog(Context context, String[] list) {
		super(context);
		mContext = context;
		mList = list;
		initView(mContext);
	}
	
	protected void initView(Context context){
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //requestFeature必须放在加载contentview之前
		setContentView(R.layout.popwindow_listview_layout);
		mRootView = findViewById(R.id.rootView);
		mRootView.setBackgroundDrawable(new ColorDrawable(0x0000ff00));
		mTVTitle = (TextView)findViewById(R.id.tvTitle);
		mButtonOK = (Button)findViewById(R.id.btnOK);
		mButtonOK.setOnClickListener(this);
		mButtonCancel = (Button)findViewById(R.id.btnCancel);
		mButtonCancel.setOnClickListener(this);
		tv_right = (TextView)findViewById(R.id.tv_right);
		tv_right.setOnClickListener(this);
		mListView = (ListView)findViewById(R.id.listView);
		Window dialogWindow = getWindow();
		dialogWindow.getAttributes(); // 获取对话框当前的参数值
		ColorDrawable dw = new ColorDrawable(0x0000ff00);
		dialogWindow.setBackgroundDrawable(dw);
	}
	/**
	 * Hides the right-hand text so only the OK and Cancel buttons remain.
	 */
	public void setRightGone(){
		tv_right.setVisibility(View.GONE);
	}

	public void setTitle(String title){
		mTVTitle.setText(title);
	}
	
	public void setOnOKButtonListener(DialogInterface.OnClickListener onClickListener){
		mOkClickListener = onClickListener;
	}
	public void setOnMyClickListener(OnMyClickListener onClickListener){
		myClickListener = onClickListener;
	}
	
	/**
	 * Clicks from any view id not listed here are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_right:
				Log.i("bobo", "tv_right");
				onButtonOK();
				break;
			case R.id.btnOK:
				onButtonOK();
				break;
			case R.id.btnCancel:
				onButtonCancel();
				break;
		}
	}
	
	/**
	 * The dialog is dismissed first, then the listener receives this dialog and which = 0.
	 */
	protected void onButtonOK(){
		dismiss();
		if(null != mOkClickListener ){
			mOkClickListener.onClick(this, 0);
		}
	}
	
	protected void onButtonCancel(){
		dismiss();
	}

	public interface OnMyClickListener {
		public void onMyClick();
	}

}
