/*
 * Shows the report files passed in as a JSON array in the "formFile" extra as swipeable pages,
 * starting at the "position" extra, and lets the user step through them or delete the current one.
 * getData parses the list, drops its final entry and attaches the adapter, then notifyDataChanged
 * builds one page view per file and wires a page listener that keeps the "n/total" counter and the
 * arrow buttons in step. Deleting goes through a confirmation dialog and then a GET request
 * carrying the file id. On status 0 it broadcasts "RefreshFromFiles" with the deleted file,
 * removes it from both mFormFiles and viewList, and refreshes the pager, or finishes when no file
 * is left.
 */
package com.welvator.hcc.ui.activity.healthmanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvator.hcc.DataCenter;
import com.welvator.hcc.R;
import com.welvator.hcc.bean.FormFile;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.common.CustomUtils;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.view.MyWindow;

import java.util.ArrayList;

/**
 * 检测报告-查看
 */
public class MedicalReportReview extends BaseActivity {

	private static final String TAG = MedicalReportReview.class.getSimpleName();
	private ImageView mIvReturn;
	private TextView mTvTitle;
	private TextView mTvCount;
	private ViewPager mVpCount;
	private ImageView mIvLast;
	private ImageView mIvNext;
	private Button mBtnDelete;
	private VpContentAdapter adapter;
	/**
	 * Page views in the same order as mFormFiles; the adapter reads this list directly, and
	 * deleteReport removes from both lists by the same index, so the two line up only while every
	 * file has type 1 or 2.
	 */
	private ArrayList<View> viewList = new ArrayList<>();
	private ArrayList<FormFile> mFormFiles =new ArrayList<>();
	/**
	 * Created in getData and reused for every delete request.
	 */
	private HttpUtils httpUtils;
	/*****
	 * 初始化View
	 *****/
	@Override
	protected void findViews() {
		mIvReturn = (ImageView) getView(R.id.iv_return);

		mTvTitle = (TextView) getView(R.id.tv_title);
		mTvTitle.setText("检测报告");

		mTvCount = (TextView) getView(R.id.tv_count);
		mVpCount = (ViewPager) getView(R.id.vp_content);

		mIvLast = (ImageView) getView(R.id.iv_last);
		mIvNext = (ImageView) getView(R.id.iv_next);

		mBtnDelete = (Button) getView(R.id.btn_delete);
	}

	/*****
	 * 设置事件监听器
	 *****/
	@Override
	protected void setListener() {
		mIvReturn.setOnClickListener(this);

		mIvLast.setOnClickListener(this);

		mIvNext.setOnClickListener(this);
		
		mBtnDelete.setOnClickListener(this);
	}

	/*****
	 * 获取数据
	 *****/
	@Override
	protected void getData() {
		httpUtils = new HttpUtils();
		String jsonStr = getIntent().getStringExtra("formFile");
		int position = getIntent().getIntExtra("position", 0);
		mFormFiles = (ArrayList<FormFile>) JSON.parseArray(jsonStr, FormFile.class);
		//删除最后文件
		mFormFiles.remove(mFormFiles.size() - 1);

		// Arrow visibility for the starting page is set here, after the trailing entry is gone;
		// for example, with 3 remaining files and position 2 the next arrow is hidden.
		if(position == 0) {
			mIvLast.setVisibility(View.GONE);
		}
		if(position == mFormFiles.size() - 1) {
			mIvNext.setVisibility(View.GONE);
		}
		
		// The adapter must be attached before notifyDataChanged calls notifyDataSetChanged and
		// setCurrentItem on the pager.
		adapter = new VpContentAdapter();
		mVpCount.setAdapter(adapter);

		notifyDataChanged(position);
	}


