/*
 * Turns each incoming Firebase message that carries a notification payload into a posted system
 * notification. The title, body and click action come from the data map when both title and body
 * are present there, and otherwise from the notification payload. The full data map is always
 * attached, and a channel id is filled in when missing. Building and posting are done by
 * NotificationUtils, and a "gcm_arrived" broadcast follows each post.
 */
package com.vellalin.android.fcm;

import android.app.Notification;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.vellalin.android.models.NotificationData;

public class FCMMessageHandler extends FirebaseMessagingService {

    private static final String TAG = FCMMessageHandler.class.getName();

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with only a data payload are ignored entirely, even if their data holds a title
        // and body.
        if (remoteMessage.getNotification() == null) return;
        NotificationData notificationData;

        // Both keys must be non-empty. A data map with a title but no body falls back to the
        // notification payload for all three fields.
        if (!TextUtils.isEmpty(remoteMessage.getData().get("title")) &&
                !TextUtils.isEmpty(remoteMessage.getData().get("body"))) {
            notificationData = NotificationData.buildFromMap(remoteMessage.getData());
        } else {
            notificationData = new NotificationData.Builder()
                    .title(remoteMessage.getNotification().getTitle())
                    .body(remoteMessage.getNotification().getBody())
                    .clickAction(remoteMessage.getNotification().getClickAction())
                    .build();
        }

        // The data map is attached in both branches, so whoever reads the notification later sees
        // every key sent.
        notificationData.setDataMap(remoteMessage.getData());

        if (TextUtils.isEmpty(notificationData.getAndroidChannelId())) {
            notificationData.setAndroidChannelId(NotificationUtils.NOTIFICATIONS_WORKFORCE);
        }

        createNotification(notificationData);
    }

    private void createNotification(NotificationData data) {
        NotificationUtils notificationUtils = new NotificationUtils(this);
        // Since the notification ID must be an int, we use ms
        int id = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        Notification notification = notificationUtils.buildNotification(data);
        // Because the id comes from the clock, each message normally gets a new id and appears as
        // a separate notification instead of replacing the last one.
        notificationUtils.getManager().notify(id, notification);
        // Sent after posting, so any receiver registered for this action learns a notification has
        // just arrived.
        sendBroadcast(new Intent("gcm_arrived"));
    }

}
