/*
 * Hosts the five main tabs and starts the background services once a user is signed in. getData
 * first checks for a pending push target; if there is no saved userId, it sends the user to
 * LoginActivity and finishes. Otherwise it starts the step and chat services and builds the
 * fragment list that TabFragmentAdapter serves. It then wires the RadioGroup to the pager and logs
 * in to the IM service. A refreshuibroadcast receiver feeds a Handler that either rebroadcasts a
 * refresh or tells the health fragment to redraw a date. onResume opens a pending push target
 * class and removes its extras so it opens once.
 */
package com.welvator.hcc.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvator.hcc.DataCenter;
import com.welvator.hcc.R;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.service.ChatService;
import com.welvator.hcc.service.PushIntentService;
import com.welvator.hcc.service.StepService;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.ui.activity.record.QuestionActivity;
import com.welvator.hcc.ui.fragment.HealthManageFragment;
import com.welvator.hcc.ui.fragment.InformationFragment;
import com.welvator.hcc.ui.fragment.IntellDiagnosisFragment;
import com.welvator.hcc.ui.fragment.InteractFragment2;
import com.welvator.hcc.ui.fragment.PersonalCenterFragment;
import com.welvator.hcc.ui.fragment.base.BaseFragment;
import com.welvator.hcc.util.hxapi.HXUserUtils;
import com.welvator.hcc.util.pedometer.DeviceDataUtils;
import com.welvator.hcc.util.setting.SettingUtils;
import com.welvator.hcc.view.custom.NoScrollViewPager;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页面
 */
public class MainActivity extends BaseActivity {
	private static final String TAG = MainActivity.class.getSimpleName();
	private RadioGroup mRgGroup;
	private TabFragmentAdapter mAdapter;
	private NoScrollViewPager mViewPager;
	private TextView mMainTopTitle;
	/**
	 * Becomes 1 after a first back press and is reset to 0 by a timer 5 seconds later; a back
	 * press while it is 1 finishes the activity.
	 */
	private int backClickTime;
	/**
	 * Index order matches the tab buttons: 0 health manage, 1 guide, 2 interact, 3 information, 4
	 * personal center. The handler relies on index 0 and onActivityResult on index 4.
	 */
	private ArrayList<BaseFragment> mFragments;
	private String userId;
	private RelativeLayout mTopLayout;
	/**
	 * Extra key read from refreshuibroadcast; when absent the receiver treats it as REFRESH_LOCAL.
	 */
	public static final String REFRESH_TYPE = "type";
	public static final int REFRESH_REMOTE = 1;
	public static final int REFRESH_LOCAL = 2;
	public static final int REFRESH_FRAGMENT = 3;
	