	@SuppressLint("NewApi")
	private void notifyDataChanged(int position) {

		// The parameter position is shadowed inside the listener, which uses the selected page
		// index; for 5 files, selecting index 4 shows "5/5" and hides the next arrow.
		mVpCount.setOnPageChangeListener(new ViewPager.OnPageChangeListener () {

			@Override
			public void onPageSelected(int position) {
				mTvCount.setText((position + 1) + "/" + mFormFiles.size());
				if(position == 0) {
					mIvLast.setVisibility(View.GONE);
					mIvNext.setVisibility(View.VISIBLE);
				} else if(position == mFormFiles.size() - 1) {
					mIvNext.setVisibility(View.GONE);
					mIvLast.setVisibility(View.VISIBLE);
				} else {
					mIvLast.setVisibility(View.VISIBLE);
					mIvNext.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});


		// Cleared first so that a repeated call rebuilds the pages instead of appending
		// duplicates.
		viewList.clear();
		for (FormFile formFile : mFormFiles) {
			// Type 1 becomes an image loaded from the file URL, and type 2 becomes a file icon
			// above a title taken from CustomUtils.getDocTitle. Any other type adds no page.
			if(formFile.getType() == 1) {
				ImageView imageView = new ImageView(this);
				DataCenter.loadImage(formFile.getFileUrl(), imageView, null);
				viewList.add(imageView);
			}
			if(formFile.getType() == 2) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				LinearLayout ll = new LinearLayout(this);
				ll.setLayoutParams(params);
				ImageView iv = new ImageView(this);
				TextView tv = new TextView(this);
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				tv.setPadding(0, 0, 0, 0);
				tv.setText(CustomUtils.getDocTitle(formFile.getFileUrl()));
				tv.setTextSize(20);
				// This replaces the gravity set a few lines above, so the title is drawn
				// bottom-centred.
				tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				iv.setImageResource(R.drawable.iv_file);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.addView(iv);
				ll.addView(tv);
				viewList.add(ll);
			}

		}
		// The pager learns the new page count before setCurrentItem moves to the requested page,
		// and the counter is set directly for that start page.
		adapter.notifyDataSetChanged();
		mTvCount.setText((position + 1) + "/" + mFormFiles.size());
		mVpCount.setCurrentItem(position);
	}


	/**
	 * Serves the views held in viewList by index and creates none of its own.
	 */
	class VpContentAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			mVpCount.removeView(view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same view object is added to the container and returned, which lets
			// isViewFromObject match pages by identity.
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged,
			// so a page removed in deleteReport does not stay on screen.
			return POSITION_NONE;
		}
	}

	/*****
	 * 加载View
	 *****/
	@Override
	protected int loadView() {
		return R.layout.activity_medical_report_review;
	}

	/*****
	 * 点击事件处理
	 *****/
	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;

		case R.id.iv_last:
			// ViewPager clamps the target index into range, so pressing this on the first page
			// leaves the page unchanged.
			int item = mVpCount.getCurrentItem();
			mVpCount.setCurrentItem(item - 1);
			
			break;
		case R.id.iv_next:
			int item2 = mVpCount.getCurrentItem();
			mVpCount.setCurrentItem(item2 + 1);
			break;
		case R.id.btn_delete:
			delete();
			break;

		default:
			break;
		}

	}
	
	private void delete() {
		
		// Only the positive button goes on to deleteReport; the negative button just closes the
		// dialog.
		final MyWindow wm = new MyWindow(this);
		wm.setTitle("温馨提示");
		wm.setMessage("您确定删除该报告文件吗？");
		wm.setNegativeButton("否", new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				wm.dismiss();
				
			}
		});
		wm.setPositiveButton("是", new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				wm.dismiss();
				deleteReport();
			}
		});
		wm.show();
		
		
	}
	
	private void deleteReport() {
		// The index is captured before the asynchronous request, so the success callback removes
		// the page that was current when the delete was confirmed.
		final int position = mVpCount.getCurrentItem();
		LogUtil.d(TAG, "删除选中的position:" + position);
		final FormFile formFile = mFormFiles.get(position);
		
		if(formFile != null) {
			
			RequestParams params = new RequestParams();
			// The server identifies the file to delete by its id alone.
			params.addQueryStringParameter("fileId", formFile.getId());
			
			showLoading();
			httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.example/shark/p/mm/delFile", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException ex, String message) {
					hideLoading();
					showInfo("网络故障，请检查网络");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					hideLoading();
					String result = responseInfo.result;
					JSONObject jsonObj = JSON.parseObject(result);
					// A status of 0 means the delete succeeded; any other status shows the
					// server's "msg" text.
					if(jsonObj.getIntValue("status") == 0) {
						showInfo("删除成功");
						// Other screens listening for this action receive the deleted FormFile and
						// can update their own lists.
						sendBroadcast(new Intent("RefreshFromFiles").putExtra(
								"formfile", formFile));
						//删除成功，更新界面
						mFormFiles.remove(formFile);
						if(mFormFiles.size() == 0) {//如果已经没有文件了，直接关闭页面
							finish();
						} else {//移除当前文件，更新界面
							viewList.remove(position);
							adapter.notifyDataSetChanged();
							// The counter is read back from the pager after the refresh. For
							// example, with 3 files and index 1 deleted, 2 files remain and the
							// current item stays 1, giving "2/2", showing the last arrow and
							// hiding the next arrow.
							int curItem = mVpCount.getCurrentItem()+ 1;
							int totalItem = mFormFiles.size();
							mTvCount.setText(curItem+"/"+totalItem);

							//如果有下一个
							if(curItem < totalItem) {
								mIvNext.setVisibility(View.VISIBLE);
							}
							//如果到最后一个
							if(curItem == totalItem) {
								if(curItem == 1) {//只剩一个文件
									mIvLast.setVisibility(View.GONE);
									mIvNext.setVisibility(View.GONE);
								}else { //还有多个文件
									mIvLast.setVisibility(View.VISIBLE);
									mIvNext.setVisibility(View.GONE);
								}
							}

						}
					} else {
						showInfo(jsonObj.getString("msg"));
					}

				}

			});
		}
	}
}
