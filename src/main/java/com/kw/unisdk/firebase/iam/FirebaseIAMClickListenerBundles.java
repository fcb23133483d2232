/*
 * Click handler for Firebase In-App Messaging that logs the clicked action's URL and the message's
 * custom key/value data; nothing else happens on a click.
 */
package com.kw.unisdk.firebase.iam;

import androidx.annotation.NonNull;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.kw.unisdk.servicebasic.log.UniLog;

import java.util.Map;

public class FirebaseIAMClickListenerBundles implements FirebaseInAppMessagingClickListener  {

    private final static String TAG = FirebaseIAMClickListenerBundles.class.getName();

    @Override
    public void messageClicked(@NonNull InAppMessage inAppMessage, @NonNull Action action) {
        String url = action.getActionUrl();
        // The custom data bundle of the message, as string pairs, is logged through the map's
        // toString.
        Map<String, String> dataBundle = inAppMessage.getData();
        UniLog.d(TAG, "FirebaseIAMClickListenerBundles url: %s, dataBundle : %s", url, dataBundle);
    }
}
