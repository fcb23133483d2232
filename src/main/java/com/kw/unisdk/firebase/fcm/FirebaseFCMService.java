/*
 * Receives Firebase Cloud Messaging callbacks and hands them to the shared FirebaseService. The
 * data payload of each incoming message is serialized to a JSON string, and each refreshed
 * registration token is passed on unchanged. A private helper can also build a notification that
 * opens FirebaseFCMActivity when tapped. It posts on fcm_default_channel and numbers notifications
 * with a counter kept per service instance.
 */
package com.kw.unisdk.firebase.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.kw.unisdk.firebase.FirebaseService;
import com.kw.unisdk.servicebasic.log.UniLog;
import com.kw.unisdk.servicebasic.misc.LazySingletonUtil;

import org.json.JSONObject;

public class FirebaseFCMService extends FirebaseMessagingService {

    private final static String TAG = FirebaseFCMService.class.getName();

    /**
     * Looked up once per service instance. Refreshed tokens and received messages' data (as
     * JSON) are forwarded to it.
     */
    private final FirebaseService service = LazySingletonUtil.getInstance(FirebaseService.class);

    /**
     * Notification id counter. It starts at 0 and is incremented before use, so the first
     * notification gets id 1 and later ones do not replace earlier ones while this instance lives.
     */
    private int notificationId = 0;

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        UniLog.d(TAG, "FirebaseFCMService onMessageReceived: %s", remoteMessage.getFrom());
        // Only the key/value data map is forwarded, and an empty payload becomes the string "{}".
        // The sender that is logged above is not passed on.
        service.sendFCMMessageReceived(new JSONObject(remoteMessage.getData()).toString());
    }

    private void scheduleJob() {
        UniLog.d(TAG, "FirebaseFCMService scheduleJob");
    }

    private void handleNow() {
        UniLog.d(TAG, "FirebaseFCMService Short lived task is done.");
    }

    @Override
    public void onNewToken(@NonNull String token) {
        UniLog.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
        // The token reaches FirebaseService exactly as received, after being written to the debug
        // log in full.
        service.sendFCMTokenReceived(token);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        notificationId++;
        UniLog.d(TAG, "messageBody: %s, notificationId: %d", messageBody, notificationId);
        Intent intent = new Intent(this, FirebaseFCMActivity.class);
        // If FirebaseFCMActivity is already in the task, the activities above it are cleared
        // instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with an equal intent gives every notification the same PendingIntent. A
        // mutability flag is mandatory when targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "fcm_default_channel")
                        .setContentTitle("FCM Message")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Same id as the channel FirebaseFCMActivity creates. If that channel already exists,
            // this call keeps its existing importance rather than applying IMPORTANCE_DEFAULT.
            String channelId = "fcm_default_channel";
            String channelName = "Channel human readable title";
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Posting with the freshly incremented id adds a new notification instead of updating the
        // previous one.
        notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
    }

    @Override
    public void onDeletedMessages () {
        UniLog.d(TAG, "onDeletedMessages");
    }
}
