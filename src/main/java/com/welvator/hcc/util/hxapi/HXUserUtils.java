/*
 * Keeps an in-memory cache of HXUserInfo records keyed by IM name, backed by HXUserInfoDao, and
 * fills it after logging into the Easemob chat service. loginHX takes credentials from DataCenter,
 * or else from the stored Account matching the saved userId. If already logged in it refreshes at
 * once; otherwise it logs in and refreshes on success. A refresh stores each group as a record,
 * starts one thread per group to fetch its members, and posts contact and member names to a web
 * service whose reply goes into both cache and database. setUserAvatar is a separate static helper
 * that loads an avatar or falls back to a default drawable.
 */
package com.welvator.hcc.util.hxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.util.LogUtils;
import com.welvator.hcc.DataCenter;
import com.welvator.hcc.R;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.bean2.HXUserInfo;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.db.dao.actual.HXUserInfoDao;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class HXUserUtils {
	/**
	 * Single shared instance; getInstance keeps the context from its first call and ignores later
	 * ones.
	 */
	private static HXUserUtils instance = null;
	private HttpAsyncExcutor asyncExcutor;
	private CustomHttpClient client;
	private String uid;
	private Context mContext = null;
	/**
	 * Created lazily by put2Usertables, so readers must allow for null; Hashtable methods are
	 * synchronized, which matters because entries are added from HTTP callbacks and worker
	 * threads.
	 */
	private Hashtable<String, HXUserInfo> usertables;
	private void put2Usertables(String key, HXUserInfo user){
		if (usertables == null){
			usertables = new Hashtable<String, HXUserInfo>();
		}
		usertables.put(key, user);
	}
	
	/**
	 * Looks in memory first, then the database; a database hit is cached so the next lookup skips
	 * the DAO, and null comes back when neither has the name.
	 */
	public HXUserInfo getUserInfo(String imname){
		HXUserInfo info = null;
		if (usertables != null)
			info = usertables.get(imname);
		if (info == null){
			HXUserInfoDao dao = new HXUserInfoDao(mContext);
			info = dao.getHXUserInfo(imname);
		}
		if (info != null){
			put2Usertables(info.imname, info);
		}
		return info;
	}
	
	public HXUserUtils(Context context){
		this.mContext = context;
		// Read once here, so the singleton keeps the userId saved at creation even if the
		// preference changes later.
		uid = SettingUtils.getSharedPreferences(mContext, "userId", "");
	}
	
	public static HXUserUtils getInstance(Context context){
		if (instance == null)
			instance = new HXUserUtils(context);
		return instance;
	}
	
	/**
	 * Each call replaces the shared asyncExcutor and client fields before sending its own request.
	 */
	public void retriveUserData(List<String> usernames, final int TYPE){
		asyncExcutor = new HttpAsyncExcutor();
		client = CustomHttpClient.getInstance(mContext);
		String imnames = "";
		if ((usernames != null) && (usernames.size() > 0)){
			for (String name : usernames) {
				LogUtil.d("Username:" + name);
				// Builds a comma-led list, e.g. ["a","b"] gives ",a,b", and substring(1) below
				// trims it to "a,b".
				imnames += "," + name;
			}
		}
		// imnames is never null here; the empty check means a null or empty list sends no request.
		if ((imnames != null) && (!"".equals(imnames))){
			Request req = new Request("https://service.example/shark/p/easemob/access_username")
			.addParam("im_usernames", imnames.substring(1));
			asyncExcutor.execute(client, req, new HttpResponseHandler() {
				@Override
				protected void onSuccess(Response res, HttpStatus status,
						NameValuePair[] headers) {
					// The reply must be JSON with a "data" array; each entry is stamped with TYPE
					// and the owning uid before it is cached and saved.
					JSONObject obj = JSON.parseObject(res.getString());
					List<HXUserInfo> infos = JSON.parseArray(obj.getString("data"), HXUserInfo.class);
					if ((infos != null) && (infos.size() > 0)){
						for (HXUserInfo info : infos) {
							info.usertype = TYPE;
							info.attchto = uid;
							put2Usertables(info.imname, info);
						}
						HXUserInfoDao dao = new HXUserInfoDao(mContext);
						dao.addOrUpdate(infos);
					}
				}
				
				// Failures are ignored, leaving cache and database unchanged.
				@Override
				protected void onFailure(Response res, HttpException e, int status) {
					
				}
			});
		}
	}
	
	/**
	 * 登陆环信
	 */
	public void loginHX(){
		String username = DataCenter.get().getIMUserName();
		String password = DataCenter.get().getIMPassword();
		if ((username == null) || (password == null) || ("".equals(username)) || ("".equals(password))){
			AccountDao dao = new AccountDao(mContext);
			List<Account> accounts = dao.queryAll();
			if ((accounts != null) && (accounts.size() > 0)){
				for (Account acc : accounts) {
					// If several accounts match uid, the last one in the list wins.
					if (uid.equals(acc.user_id)){
						username = acc.im_username;
						password = acc.im_password;
					}
				}
			}
		}
		// With no usable credentials it only logs and returns, so no login or refresh happens.
		if ((username == null) || (password == null) || ("".equals(username)) || ("".equals(password))){
			LogUtil.d("环信用户名密码为空");
			return;
		}
		if (HXSDKHelper.getInstance().isLogined()){
			//已登录，刷新
			loadNames();
		}else{
			login(username, password, mContext);
		}
	}
	
	private void loadNames(){
		List<String> usernames = null;
		List<EMGroup> allGroup = null;
		// If the contact lookup throws, the group lookup is skipped too and both lists stay null.
		try {
			usernames = EMContactManager.getInstance().getContactUserNames();
			allGroup = EMGroupManager.getInstance().getAllGroups();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if ((allGroup != null) && (allGroup.size() > 0)){
			List<HXUserInfo> groups = new ArrayList<HXUserInfo>();
			for (EMGroup group : allGroup) {
				LogUtil.d("Groupname:" + group.getGroupName() + ":groupId:" + group.getGroupId());
				// A group is stored as an HXUserInfo whose imname and userid are both the group
				// id, so getUserInfo can find it by group id.
				HXUserInfo user = new HXUserInfo();
				user.imname = group.getGroupId();
				user.localname = group.getGroupName();
				user.userid = group.getGroupId();
				user.usertype = HXUserInfo.USERTYPE_GROUP;
				user.attchto = uid;
				groups.add(user);
				final String groupId = group.getGroupId();
				// Each group gets its own thread, and each thread calls retriveUserData, which
				// overwrites the shared asyncExcutor field.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							EMGroup groupmember = EMGroupManager.getInstance().getGroupFromServer(groupId);
							if (groupmember != null){
								List<String> members = groupmember.getMembers();
								HXUserUtils.this.retriveUserData(members, HXUserInfo.USERTYPE_OTHER);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
			// Group records go to the database but not to usertables; getUserInfo picks them up
			// from the DAO on first lookup.
			HXUserInfoDao dao = new HXUserInfoDao(mContext);
			dao.addOrUpdate(groups);
		}
		// Runs right after the group threads start, without waiting for them; a null contact list
		// sends no request.
		retriveUserData(usernames, HXUserInfo.USERTYPE_FRIEND);
	}
	
	private void login(String username, String password, Context context){
		EMChatManager.getInstance().login(username, password, new EMCallBack() {
		    @Override
		    public void onSuccess() {
		        try {
		            // Groups and conversations are loaded before loadNames so that its group
		            // lookup runs after loading has finished.
		            EMGroupManager.getInstance().loadAllGroups();
		            EMChatManager.getInstance().loadAllConversations();
		            EMGroupManager.getInstance().getGroupsFromServer();
		            //登陆成功，更新环信的友，群组等详细信息
		            loadNames();
		            
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		    }

			@Override
			public void onError(int arg0, String arg1) {
				// Login errors are only logged; nothing retries.
				LogUtil.d("huanxin", "环信登陆失败" + arg0 + "::" + arg1);
			}

			@Override
			public void onProgress(int arg0, String arg1) {
				LogUtil.d("huanxin", "环信登陆中" + arg0 + "::" + arg1);
			}
		});
	}
	
	
	
	public static void setUserAvatar(String path, final int type, final ImageView imgView){
		if (!TextUtils.isEmpty(path)){
			final String realPath = path;
			final int usertype = type;
			// The tag holds the path as given, not the prefixed URL.
			imgView.setTag(realPath);
			String url = realPath;
			if (path.startsWith("/")){
				url = "https://service.example" + realPath;
			}
			DataCenter.loadImage(url, imgView, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					// When the view is missing or not an ImageView, only the cause is logged and
					// no default image is set.
					if ((arg1 == null) || (!(arg1 instanceof ImageView))){
						arg2.getCause().printStackTrace();
						LogUtils.e(arg0 + "  viewisnull");
						return;
					}
					if (HXUserInfo.TYPE_DOCTOR == usertype)
						((ImageView)arg1).setImageResource(R.drawable.doctor_avart);
					else
						((ImageView)arg1).setImageResource(R.drawable.user_avart);
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					LogUtil.d("loadingcomplete", arg0);
					// Scales the bitmap to exactly 160x160 without keeping its aspect ratio, e.g.
					// 320x480 gives factors 0.5 and about 0.333.
					if (4 == usertype){
						Bitmap bitmap = arg2;
						float scaleWidth=160.0F;
						float scaleHeight=160.0F;
						float scale_w = scaleWidth/bitmap.getWidth();//获取缩放比例
						float scale_h = scaleHeight/bitmap.getHeight();//获取缩放比例
						Matrix m = new Matrix();
						m.postScale(scale_w, scale_h);//设置缩放比例
						LogUtil.d(bitmap.getWidth() + "::::" + bitmap.getHeight());
						bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),m,true);//建立新的bitmap，其内容是对原bitmap的缩放后的图
						((ImageView)arg1).setImageBitmap(bitmap);
					}else{
						((ImageView)arg1).setImageBitmap(arg2);
					}
					
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					
				}
			});
		}else{
			// An empty or null path skips loading and shows the default drawable chosen by type.
			if (HXUserInfo.TYPE_DOCTOR == type)
				imgView.setImageResource(R.drawable.doctor_avart);
			else
				imgView.setImageResource(R.drawable.user_avart);
		}
	}
}
