/*
 * Receives Firebase Cloud Messaging callbacks. Incoming messages and deleted-message notices are
 * logged. Each new registration token is logged and then passed to AppsFlyer for uninstall
 * tracking.
 */
package com.sdk.game.sdk.notify;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    public MyFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Building the log text is wrapped in a try block, so an exception there does not stop the
        // data-key check below.
        try {
            Log.e("aaa", "onMessageReceived: " + remoteMessage.toString() + "来自："
                    + remoteMessage.getFrom() + "消息的id:" + remoteMessage.getMessageId() + "消息的发送时间：" + remoteMessage.getSentTime() + "消息的内容：" + remoteMessage.getData() + "消息发送给：" + remoteMessage.getTo() + "消息的通知" + remoteMessage.getNotification()
            );
        } catch (Exception e) {

        }


        if (remoteMessage.getData().containsKey("af-uinstall-tracking")) {

            //如果推送数据中包以上key,则表示是appsflyer推送

        }
    }


    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.d("ceshi", "你删除了消息哦");

    }


    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Logs the new token, then hands it to AppsFlyer with the application context. Forwarding
        // every new value keeps AppsFlyer on the latest token Firebase issued.
        Log.e("FirebaseMessage", "onNewToken: " + s);
        //firebase云推送token
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), s);

    }
}
