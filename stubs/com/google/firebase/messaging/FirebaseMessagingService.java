/*
 * Stand-in for Firebase Cloud Messaging's service (Google's push servers are not rebuilt here):
 * an Android Service whose hooks receive new tokens, messages and news of deleted messages; it
 * binds to nothing.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    public void onDeletedMessages() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
