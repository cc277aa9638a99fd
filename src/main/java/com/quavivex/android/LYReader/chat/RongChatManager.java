package com.quavivex.android.LYReader.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.activity.OtherInfoActivity;
import com.quavivex.android.LYReader.activity.PhotoActivity;
import com.quavivex.android.LYReader.activity.UserLocationActivity;
import com.quavivex.android.LYReader.base.AppPreferences;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.model.UserSimpleInfo;
import com.quavivex.android.LYReader.util.JsonModel;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class RongChatManager implements RongIM.ConversationBehaviorListener,RongIM.ConversationListBehaviorListener,RongIMClient.OnReceiveMessageListener, RongIM.OnSendMessageListener,RongIM.UserInfoProvider,RongIM.LocationProvider, RongIMClient.ConnectionStatusListener,RongIM.GroupInfoProvider  {

    private static RongChatManager instance;
    private static final String LOG_TAG = RongChatManager.class.getSimpleName();
    private boolean connected;
    private String userId;
    private Context context;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private int retryCount = 0;
    private Handler postHandler = new Handler(Looper.getMainLooper());
    private Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            User user = AccountManager.getInstance().getCurrentUser();
            if (user != null) {
                String userId = user.getId();
                String rongToken = user.getRongCloudToken();
                connect(userId, rongToken);
            }
        }
    };


	/**
	 * 初始化 Rong云.
	 */
	public static void init(Context context) {

		if(instance == null) {
			synchronized (RongChatManager.class) {
				if (instance == null) {
					instance = new RongChatManager(context);
				}
			}
		}
	}

    public void startPrivateChat(Context context, String targetUserId, String title, String portrait) {
        if (RongIMClient.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            RongChatManager.getInstance(this.context).connect(
                    AccountManager.getInstance().getCurrentUser().getId(),
                    AccountManager.getInstance().getCurrentUser().getRongCloudToken());
        }
        UserInfo user = null;
        if (!TextUtils.isEmpty(portrait) && !TextUtils.isEmpty(title)) {
            Uri uri = Uri.parse(portrait);
            user = new UserInfo(targetUserId, title, uri);
        } else if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(portrait)) {
            user = new UserInfo(targetUserId, title, null);
        } else if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(portrait)) {
            Uri uri = Uri.parse(portrait);
            user = new UserInfo(targetUserId, null, uri);
        } else {
            user = null;
        }

        AppPreferences.getInstance().saveUserInfo(user);

        RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

	/**
	 * Rong云管理构造函数, 私有.
	 */
	private RongChatManager(Context context) {
		this.context = context;
		registerUiCallbacks();
	}

    /**
     * Rong云通信消息单例.
     */
    public static RongChatManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RongChatManager.class) {
                if (instance == null) {
                    instance = new RongChatManager(context);
                }
            }
        }
        return instance;
    }

    public String getUserId() {
        return this.connected ? userId : null;
    }

	/**
	 * 连接Rong云服务器.
	 */
    public synchronized void connect(String userId, String token) {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
            Log.i("ChatEvent.chatConnect", "user token is empty or user id is empty");
            return;
        }
        if (this.connected && !userId.equals(this.userId)) {
            disconnect(false);
        } else if (this.connected && userId.equals(this.userId)) {
            return;
        }
        this.userId = userId;
        mainHandler.removeCallbacks(reconnectTask);
        try {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userId) {
                    handleConnected(userId);
                }

                @Override
                public void onTokenIncorrect() {
                    retryConnect();
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    retryConnect();
                }

                private void handleConnected(String userId) {
                    RongChatManager.this.registerMessageListeners();
                    RongChatManager.this.connected = true;
                    RongChatManager.this.retryCount = 0;
                    RongChatManager.this.setQuietHours("00:00:00", 1439);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void retryConnect() {
        Debugs.d("cqy",retryCount+"");
        if (retryCount < 3) {
            retryCount ++;
            mainHandler.postDelayed(reconnectTask, 1000L);
        } else {

            retryCount = 0;

            postHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

	/**
	 * 更新同步用户会话列表.
	 */
    public void syncContactList() {
        if (RongIMClient.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            RongChatManager.getInstance(this.context).connect(
                    AccountManager.getInstance().getCurrentUser().getId(),
                    AccountManager.getInstance().getCurrentUser().getRongCloudToken());
        } else {

        List<Conversation> conversationList = RongIM.getInstance().getRongIMClient().getConversationList(Conversation.ConversationType.PRIVATE);

        StringBuffer stringBuffer = new StringBuffer();
        if(conversationList != null){
            for (int i = 0; i < conversationList.size(); i++) {
                stringBuffer.append(conversationList.get(i).getTargetId());
                stringBuffer.append(",");
            }
            // 去掉末尾的逗号
            if (stringBuffer.length() > 0) {
                stringBuffer.setLength(stringBuffer.length() - 1);
            }
        }
            Map<String, String> params = new HashMap<String, String>();
        params.put("userIds", stringBuffer.toString());

        StringRequest userListRequest = new StringRequest(Request.Method.POST, UserSimpleInfo.listUrl, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Debugs.d("cqy", response);
                        List<UserSimpleInfo> contactsList = JsonModel.parseList(response, UserSimpleInfo.class);
                        if (contactsList == null || contactsList.isEmpty()) {
                            return;
                        }
                        UserInfo user = null;
                        AppPreferences.getInstance().clearUserInfo();
                        for (int i = 0; i < contactsList.size(); i++) {

                            if (contactsList.get(i).getUserPhotoUrl() != null && contactsList.get(i).getUserName() != null) {
                                user = new UserInfo(
                                        contactsList.get(i).getUserId(),
                                        contactsList.get(i).getUserName(),
                                        Uri.parse(contactsList.get(i).getUserPhotoUrl().toString()));
                            } else if (contactsList.get(i).getUserName() != null) {
                                user = new UserInfo(
                                        contactsList.get(i).getUserId(),
                                        contactsList.get(i).getUserName(),
                                        null);
                            } else if (contactsList.get(i).getUserPhotoUrl() != null) {
                                user = new UserInfo(
                                        contactsList.get(i).getUserId(),
                                        null,
                                        Uri.parse(contactsList.get(i).getUserPhotoUrl().toString()));
                            } else {
                                user = null;
                            }

                            AppPreferences.getInstance().saveUserInfo(user);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Debugs.d("error", error.toString());
            }
        });
       if(conversationList != null) {
           Volley.getInstance().request(userListRequest);
       }
        }
    }

	/**
	 * 断开连接.
	 */
    public synchronized void disconnect(boolean notify) {
        mainHandler.removeCallbacks(reconnectTask);
        if (this.connected) {
            if (RongIM.getInstance() != null) {
                RongIM.getInstance().logout();
            }
            this.userId = null;
            this.connected = false;
        }
    }

	/**
	 * 注册 UI 回调.
	 *
	 * 其中包括回调: 在会话等UI界面上, 对用户头像信息进行加载; 点击用户头像进入用户个人信息界面, 点击聊天信息区域进行相关处理.
	 */
    private void registerUiCallbacks() {
        RongIM.setUserInfoProvider(this, true);
        RongIM.setConversationBehaviorListener(this);
        RongIM.setLocationProvider(this);
        RongIM.setConversationListBehaviorListener(this);
    }









    public void registerMessageListeners() {
        //设置消息接收监听器
        RongIM.getInstance().getRongIMClient();
        RongIMClientWrapper.setOnReceiveMessageListener(this);

        //设置发送消息的监听器
        RongIM.getInstance().setSendMessageListener(this);

        //设置链接状态变化的监听器
        RongIM.getInstance().getRongIMClient();
        RongIMClientWrapper.setConnectionStatusListener(this);


        //移除所有的扩展按钮，添加自定义扩展按钮
        InputProvider.ExtendProvider[] provider = {
                new CameraPluginProvider(RongContext.getInstance()),
                new GalleryPluginProvider(RongContext.getInstance()),
                new LocationPluginProvider(RongContext.getInstance()),
        };
        RongIM.getInstance();
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);

    }

    private void setQuietHours(final String startTime, final int spanMins) {
        if (RongIM.getInstance() != null && startTime != null && !"".equals(startTime)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (spanMins > 0 && spanMins < 1440) {
                        Log.e("","----设置勿扰时间startTime；" + startTime+"---spanMins:"+spanMins);
                        RongIM.getInstance().getRongIMClient().setNotificationQuietHours(startTime, spanMins, new RongIMClient.OperationCallback() {

                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode code) {
                                Log.e(LOG_TAG, "----yb----设置会话通知周期-oonError:" + code.getValue());
                            }
                        });
                    }
                }
            });
        }
    }

	/**
	 * 获取应用程序图标.
	 */
    private Bitmap getAppIcon() {
        android.graphics.drawable.BitmapDrawable bd = (BitmapDrawable) RongContext.getInstance().getApplicationInfo().loadIcon(RongContext.getInstance().getPackageManager());
        return bd.getBitmap();
    }


    //发送新消息广播.
    public void sendNewMessageBroadcast(int msg_num){
        Intent intent  = new Intent();
        intent.setAction("new_message");
        intent.putExtra("msg_num", msg_num);
        context.sendBroadcast(intent);

    }

    //发送交换圈消息广播.
    public void sendNewExchangeBroadcast(int exchange_num){
        Intent intent  = new Intent();
        intent.setAction("new_exchange");
        intent.putExtra("exchange_num", exchange_num);
        context.sendBroadcast(intent);
    }

	/**
	 * 接收消息回调.
	 */
    @Override
    public boolean onReceived(Message message, int left) {

        Debugs.d("msg","==================================新消息==================================");
        MessageContent receiveMessageContent = message.getContent();
        //判断消息类型是否为系统消息
        if(message.getConversationType() == Conversation.ConversationType.SYSTEM && receiveMessageContent instanceof TextMessage) {
            String contentInfor = ((TextMessage) receiveMessageContent).getContent();
            try {
                JSONObject jsonObject = new JSONObject(contentInfor);
                int msgType = jsonObject.optInt("msgType");
                if(msgType == 1) {
                    //消息类型为1代表交换圈消息

                    Debugs.d("msg","==================================新消息:"+ RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.SYSTEM)+"==================================");

                    AppPreferences.getInstance().incrementUnreadMsg(AccountManager.getInstance().getActiveUserId());
                    sendNewExchangeBroadcast(AppPreferences.getInstance().getUnreadMsgCount(AccountManager.getInstance().getActiveUserId()));
                    //刷新书架交换圈
                    context.sendBroadcast(new Intent("book_shelf_look_refresh"));
                    //刷新书架
                    context.sendBroadcast(new Intent("book_shelf_publish_refresh"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            sendNewMessageBroadcast(RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE));
        }

        if(receiveMessageContent instanceof TextMessage) {
            if(((TextMessage) receiveMessageContent).getContent().equals("11")) {
            }
        } else if (receiveMessageContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) receiveMessageContent;
        } else if (receiveMessageContent instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage) receiveMessageContent;
        } else if (receiveMessageContent instanceof RichContentMessage) {
            RichContentMessage richContentMessage = (RichContentMessage) receiveMessageContent;
        } else if (receiveMessageContent instanceof InformationNotificationMessage) {
            InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) receiveMessageContent;
        } else if (receiveMessageContent instanceof ContactNotificationMessage) {
            ContactNotificationMessage contactNotificationMessage = (ContactNotificationMessage) receiveMessageContent;
            Intent in = new Intent();
            in.putExtra("rongCloud", contactNotificationMessage);
            in.putExtra("has_message", true);
            context.sendBroadcast(in);
        }


        return false;
    }

	/**
	 * 发送消息回调.
	 */
    @Override
    public Message onSend(Message message) {
        return message;
    }

	/**
	 * 消息发送完成后回调.
	 */
    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        Message.SentStatus sentStatus = message.getSentStatus();

        if ((sentStatus == Message.SentStatus.FAILED)) {

            if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM) {
                //不在聊天室
            } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION) {
                //不在讨论组
            } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP) {
                //不在群组
            } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {
                //你在他的黑名单中
            }
        }

        MessageContent msgContent = message.getContent();
        if (msgContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) msgContent;
            Log.d(LOG_TAG, "onSent-TextMessage:" + textMessage.getContent());
        } else if (msgContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) msgContent;
            Log.d(LOG_TAG, "onSent-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (msgContent instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage) msgContent;
            Log.d(LOG_TAG, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (msgContent instanceof RichContentMessage) {
            RichContentMessage richContentMessage = (RichContentMessage) msgContent;
            Log.d(LOG_TAG, "onSent-RichContentMessage:" + richContentMessage.getContent());
        } else {
            Log.d(LOG_TAG, "onSent-其他消息，自己来判断处理");
        }
        return false;
    }



    /**
     * 根据 userId 提供会话界面所需的昵称和头像.
     */
    @Override
    public UserInfo getUserInfo(final String s) {
        UserInfo user = null;
        if(s.equals(AccountManager.getInstance().getActiveUserId())){
            Uri uri = null;
            if(!TextUtils.isEmpty(AccountManager.getInstance().getCurrentUser().getPhotoUrl())){
                uri = Uri.parse(AccountManager.getInstance().getCurrentUser().getPhotoUrl());
            }
            user = new UserInfo(s,AccountManager.getInstance().getCurrentUser().getNickname(),uri);
        }else if(AppPreferences.getInstance().getUserInfo(s) != null) {
            user = AppPreferences.getInstance().getUserInfo(s);
        }

        return user;
    }

    @Override
    public Group getGroupInfo(String s) {
        return null;
    }

    /**
     * 点击用户头像: 不是当前用户时打开其个人信息界面.
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        Log.e(LOG_TAG, "----onUserPortraitClick");
        Debugs.d("cqy",userInfo.getUserId());

        User user = AccountManager.getInstance().getCurrentUser();
        if(!userInfo.getUserId().equals(user.getId())){
            OtherInfoActivity.lanuch(context, userInfo.getUserId(),user);
        }
        
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        Log.e(LOG_TAG, "----onUserPortraitLongClick");
        return true;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        Log.e(LOG_TAG, "----onMessageClick");
        if(message.getContent() instanceof LocationMessage) {
            Intent intent = new Intent(context, UserLocationActivity.class);
            intent.putExtra("location", message.getContent());
            context.startActivity(intent);
        }else if(message.getContent() instanceof ImageMessage){
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            Intent intent = new Intent(context, PhotoActivity.class);
            intent.putExtra("photo", imageMessage.getLocalUri() != null ? imageMessage.getLocalUri():imageMessage.getRemoteUri());
            if(imageMessage.getLocalUri() != null) {
                intent.putExtra("localUri", imageMessage.getLocalUri());
            }
            if(imageMessage.getThumUri() != null) {
                intent.putExtra("thumbnail", imageMessage.getThumUri());
            }
            if(imageMessage.getRemoteUri() != null) {
                intent.putExtra("RemoteUri", imageMessage.getRemoteUri());
            }
            context.startActivity(intent);
        }
        return false;
    }

    @Override
    public boolean onMessageLinkClick(String s) {
        Log.e(LOG_TAG, "----onMessageLongClick:"+s);
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        Log.e(LOG_TAG, "----onMessageLongClick");
        return false;
    }

	/**
	 * 连接状态改变回调.
	 */
    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        Log.d(LOG_TAG, "onChanged:" + connectionStatus);
        if (connectionStatus.getMessage().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED.getMessage())){
        }
    }

    @Override
    public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {

    }

    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        return true;
    }
}
