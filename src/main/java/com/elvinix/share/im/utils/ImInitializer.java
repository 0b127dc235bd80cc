/*
 * One shared instance observes MessageEvent. Each update that carries a TIMMessage from someone
 * else, while the preference allows it, raises unreadCount and posts under the same notification
 * id. The single status-bar entry is therefore replaced, not stacked, and shows the count as its
 * number. reset zeroes the count and cancels that entry. The on/off setting is an int in shared
 * preferences and is read again for each message.
 */
package com.elvinix.share.im.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.common.utils.SpUtils;
import com.elvinix.share.ClientApplication;
import com.elvinix.share.LauncherActivity;
import com.elvinix.share.R;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.Observable;
import java.util.Observer;

/**
 * After an IM login, shows a status-bar notification for each new message from someone else,
 * unless the user turned notifications off. reset() clears it when the messages are seen.
 */
public class ImInitializer implements Observer {

    /**
     * Holds 1 for on and 0 for off; a missing key reads as 1, so notifications start enabled.
     */
    private static final String PRE_NOTIFICATION = "pre_im_notification";
    /**
     * Used only on Android 8 and above, where the channel is created again on each message;
     * creating an existing channel again is allowed.
     */
    private static final String CHANNEL_ID = "im_message";
    /**
     * A fixed id, so each notify replaces the previous entry and reset can cancel it.
     */
    private static final int NOTIFICATION_ID = 1;

    private static final ImInitializer instance = new ImInitializer();

    /**
     * Counts messages notified since the last reset; for example, three messages give the badge
     * number 3.
     */
    private int unreadCount;

    public static ImInitializer getInstance() {
        return instance;
    }

    public static void init() {
        // Removing before adding leaves exactly one registration however often init runs, so
        // messages are never counted twice.
        MessageEvent.getInstance().deleteObserver(instance);
        MessageEvent.getInstance().addObserver(instance);
    }

    public static boolean isNotificationEnabled(Context context) {
        // Any stored value other than 1 counts as off.
        return SpUtils.getInt(context, PRE_NOTIFICATION, 1) == 1;
    }

    public static void setNotificationEnabled(Context context, boolean enabled) {
        SpUtils.putInt(context, PRE_NOTIFICATION, enabled ? 1 : 0);
    }

    @Override
    public void update(Observable observable, Object data) {
        Context context = ClientApplication.getAppContext();
        // instanceof is false for null and for other payloads, so those events, the user's own
        // messages and all messages while disabled are neither counted nor shown.
        if (!(data instanceof TIMMessage) || ((TIMMessage) data).isSelf() || !isNotificationEnabled(context)) {
            return;
        }
        // Raised before building, so the first message shows 1.
        unreadCount++;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist from API 26; older versions use the builder that takes no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Tapping opens the launcher screen; FLAG_IMMUTABLE keeps the intent from being changed by
        // whoever fires it.
        PendingIntent open = PendingIntent.getActivity(context, 0,
                new Intent(context, LauncherActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // Auto-cancel removes the entry when tapped, but unreadCount keeps growing until reset is
        // called.
        manager.notify(NOTIFICATION_ID, builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(((TIMMessage) data).getText())
                .setNumber(unreadCount)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }

    /**
     * Clears the notification and its count.
     */
    public void reset() {
        // Zeroed so that the next message starts the badge again at 1.
        unreadCount = 0;
        NotificationManager manager = (NotificationManager) ClientApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }
}
