/*
 * Stand-in for Firebase In-App Messaging (the campaign service is not rebuilt here): one instance
 * holds the data-collection and suppression flags, the click listeners added to it and the
 * events triggered, in order.
 */
package com.google.firebase.inappmessaging;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseInAppMessaging {
    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();

    private final List<FirebaseInAppMessagingClickListener> clickListeners = new ArrayList<>();
    private final List<String> triggeredEvents = new ArrayList<>();
    private boolean dataCollectionEnabled = true;
    private boolean messagesSuppressed;

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    public boolean isAutomaticDataCollectionEnabled() {
        return dataCollectionEnabled;
    }

    public void setAutomaticDataCollectionEnabled(boolean enabled) {
        dataCollectionEnabled = enabled;
    }

    public boolean areMessagesSuppressed() {
        return messagesSuppressed;
    }

    public void setMessagesSuppressed(Boolean suppressed) {
        messagesSuppressed = suppressed;
    }

    public void triggerEvent(String eventName) {
        triggeredEvents.add(eventName);
    }

    public void addClickListener(FirebaseInAppMessagingClickListener listener) {
        clickListeners.add(listener);
    }

    public List<FirebaseInAppMessagingClickListener> getClickListeners() {
        return clickListeners;
    }

    public List<String> getTriggeredEvents() {
        return triggeredEvents;
    }
}
