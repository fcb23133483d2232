/*
 * Click handler for Firebase In-App Messaging that only logs the clicked action's URL and the
 * message's campaign metadata, and takes no other action.
 */
package com.kw.unisdk.firebase.iam;

import androidx.annotation.NonNull;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.CampaignMetadata;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.kw.unisdk.servicebasic.log.UniLog;

public class FirebaseIAMClickListener implements FirebaseInAppMessagingClickListener  {

    private final static String TAG = FirebaseIAMClickListener.class.getName();

    @Override
    public void messageClicked(@NonNull InAppMessage inAppMessage, @NonNull Action action) {
        String url = action.getActionUrl();
        // This listener logs the campaign metadata rather than the custom data map;
        // FirebaseIAMClickListenerBundles logs the data map instead.
        CampaignMetadata metadata = inAppMessage.getCampaignMetadata();
        UniLog.d(TAG, "FirebaseIAMClickListener url: %s, metadata : %s", url, metadata);
    }
}
