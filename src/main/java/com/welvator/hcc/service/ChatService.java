package com.welvator.hcc.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.bean2.FriendsBean;
import com.welvator.hcc.common.BackendHost;
import com.welvator.hcc.bean2.ReceiveMsgBean;
import com.welvator.hcc.db.dao.actual.FriendsDao;
import com.welvator.hcc.db.dao.actual.MessageDao;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.ui.activity.MainActivity;
import com.welvator.hcc.ui.activity.doctoronline.ChatActivity2;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;

import java.net.URI;
import java.util.List;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;

public class ChatService extends Service {
	private final String TAG = ChatService.class.getSimpleName();
	private WebSocketClient webSocketClient;
	private CustomHttpClient client;
	private HttpAsyncExcutor asyncExecutor;
	private ChatBinder mChatBinder = new ChatBinder();
	private MessageDao msgDao;
	private FriendsDao fDao;
	private String userid;
	private volatile boolean destroyed = false;
	
	private OnReceiveMessage receiveCallback;

	public OnReceiveMessage getReceiveCallback() {
		return receiveCallback;
	}

	public void setReceiveCallback(OnReceiveMessage receiveCallback) {
		LogUtil.e("set ReceiveCallback");
		this.receiveCallback = receiveCallback;
	}
	  
	public class ChatBinder extends Binder {
		public ChatService getService(){
			return ChatService.this;
		}
	}

	public interface OnReceiveMessage {
		void onReceive(ReceiveMsgBean msg);
		
		void onDisconnect(int code, String reason, boolean remote);
		
		void onSendError(String errormsg);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mChatBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		userid = SettingUtils.getSharedPreferences(getApplicationContext(), "userId", "");
		client = CustomHttpClient.getInstance(this);
		asyncExecutor = new HttpAsyncExcutor();
		msgDao = new MessageDao(getApplicationContext());
		fDao = new FriendsDao(getApplicationContext());
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		initWebSocket();
	}
	
