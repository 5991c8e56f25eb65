package com.welvator.hcc.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.DataCenter;
import com.welvator.hcc.R;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.ui.activity.exercise.DeviceActivity;
import com.welvator.hcc.ui.activity.personalcenter.AboutActivity;
import com.welvator.hcc.ui.activity.personalcenter.CollectionActivity;
import com.welvator.hcc.ui.activity.personalcenter.MessageActivity;
import com.welvator.hcc.ui.activity.personalcenter.ServiceActivity;
import com.welvator.hcc.ui.activity.personalcenter.SettingActivity;
import com.welvator.hcc.ui.fragment.base.BaseFragment;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;
import com.welvator.hcc.util.view.PictureUtils;
import com.welvator.hcc.util.view.UploadUtil;
import com.welvator.hcc.view.CircularImageView;
import com.welvator.hcc.view.button.NextPageButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页-更多,个人中心
 *
 */
public class PersonalCenterFragment extends BaseFragment implements UploadUtil.OnUploadProcessListener {
	
	private static final String TAG = PersonalCenterFragment.class.getSimpleName();

	private CircularImageView iv_user_portrait;
	private TextView tv_user_nickname;
	private NextPageButton rl_user_service, rl_user_collection, rl_user_device,
			rl_user_message, rl_user_about, rl_user_setting;
	private PictureUtils picUtil;
	private String userId;
	private UploadUtil uploadUtil;
	private Uri uri;
	private AccountDao accountDao;
	private Account account;

	@Override
	protected void findViews(View view) {
		iv_user_portrait = (CircularImageView) view.findViewById(R.id.iv_user_portrait);
		tv_user_nickname = (TextView) view.findViewById(R.id.tv_user_nickname);
		rl_user_service = (NextPageButton) view.findViewById(R.id.btn_user_service);
		rl_user_collection = (NextPageButton) view.findViewById(R.id.btn_user_collection);
		rl_user_device = (NextPageButton) view.findViewById(R.id.btn_user_device);
		rl_user_message = (NextPageButton) view.findViewById(R.id.btn_user_message);
		rl_user_about = (NextPageButton) view.findViewById(R.id.btn_user_about);
		rl_user_setting = (NextPageButton) view.findViewById(R.id.btn_user_setting);
	}

	@Override
	protected void setListener() {
		iv_user_portrait.setOnClickListener(this);//--更新头像
		rl_user_service.setOnClickListener(this);//---跳转至客服页
		rl_user_collection.setOnClickListener(this);//--我的收藏
		rl_user_device.setOnClickListener(this);//---我的设备
		rl_user_message.setOnClickListener(this);//---我的消息
		rl_user_about.setOnClickListener(this);//----关于我们
		rl_user_setting.setOnClickListener(this);//---设置
	}

	@Override
	protected void getData() {
		picUtil = PictureUtils.newInstance();
		uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this);
		// --------显示小红点----------
		rl_user_message.setRedPointVisible(true);
		/**
		 * 用户登录id
		 */
		userId = SettingUtils.getSharedPreferences(getActivity(), "userId", "");
		accountDao=new AccountDao(getActivity());
		account=accountDao.queryObject("user_id", userId);
		if(account.sex == 1){
			iv_user_portrait.setImageResource(R.drawable.boy_default);
		}else{
			iv_user_portrait.setImageResource(R.drawable.girl_default);
		}

		if(account.userPhoto != null && !account.userPhoto.equals("") && !account.userPhoto.equals("null")){
			DataCenter.loadImage(account.userPhoto, iv_user_portrait, null);
		}
		tv_user_nickname.setText(account.user_name);
	}

	@Override
	protected int loadView() {
		return R.layout.fragment_personal_center;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
			case R.id.iv_user_portrait:// ----个人头像（弹出选择相册或拍照）
				/**
				 * 弹出上传图片对话框（相册，拍照）
				 * 结果在onActivityResult中处理
				 */
				picUtil.showUploadDialog(getActivity());
				break;
			case R.id.btn_user_service:// ----客服（1，跳转至：在线客服）
				startActivity(new Intent(getActivity(), ServiceActivity.class));
				break;
			case R.id.btn_user_collection: // --- 我的收藏（2，跳转至：收藏）
				startActivity(new Intent(getActivity(), CollectionActivity.class));
				break;
			case R.id.btn_user_device: // ---  我的设备（3，跳转至：设备）
				startActivity(new Intent(getActivity(), DeviceActivity.class));
				break;
			case R.id.btn_user_message:// -----个人消息（4，跳转至：消息）
				startActivity(new Intent(getActivity(), MessageActivity.class));
				break;
			case R.id.btn_user_about: // ---关于我们（5，跳转关于页）
				startActivity(new Intent(getActivity(), AboutActivity.class));
				break;
			case R.id.btn_user_setting:// ---设置（6，跳转至：设置）
				startActivity(new Intent(getActivity(), SettingActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bm = picUtil.handlePictureData(requestCode, data);//--加载图片
		if (bm != null) {
			uri = picUtil.saveBitmap(bm);//--保存头像
			iv_user_portrait.setImageBitmap(bm);    //--显示新头像
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", userId);
			uploadUtil.uploadFile(uri.getPath(), "Filedata", "https://app.example/shark/p/user/upload/icon", params,
					"multipart/form-data");
		}
	}

	/**
	 * 上传完成回调
	 *
	 * @param responseCode 返回码
	 * @param message 返回结果
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {
		JSONObject jsonObj=JSON.parseObject(message);
		int status=jsonObj.getIntValue("status");
		if (status == 0) {
			if (message.indexOf('[') > -1) {
				showInfo("网络中断，请重新上传！");
			} else {
				String url = "https://app.example/" + jsonObj.getJSONObject("data").getString("url");
				DataCenter.get().clearCache();//--清除上一次头像缓存
				account.userPhoto=url;
				accountDao.update(account); //保存account到数据库
				Account a=accountDao.queryObject("user_id", userId);
				LogUtil.e(TAG, "account:" + a.toString());
			}
		}
	}

	/**
	 * 当前上传进度。
	 *@param uploadSize 已上传大小
	 */
	@Override
	public void onUploadProcess(int uploadSize) {
		LogUtil.d(TAG, "uploadSize:" + uploadSize);
	}

	/**
	 * 初始化文件大小。
	 *
	 * @param fileSize 文件大小
	 */
	@Override
	public void initUpload(int fileSize) {
		LogUtil.d(TAG, "fileSize:" + fileSize);
	}
}
