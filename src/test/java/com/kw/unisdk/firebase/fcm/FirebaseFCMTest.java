/*
 * Robolectric tests of the two FCM Android components: the messaging service forwards new tokens
 * and message data to the game through GameHost, and the activity prepares notifications. The
 * activity creates its default channel and asks for POST_NOTIFICATIONS only while that permission
 * is missing.
 */
package com.kw.unisdk.firebase.fcm;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.kw.unisdk.GameHost;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseFCMTest {

    @Test
    public void serviceHandsTokensAndMessagesToGame() throws Exception {
        GameHost.launch();
        FirebaseFCMService service = Robolectric.buildService(FirebaseFCMService.class).create().get();
        service.onNewToken("tok-1");
        // The message is sent to a topic and carries one data entry, and the game receives only
        // the data map as JSON, so its length is 1.
        service.onMessageReceived(new RemoteMessage("/topics/sale%off", Collections.singletonMap("bonus", "50% off")));
        assertEquals("tok-1", GameHost.last("OnFCMTokenReceived"));
        JSONObject message = new JSONObject(GameHost.last("OnFCMMessageReceived"));
        assertEquals(1, message.length());
        assertEquals("50% off", message.getString("bonus"));
    }

    @Test
    public void activityMakesChannelAndAsksPermissionOnlyWhenMissing() {
        FirebaseFCMActivity activity = Robolectric.buildActivity(FirebaseFCMActivity.class,
                new Intent().putExtra("body", "50% off")).setup().get();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // Creating the activity must register the fcm_default_channel notification channel.
        assertNotNull(manager.getNotificationChannel("fcm_default_channel"));
        assertArrayEquals(new String[]{POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Once the permission has been granted, a second activity built afterwards must make no
        // permission request at all.
        shadowOf(activity.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        FirebaseFCMActivity granted = Robolectric.buildActivity(FirebaseFCMActivity.class).setup().get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }
}