	private HealthManageFragment healthManageFragment;
	
	
	BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			int refreshtype = intent.getIntExtra(REFRESH_TYPE, REFRESH_LOCAL);
			if(refreshtype==REFRESH_FRAGMENT){
				String date=intent.getStringExtra("date");
				Message msg = handler.obtainMessage(REFRESH_FRAGMENT);	
				msg.obj=date;
				handler.sendMessage(msg);
			}else{
				// Removing any queued message of the same type collapses a burst of local or
				// remote refreshes into one. Date refreshes are not collapsed, since each one
				// carries its own date.
				handler.removeMessages(refreshtype);
				handler.sendEmptyMessage(refreshtype);
			}
		}
	};
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_LOCAL:
			case REFRESH_REMOTE:
				// tab 2 is an InteractFragment2, which reloads its unread counts on this broadcast
				sendBroadcast(new Intent(InteractFragment2.REFRESH));
				break;
			case REFRESH_FRAGMENT:
				String date=String.valueOf(msg.obj);
				// The cast holds because getData always adds the HealthManageFragment first.
				HealthManageFragment heal=(HealthManageFragment) mFragments.get(0);
				heal.refreshUI(date);
				break;
				
			}
		}

	};

	@Override
	protected int loadView() {
		return R.layout.activity_main2;
	}

	@Override
	protected void findViews() {
		UmengUpdateAgent.setUpdateOnlyWifi(false); // 非Wi-Fi环境下也进行更新提醒
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setDeltaUpdate(false); // 关闭增量更新
		mViewPager = (NoScrollViewPager) getView(R.id.viewpager);
		mRgGroup = (RadioGroup) getView(R.id.rg_group);
		mMainTopTitle = (TextView) getView(R.id.tv_title);
		mTopLayout = (RelativeLayout) getView(R.id.top_layout);
		// Empty string when no user has logged in; startStepService and init both look up data by
		// it.
		userId =  SettingUtils.getSharedPreferences(getApplication(), "userId", "");
  	}

	@Override
	protected void setListener() {

	}
	/**
	 * 启动计步服务。
	 */
	private void startStepService(){
		
		// StepService is started only when the device stored for this user is 1 and
		// StepService.flag is false.
		int deviceid = DeviceDataUtils.getMyDevice(getApplicationContext(), userId, 1);	
		if(1 == deviceid){
			if(!StepService.flag){
				Intent intent = new Intent(MainActivity.this, StepService.class);
				startService(intent);
			}
		}
	}

	@Override
	protected void getData() {
		
		// Runs before services and fragments are set up; when it finished (a push target with no
		// saved user), nothing else is set up.
		notifyRedirect();
		if (isFinishing()) {
			return;
		}
		//启动计步服务。
		startStepService();
		// Sets the questionnaire flag from the stored account; with no stored account DataCenter
		// is left unchanged.
		init();
		PushAgent.getInstance(this).setPushIntentServiceClass(PushIntentService.class);
		startService(new Intent(MainActivity.this, ChatService.class));
		// The list is filled before setAdapter, since TabFragmentAdapter reads mFragments for both
		// items and count.
		mFragments = new ArrayList<BaseFragment>();
		healthManageFragment=new  HealthManageFragment();
		mFragments.add(healthManageFragment);
		mFragments.add(new IntellDiagnosisFragment());
		mFragments.add(new InteractFragment2());
		mFragments.add(new InformationFragment());
		mFragments.add(new PersonalCenterFragment());
		mAdapter = new TabFragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mRgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_health_manage:
					mViewPager.setCurrentItem(0, false);
					mMainTopTitle.setText(getResources().getString(R.string.health_manage));
					mTopLayout.setVisibility(View.VISIBLE);
					break;
				case R.id.rb_health_guide:
					mViewPager.setCurrentItem(1, false);
					mMainTopTitle.setText(getResources().getString(R.string.health_guide));
					mTopLayout.setVisibility(View.VISIBLE);
					break;
				case R.id.rb_health_interact:
					mViewPager.setCurrentItem(2, false);
					mMainTopTitle.setText(getResources().getString(R.string.health_interact));
					mTopLayout.setVisibility(View.VISIBLE);
					break;
				case R.id.rb_health_information:
					mViewPager.setCurrentItem(3, false);
					mMainTopTitle.setText(getResources().getString(R.string.health_information));
					mTopLayout.setVisibility(View.GONE);
					break;
				case R.id.rb_health_center:
					mViewPager.setCurrentItem(4, false);
					mMainTopTitle.setText(getResources().getString(R.string.health_center));
					mTopLayout.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		});
		// Called after the listener is attached, so the first tab's title and header visibility
		// are set as well.
		mRgGroup.check(R.id.rb_health_manage);
		HXUserUtils.getInstance(this).loginHX();
		
		IntentFilter filter = new IntentFilter("refreshuibroadcast");
		// Registration happens only past the isFinishing check, after mFragments is created;
		// onDestroy uses mFragments being non-null to unregister only when this ran.
		registerReceiver(broadCastReceiver, filter);
		
		if(getIntent() != null){
			if(getIntent().getExtras() != null){
			    // Set by LoginActivity.doQuestion when the account's first_login is 0.
			    if(getIntent().getExtras().getBoolean("first_login")) {
			    	startActivity(new Intent(this, QuestionActivity.class));
			    }
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mFragments != null) {
			unregisterReceiver(broadCastReceiver);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets onResume and redirect see the extras of a push that arrives
		// while this activity is still alive.
		setIntent(intent);
	}
	
	
	private void init() {
		final AccountDao accountDao = new AccountDao(this);
		Account account = accountDao.queryObject("user_id", userId);	
		if(account != null){
			DataCenter.get().setFinishQuestionNaire(!account.firstQuestion);
		}
	}

	
	
	/**
	 * 跳转到日历界面
	 * 
	 * @param view
	 */
	@Override
	public void onKeyEv(View view) {
		Intent intent = null;
		switch (view.getId()) {
			case R.id.iv_left:
				// The left header icon opens the calendar screen.
				intent = new Intent(getApplication(), RobotoCalendarsActivity.class);
				startActivity(intent);
			
			break;
	
			default:
				break;
			}
		}
		

	/**
	 * 双击检测
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second press within 5 seconds finishes. Otherwise the hint is shown and a Timer
			// clears the count after 5000 ms.
			if (backClickTime == 1) {
				finish();
				backClickTime = 0;
			}
			if (backClickTime == 1) {
				backClickTime = 0;
			} else {
				showInfo("再按一次退出程序");
				backClickTime++;
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						backClickTime = 0;
					}
				}, 5 * 1000);
			}
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded only to the personal center fragment at index 4.
		mFragments.get(4).onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A fragment extra of 2 selects the interact tab; removing the extra keeps a later resume
		// from switching tabs again.
		if(getIntent().getIntExtra("fragment", -1)==2)
				mRgGroup.check(R.id.rb_health_interact);
		getIntent().removeExtra("fragment");
		redirect();
	}
	
	private void notifyRedirect(){
		if(getIntent() != null){
			if(getIntent().getExtras() != null){
				int goFlag = getIntent().getExtras().getInt("goFlag");
				Intent intent;
				@SuppressWarnings("rawtypes")
				Class clz = (Class)getIntent().getExtras().get("clazz");
				// With a push target but no saved userId, LoginActivity is started in a cleared
				// task carrying goFlag and clazz, and this activity finishes. After login,
				// LoginActivity reopens this activity with them so redirect can open the target.
				if(goFlag == 1){
					if(clz != null){
						String userId = SettingUtils.getSharedPreferences(this,"userId","");
						if(TextUtils.isEmpty(userId)){
							intent = new Intent(this, LoginActivity.class);
							intent.putExtra("goFlag", 1);	
							intent.putExtra("clazz", clz);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);							
							getIntent().removeExtra("goFlag");
							getIntent().removeExtra("clazz");
							finish();
						}
					}
				}
			}
		}
	}
	
	private void redirect(){
		if(getIntent() != null){
			if(getIntent().getExtras() != null){
				int goFlag = getIntent().getExtras().getInt("goFlag");
				@SuppressWarnings("rawtypes")
				Class clz = (Class)getIntent().getExtras().get("clazz");
				if(goFlag == 1){
					if(clz != null){
						// The target class is opened with goFlag 1, and both extras are removed so
						// later resumes do not open it again.
						Intent intent = new Intent(this, clz);
						intent.putExtra("goFlag", 1);	
						startActivity(intent);
						
						getIntent().removeExtra("goFlag");
						getIntent().removeExtra("clazz");
					}
				}
			}
		}
	}

	class TabFragmentAdapter extends FragmentPagerAdapter {

		public TabFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the existing instances from mFragments rather than creating new ones.
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
	}
}
