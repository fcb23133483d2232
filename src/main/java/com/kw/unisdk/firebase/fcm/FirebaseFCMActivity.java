/*
 * Makes sure the fcm_default_channel notification channel exists, logs every extra of the
 * launching intent, and on Android 13 and later asks for the POST_NOTIFICATIONS runtime
 * permission. The permission result reaches only the log, through the launcher registered as a
 * field.
 */
package com.kw.unisdk.firebase.fcm;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.kw.unisdk.servicebasic.log.UniLog;

public class FirebaseFCMActivity extends AppCompatActivity {

    private final static String TAG = FirebaseFCMActivity.class.getName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UniLog.d(TAG, "FirebaseFCMActivity onCreate");

        // 创建默认的支持channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8.0 (API 26). Creating an existing channel id again
            // does not change its importance, so whichever of this activity and FirebaseFCMService
            // creates fcm_default_channel first decides it; here it is low importance.
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);

            // Create channel to show notifications.
            String channelId  = "fcm_default_channel";
            String channelName = "default";
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }

        // Each extra is read back by its key and logged. With no extras the loop is skipped.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                UniLog.d(TAG, "Key: %s Value: %s", key, value);
            }
        }

        // 触发通知权限操作
        askNotificationPermission();
    }

    /**
     * Registered as a field initializer so it happens before the activity reaches STARTED, as
     * registerForActivityResult requires. The callback only logs whether the user granted the
     * permission.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    UniLog.d(TAG, "Notifications permission granted");
                } else {
                    UniLog.d(TAG, "FCM can't post notifications without POST_NOTIFICATIONS permission");
                }
            });

    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        UniLog.d(TAG, "askNotificationPermission Build.VERSION.SDK_INT: %s", Build.VERSION.SDK_INT);
        // Below API 33 notifications need no runtime grant, so nothing is requested. When the
        // permission is already granted, only a log line is written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED){
                UniLog.d(TAG, "askNotificationPermission true");
            } else {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

}
