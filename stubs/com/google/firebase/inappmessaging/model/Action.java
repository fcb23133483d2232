/*
 * Stand-in for Firebase In-App Messaging's action model (the campaign service is not rebuilt
 * here): the URL a clicked button or image leads to.
 */
package com.google.firebase.inappmessaging.model;

public class Action {
    private final String actionUrl;

    public Action(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
