// Stand-in for the Umeng Push SDK's UmengMessageHandler: shows a pushed message as an Android notification.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    private static int nextId = 1;

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "push");
        } else {
            builder = new Notification.Builder(context);
        }
        PushAgent agent = PushAgent.getInstance(context);
        int defaults = 0;
        if (agent.playSound == 1) defaults |= Notification.DEFAULT_SOUND;
        if (agent.playLights == 1) defaults |= Notification.DEFAULT_LIGHTS;
        if (agent.playVibrate == 1) defaults |= Notification.DEFAULT_VIBRATE;
        // No content intent is set, so a tap only dismisses it; Umeng routes a tap to the click
        // handler, here only PushAgent.clickNotification does.
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setDefaults(defaults)
                .setAutoCancel(true);
        manager.notify(nextId++, builder.build());
    }
}