	private void initWebSocket(){
		try {
			if(webSocketClient!=null){
				webSocketClient.close();
			}
			webSocketClient = new WebSocketClient(
					new URI(BackendHost.url("wss://server.example/shark/p/websocket/im/" + userid)),
					new Draft_17()) {
				@Override
				public void onOpen(ServerHandshake handshakedata) {
					LogUtil.d(TAG, "onOpen:"+handshakedata.getHttpStatus()+":"+handshakedata.getHttpStatusMessage()+"--:--"+handshakedata.getContent()+"=="+handshakedata.toString()+"="+handshakedata.getContent());
				}

				@Override
				public void onMessage(String message) {
					LogUtil.d(TAG, "onMessage:"+message);
					if(message.startsWith("[")){
						if(message.equals("[null]")||message.equals("[]")){
							return;
						}
						
						List<ReceiveMsgBean> msgs = JSONArray.parseArray(message, ReceiveMsgBean.class);
						if(null!=msgs&&msgs.size()>0){
							String fromUser = "";
							String fromMsg = "";
							for(ReceiveMsgBean bean : msgs){
								bean.setIfRead(1);
								if(bean.getChat_type()==1){
									if(!(fromUser + ",").contains("," + bean.getFromid() + ",")){
										fromUser += "," + bean.getFromid();
									}
								}else{
									if(!(fromUser + ",").contains("," + bean.getToid() + ",")){
										fromUser += "," + bean.getToid();
									}
								}
								
							}
							// 去除消息提示
							Request req = new Request("https://server.example/shark/p/im/unreadmessages/remove")
							.addParam("userid", userid)
							.addParam("fromid", fromUser.substring(1));
					   asyncExecutor.execute(client, req, new HttpResponseHandler(){
						    @Override
						    protected void onSuccess(Response response,
						    		HttpStatus status, NameValuePair[] headers) {
						    	LogUtil.d(response.getString());
						    }
						    @Override
							protected void onFailure(Response response, HttpException error, int errorCode) {
							}
						   });
							
							FriendsBean fbean=fDao.getFriendById(fromUser.substring(fromUser.lastIndexOf(",")+1));
							if (null != fbean) {
								fromMsg += fbean.getUsername();
							}
							// 发送通知
				 			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
							.setSmallIcon(getApplicationInfo().icon)
							.setWhen(System.currentTimeMillis())
							.setAutoCancel(true);
							mBuilder.setContentTitle("您有新的消息");
							fromMsg +="等发来"+ msgs.size()+"条信息";
							mBuilder.setContentText(fromMsg);
							mBuilder.setTicker(fromMsg);
					        Intent intent = new Intent(ChatService.this, MainActivity.class);
					        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					        PendingIntent pendingIntent =  PendingIntent.getActivity(ChatService.this, notifiId, intent,
					        		PendingIntent.FLAG_ONE_SHOT); 
					        mBuilder.setContentIntent(pendingIntent);
					        Notification notification = mBuilder.build();
							notificationManager.notify(notifiId, notification);
						}
						msgDao.saveMessages(msgs);
						sendBroadcast(new Intent("InteractFragment2_refresh"));
					}else{
						JSONObject obj = JSONObject.parseObject(message);
						if(obj.containsKey("status")){
							int statuscode = obj.getIntValue("status");
							// 错误处理后面再说吧
							LogUtil.d(TAG, "message statuscode:"+statuscode);
						}else{
							LogUtil.d(TAG, "message body" + message);
							ReceiveMsgBean msg = JSONObject.parseObject(
									message, ReceiveMsgBean.class);
							msg.setIfRead(1);

							msgDao.saveMessage(msg);
							
							String fromUser = "";
							if (msg.getChat_type() == 2) {
								// 组聊天
								fromUser = msg.getToid();
							} else {
								fromUser = msg.getFromid();
							}
							//通知消息读取状态
							Request req = new Request("https://server.example/shark/p/im/unreadmessages/remove")
							.addParam("userid", userid)
							.addParam("fromid", fromUser);
							asyncExecutor.execute(client, req, new HttpResponseHandler(){
								 @Override
								    protected void onSuccess(Response response,
								    		HttpStatus status, NameValuePair[] headers) {
								    	LogUtil.d(response.getString());
								    } 
								@Override
								protected void onFailure(Response response, HttpException error, int errorCode) {
								}
							}); 
							
							if (null != receiveCallback && null != msg) {
								// 已经显示聊天界面
								receiveCallback.onReceive(msg);
							} else {
								sendBroadcast(new Intent("InteractFragment2_refresh"));
								NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
								.setSmallIcon(getApplicationInfo().icon)
								.setWhen(System.currentTimeMillis())
								.setAutoCancel(true);
								String ticker = msg.getMsg();
								String msgFrom = "";
								FriendsBean bean;
								if(msg.getChat_type()==2)
									bean = fDao.getFriendById(msg.getToid());
								else
									bean = fDao.getFriendById(msg.getFromid());
								if (null != bean) {
									msgFrom = bean.getUsername();
								}
								mBuilder.setContentTitle("您有新的消息");
								mBuilder.setContentText(msgFrom+": "+ticker);
								mBuilder.setTicker(msgFrom+": "+ticker);
						        Intent intent = new Intent(ChatService.this, ChatActivity2.class)
						        .putExtra(ChatActivity2.FRIENDUSERID, null != bean ? bean.getUserid() : fromUser)
						        .putExtra(ChatActivity2.LOCALNAME, msgFrom)
						        .putExtra(ChatActivity2.CHATTYPE, msg.getChat_type());
						        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						        PendingIntent pendingIntent =  PendingIntent.getActivity(ChatService.this, notifiId, intent,
						        		PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT); 
						        mBuilder.setContentIntent(pendingIntent);
						        Notification notification = mBuilder.build();
								notificationManager.notify(notifiId, notification);
							}
							
						}
					}
					
				}

				@Override
				public void onError(Exception ex) {
					LogUtil.d(TAG, "onError");
					ex.printStackTrace();
				}

				@Override
				public void onClose(int code, String reason, boolean remote) {
					LogUtil.d(TAG, "onClose:"+code+"  "+reason+"  "+remote);
					// 非正常关闭时重连
					if(code!=1000 && !destroyed)
					 initWebSocket();
				}

			};
		} catch (Exception e) {
			e.printStackTrace();
		}
		webSocketClient.connect();
	}

	public void sendMessage(String json) {
		LogUtil.d(TAG, "sendMessage:"+json+":"+(webSocketClient==null?null:webSocketClient.getReadyState()));
		if(webSocketClient==null||webSocketClient.getReadyState()!=WebSocket.READYSTATE.OPEN){
			initWebSocket();
			if(null != receiveCallback)
			receiveCallback.onSendError("连接失败,请稍后尝试!");
		}else{
			webSocketClient.send(json);
		}
	}

	protected NotificationManager notificationManager;
	private static final int notifiId = 11; 

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		if(webSocketClient!=null){
			webSocketClient.close();
		}
	}

	public void disconnect() {
		if(webSocketClient!=null){
			webSocketClient.close();
		}
	}
}
