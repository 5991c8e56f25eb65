/*
 * Handles custom push messages from the Umeng service. It parses the body into a UMessage and
 * reads its custom JSON to choose which screen MainActivity should forward to. It then shows its
 * own notification with a custom layout and records a click for the message. The target screen
 * travels as the "clazz" extra, alongside "goFlag" 1, on the MainActivity intent. MessageItem is a
 * serializable holder for one push message's fields.
 */
package com.welvator.hcc.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.HealthDataActivity;
import com.welvator.hcc.ui.activity.MainActivity;
import com.welvator.hcc.ui.activity.bg.BGActivity;
import com.welvator.hcc.ui.activity.bmi.BMIActivity;
import com.welvator.hcc.ui.activity.bp.BPActivity;
import com.welvator.hcc.ui.activity.guide.HealthProposalActivity;
import com.welvator.hcc.util.debug.LogUtil;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import java.io.Serializable;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PushIntentService extends UmengBaseIntentService  {
	private static final String TAG = PushIntentService.class.getName();
  
    /**
     * A non-static inner class, so each instance is created through a PushIntentService instance.
     * Only setOtherParams converts its input.
     */
    public class MessageItem implements Serializable{
        private static final long serialVersionUID = 1L;
        private Long id;//消息id
        private String msmType;//消息类型//txt:文本消息//url：链接//image：图片//audio：语音//video：视频
        private Long msmDate;//msmDate消息日期
        private String msmcontent;//消息内容可以是文本，url或者 一个json字符串{img:"",title:"",audioUrl:"",duration:""}
        private boolean msmstatus;//状态

        private String displayType; // 1、纯文本形式 含标题Title，内容content ，2、文章始朝URL形式
        private String otherParams;//url，或者msmcontent字符串
        private String title;//消息标题

        public String getDisplayType() {
            return displayType;
        }

        public void setDisplayType(String displayType) {
            this.displayType = displayType;
        }

        public String getOtherParams() {
            return otherParams;
        }

        public void setOtherParams(String otherParams) {
            // Strips every backslash so that escaped quotes become valid JSON. For example,
            // {\"url\":\"x\"} becomes {"url":"x"} and stores "x".
            String string = otherParams.replaceAll("\\\\","");
            try {
                JSONObject jsonObject = new JSONObject(string);
                // optString gives an empty string when there is no url key. On a parse error the
                // previous value is kept, and a null argument throws before parsing.
                this.otherParams = jsonObject.optString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
        private int unreadmsg;//是否未读 1未读，2已读

        public int getUnreadmsg() {
            return unreadmsg;
        }

        public void setUnreadmsg(int unreadmsg) {
            this.unreadmsg = unreadmsg;
        }

        public Long getId() {
            return id;
        }
        public void setId(Long id) {
            this.id = id;
        }
        public String getMsmType() {
            return msmType;
        }
        public void setMsmType(String msmType) {
            this.msmType = msmType;
        }
        public Long getMsmDate() {
            return msmDate;
        }
        public void setMsmDate(Long msmDate) {
            this.msmDate = msmDate;
        }
        public String getMsmcontent() {
            return msmcontent;
        }
        public void setMsmcontent(String msmcontent) {
            this.msmcontent = msmcontent;
        }
        public boolean getMsmstatus() {
            return msmstatus;
        }
        public void setMsmstatus(boolean msmstatus) {
            this.msmstatus = msmstatus;
        }
    }

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		LogUtil.d(TAG, "PushIntentService收到消息");
		 // The raw payload is under the "body" extra. Any failure from here on, including a null
		 // or malformed body, is only logged and no notification is shown.
		 String message = intent.getStringExtra("body");
		 try {
			 	UMessage msg = new UMessage(new JSONObject(message));
			 	LogUtil.d(TAG, "message=" + message);    
		        LogUtil.d(TAG, "custom=" + msg.custom);    
		        LogUtil.d(TAG, "title=" + msg.title);    
		        LogUtil.d(TAG, "text=" + msg.text);
		        
		        Intent intentAct = new Intent();
		        intentAct.setClass(context, MainActivity.class);
		        intentAct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        intentAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        try {
		        	// Backslashes are removed for the same reason as in setOtherParams, so an
		        	// escaped JSON string still parses.
		        	String custom = msg.custom;
		        	custom = custom.replace("\\", "");
		        	JSONObject json =  new JSONObject(custom);
		        	// 1，八大模块消息，0,健康建议消息	
		        	if(json.getInt("type")==1)
					{
		        		// For type 1, itemEncoding picks the screen, and 30004 and 30005 both lead
		        		// to BGActivity. An unlisted code adds no clazz extra.
		        		String itemEncoding = json.getString("itemEncoding");
		        		switch (itemEncoding) {
						case "30001":
							intentAct.putExtra("clazz", BPActivity.class);
							break;
						case "30002":
							intentAct.putExtra("clazz", BMIActivity.class);
							break;
						case "30003":
							intentAct.putExtra("clazz", HealthDataActivity.class);
							break;
						case "30004":
							intentAct.putExtra("clazz", BGActivity.class);
							break;
						case "30005":
							intentAct.putExtra("clazz", BGActivity.class);
							break;
						default:
							break;
						}
					}else{
						// Any type other than 1 goes to HealthProposalActivity.
						intentAct.putExtra("clazz", HealthProposalActivity.class);
					}
				} catch (JSONException e) {
					// Missing keys or unparsable custom text land here. The notification is still
					// shown, without a clazz extra.
					LogUtil.e(TAG, "message:" + e.getMessage());
				}
				intentAct.putExtra("goFlag", 1);
		        showNotification(context, msg ,intentAct);
		        // A click is tracked right after the notification is posted.
		        boolean isClickOrDismissed = true;
		        if(isClickOrDismissed){
		            //自定义消息的点击统计  
		            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);  
		        } else {
		            //自定义消息的忽略统计  
		            UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
		        }  
		} catch (Exception e) {
			LogUtil.d(TAG, "umessage:" + e.getMessage()); 
		}
         
	}
	/**
	 * 自实现通知栏
	 * @param context
	 * @param msg
	 * @param intent
	 */
	@SuppressWarnings("deprecation")
	public void showNotification(Context context, UMessage msg,Intent intent){
	   // The notification body is entirely the notification_view layout: logo, title, and text
	   // trimmed to 35 characters, plus default sound and vibration.
	   NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);  
	   NotificationCompat.Builder builder = new NotificationCompat.Builder(context);  
	   builder.setAutoCancel(true); 
	   // build() is called first, and then the Notification's public fields are set directly,
	   // which the deprecation suppression covers.
	   Notification mNotification = builder.build();
       mNotification.icon = R.drawable.icon_logo;
       mNotification.defaults |= Notification.DEFAULT_SOUND;  
       mNotification.defaults |= Notification.DEFAULT_VIBRATE;
       mNotification.tickerText = msg.ticker;
       RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.notification_view);
       contentView.setImageViewResource(R.id.notification_large_icon, R.drawable.icon_logo);
       contentView.setTextViewText(R.id.notification_title, msg.title);
       contentView.setTextViewText(R.id.notification_text, splitStr(35,msg.text));
       mNotification.contentView = contentView;
       // Using the current time as the request code gives notifications posted at different
       // moments their own PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite another
       // notification's extras.
       PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
       mNotification.flags = Notification.FLAG_AUTO_CANCEL;
       mNotification.contentIntent = contentIntent;
       // The id changes with the current time, so successive pushes appear as separate
       // notifications.
       int msgId = (int) System.currentTimeMillis() + new Random(10000L).nextInt();
       mNotificationManager.notify(msgId, mNotification);
	}
	
	/**
	 * Cuts the text to num characters and appends "...". With num 35, a 40-character text becomes
	 * its first 35 characters plus "...", and texts of 35 characters or fewer are unchanged. A
	 * null str throws.
	 */
	private String splitStr(int num,String str)
	{
		String restr = "";
		if(str.length() > num)
		{
			restr = str.substring(0,num) + "...";
		}
		else
		{
			restr = str;
		}
		return restr;
	}
}
