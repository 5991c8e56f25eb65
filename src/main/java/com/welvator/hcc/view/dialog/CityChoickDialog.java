/*
 * Same dialog shell as AbstractChoickDialog, but with its own copy of that code and a CityPicker
 * in place of the list. It registers itself as the picker's selecting listener and passes each
 * reported string on to the OnCitySelected listener set through setOnOnCitySelected. OK or the
 * right-hand text dismisses the dialog and then notifies the OK listener; Cancel only dismisses.
 */
package com.welvator.hcc.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.view.city.CityPicker;

public class CityChoickDialog extends Dialog implements View.OnClickListener ,CityPicker.OnSelectingListener{
	
	protected Context mContext;
	protected View mRootView,mParentView;
    protected Button mButtonOK;
    private TextView tv_right;
	protected Button mButtonCancel;
	protected TextView mTVTitle;

	protected String[] mList;
	
	protected DialogInterface.OnClickListener mOkClickListener;

    private CityPicker city;

    public CityChoickDialog(Context context) {
        super(context);
        mContext = context;
        initView(mContext);
    }

    /**
     * The list is only stored in mList; the picker does not read it here.
     */
    public CityChoickDialog(Context context, String[] list) {
        super(context);
        mContext = context;
        mList = list;
        initView(mContext);
    }
	
	protected void initView(Context context){
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //requestFeature必须放在加载contentview之前
		setContentView(R.layout.popwindow_city_layout);
		mRootView = findViewById(R.id.rootView);
		mRootView.setBackgroundDrawable(new ColorDrawable(0x0000ff00));
		mTVTitle = (TextView)findViewById(R.id.tvTitle);
		mButtonOK = (Button)findViewById(R.id.btnOK);
		mButtonOK.setOnClickListener(this);
		mButtonCancel = (Button)findViewById(R.id.btnCancel);
		mButtonCancel.setOnClickListener(this);
		tv_right = (TextView)findViewById(R.id.tv_right);
		tv_right.setOnClickListener(this);
        // Registering this dialog routes every picker selection into getResult below.
        city = (CityPicker)findViewById(R.id.citypicker);
        city.setOnSelectingListener(this);
		Window dialogWindow = getWindow();
		dialogWindow.getAttributes(); // 获取对话框当前的参数值
		ColorDrawable dw = new ColorDrawable(0x0000ff00);
		dialogWindow.setBackgroundDrawable(dw);
	}
	public void setRightGone(){
		tv_right.setVisibility(View.GONE);
	}

	public void setTitle(String title){
		mTVTitle.setText(title);
	}
	
	public void setOnOKButtonListener(DialogInterface.OnClickListener onClickListener){
		mOkClickListener = onClickListener;
	}

    /**
     * getResult calls this listener without a null check, so it must be set before the picker
     * reports a selection.
     */
    public void setOnOnCitySelected(OnCitySelected onClickListener){
        onSelcetedListener = onClickListener;
    }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// The right-hand text behaves exactly like the OK button.
			case R.id.tv_right:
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
	 * Dismisses the dialog first, then calls the listener with this dialog and which = 0.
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

    protected OnCitySelected onSelcetedListener;
    public interface OnCitySelected {
        public void getResult(String province);
    }

    /**
     * Passes the picker's string through unchanged.
     */
    @Override
    public void getResult(String province) {
        onSelcetedListener.getResult(province);
    }
}
