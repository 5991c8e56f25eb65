/*
 * Full-screen dialog that shows one drawable image. The layout is inflated in onStart the first
 * time the dialog starts, and tapping the image calls the OnConfirmListener if one is set. The
 * view is built only once, so a setResId call after the first show does not change the image.
 */
package com.welvator.hcc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.welvator.hcc.R;

public class FullScreenDialog extends Dialog{
	private Context mContext;
	private View mRoot;
	private OnConfirmListener mListener;
	private int resId ;
	
	public interface OnConfirmListener {
		void finish();
	}
	
	public FullScreenDialog(Context context) {
		this(context, R.style.Dialog_Fullscreen);
	}
	
	public FullScreenDialog(Context context, int theme, int resId) {
		super(context, theme);
		mContext = context;
		this.resId = resId;
	}
	
	public FullScreenDialog(Context context, int theme) {
		super(context, R.style.Dialog_Fullscreen);
		mContext = context;
	}

	public void setResId(int resId){
		this.resId = resId;
	}
	
	private View getView() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_fullscreen, null);
		ImageView iv_image = (ImageView) v.findViewById(R.id.iv_image);
		// resId stays 0 unless it was given to the three-argument constructor or to setResId
		// before the first show.
		iv_image.setImageResource(resId);
		iv_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.finish();
				}
			}
		});
		return v;
	}
	
	public void setOnConfirmListener(OnConfirmListener listener) {
		mListener = listener;
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Guarding on mRoot keeps later onStart calls from rebuilding the view and dropping the
		// image state.
		if (mRoot == null) {
			mRoot = getView();
			setContentView(mRoot);
		}
	}
	
}
