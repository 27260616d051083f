/*
 * Wraps a Context to create the single "workforce" channel and group and to build the
 * notifications that FCMMessageHandler posts. The app is expected to call createGroupsAndChannels
 * before posting on API 26+, because buildNotification always sets that channel id there.
 * getManager caches the system NotificationManager for reuse. Each built notification opens a
 * one-shot empty PendingIntent when tapped and cancels itself.
 */
package com.vellalin.android.fcm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.vellalin.android.R;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.models.NotificationData;

import java.util.ArrayList;
import java.util.List;

public class NotificationUtils extends ContextWrapper {
    /**
     * Used as the id of both the channel group and the channel, as the default channel id for
     * incoming messages, and as the forced channel id on API 26+.
     */
    public static final String NOTIFICATIONS_WORKFORCE = "workforce_channel";
    public static final String KEY_CLICK_ACTION = "click_action";
    private NotificationManager notificationManager;

    public NotificationUtils(Context base) {
        super(base);
    }

    public void createGroupsAndChannels() {
        // Channels and groups are only necessary on Oreo (API level 26) and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createGroups();
            createChannels();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createGroups() {
        List<NotificationChannelGroup> groups = new ArrayList<>();

        // Channel and group share this id, though the channel is not assigned to the group.
        groups.add(new NotificationChannelGroup(NOTIFICATIONS_WORKFORCE,
                "Workforce"));

        getManager().createNotificationChannelGroups(groups);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannels() {
        List<NotificationChannel> channels = new ArrayList<>();

        channels.add(new NotificationChannel(NOTIFICATIONS_WORKFORCE,
                "Workforce",
                NotificationManager.IMPORTANCE_HIGH));

        // The settings must be applied before createNotificationChannels, because the system fixes
        // a channel's lights and vibration once it is created.
        for (NotificationChannel channel : channels) {
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLightColor(CompanyThemeHelper.getInstance().getColor());
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        }

        getManager().createNotificationChannels(channels);
    }

    public Notification buildNotification(NotificationData notificationData) {
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification);
        Uri defaultSoundUri = Uri.parse("android.resource://com.vellalin.android/2131886085");

        // The group key is taken from the message's channel id, so notifications with the same
        // channel id are grouped together.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), notificationData.getAndroidChannelId())
                .setContentTitle(notificationData.getTitle())
                .setContentText(notificationData.getBody())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationData.getBody()))
                .setContentIntent(getPendingIntent(notificationData))
                .setGroup(notificationData.getAndroidChannelId())
                .setAutoCancel(true)
                .setLargeIcon(largeIcon)
                .setSmallIcon(getNotificationIcon())
                .setSound(defaultSoundUri);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26+ this overrides the channel id passed to the builder, so every
            // notification uses the workforce channel whatever the message asked for.
            builder.setChannelId(NOTIFICATIONS_WORKFORCE);
        }

        // Default vibration and lights
        builder.setDefaults(Notification.DEFAULT_LIGHTS |
                Notification.DEFAULT_VIBRATE);

        Notification notification = builder.build();

        // Sets auto-cancel on the built object too, so the notification is removed when tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        return notification;
    }

    private int getNotificationIcon() {
        // From Lollipop on, the white icon is used for the small icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notification_white : R.drawable.ic_notification;
    }

    /**
     * Created lazily on first use and reused afterwards. The instance is not synchronized.
     */
    public NotificationManager getManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public void deleteNotificationChannel(String channelId) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.deleteNotificationChannel(channelId);
    }


    private Notification applyLedSettings(Notification n) {
        n.ledARGB = CompanyThemeHelper.getInstance().getColor();
        n.ledOnMS = 1000;
        n.ledOffMS = 2000;
        n.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        return n;
    }

    private PendingIntent getPendingIntent(NotificationData data) {
        if (TextUtils.isEmpty(data.getClickAction())) return buildEmptyIntent();
        switch (data.getClickAction()) {
            default:
                return buildEmptyIntent();
        }
    }

    private PendingIntent buildEmptyIntent() {
        Intent intent = new Intent();
        // FLAG_ONE_SHOT lets the intent fire once. On API 23+ FLAG_IMMUTABLE stops the receiver
        // from filling in or changing the intent. Request code 0 is the same for every
        // notification.
        int flags = PendingIntent.FLAG_ONE_SHOT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(this, 0, intent, flags);
    }
}
