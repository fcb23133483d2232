/*
 * Stand-in for Firebase In-App Messaging's click listener (the campaign service is not rebuilt
 * here): told of the message and the action a user clicked.
 */
package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

public interface FirebaseInAppMessagingClickListener {
    void messageClicked(InAppMessage inAppMessage, Action action);
}
